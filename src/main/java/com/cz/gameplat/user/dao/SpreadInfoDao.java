/*
 * Reads and writes promotion link rows in spread_info through the framework's SQL builder, looking
 * them up by numeric id or by code. The listing queries share two private builders that apply the
 * same optional filters and the same checked ORDER BY. The builders differ only in whether rows
 * must have status 1. Deletion sets status to 0 and keeps the row, so agent-facing lists hide
 * deleted links while the admin list and the id or code lookups still return them. Registration
 * and visit counters are incremented in place.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.bean.SpreadInfoReq;
import com.cz.gameplat.user.entity.SpreadInfo;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class SpreadInfoDao extends MysqlBaseDaoImpl<SpreadInfo, Long> {

    /**
     * Lists the agent's active links, newest first; links added at the same time are ordered by
     * rebate, highest first.
     */
    public PageData<SpreadInfo> queryPageByAgentId(Long agentId, PageBean pageBean) {
        return buildSelect()
                .addSqlAndArgs(" WHERE status = 1 AND agent_id = ?", agentId)
                .addSql(" ORDER BY add_time DESC, rebate DESC")
                .queryPage(pageBean);
    }

    /**
     * 分页查询
     */
    public PageData<SpreadInfo> queryPage(SpreadInfoReq param, PageBean pageBean) {
        return buildSql(param).queryPage(pageBean);
    }

    /**
     * Uses the same filters and ordering as queryPage but without the status = 1 condition, so
     * soft-deleted links are listed too.
     */
    public PageData<SpreadInfo> queryPageAdminVue(SpreadInfoReq param, PageBean pageBean) {
        return buildSqlAdminVue(param).queryPage(pageBean);
    }

    /**
     * Returns every matching active row without paging, using the same builder as queryPage.
     */
    public List<SpreadInfo> query(SpreadInfoReq param) {
        return buildSql(param).queryList();
    }

    private SQLUtil buildSql(SpreadInfoReq param) {
        // orderBy is spliced into the SQL text, so it is kept only when it is made entirely of
        // word characters: 'rebate' is kept, while 'rebate desc' or a blank value falls back to
        // add_time.
        String orderBy = StringUtil.isBlank(param.getOrderBy()) || !param.getOrderBy().matches("\\w+")
                ? "add_time" : param.getOrderBy();
        // Only a case-insensitive ASC gives ascending order; null or any other value, such as 'asc
        // ' with a trailing space, gives DESC.
        String sortType = "ASC".equalsIgnoreCase(param.getSortType()) ? "ASC" : "DESC";
        return buildSelect()
                .addSql(" WHERE `status` = 1 ")
                .addSqlAndArgs(" AND `agent_id` = ? ", param.getAgentId())
                .addSqlAndArgs(" AND `agent_account` = ? ", param.getAgentAccount())
                .addSqlLikeAll(" AND `external_url` like ?", param.getExternalUrl())
                .addSqlAndArgs(" AND `code` = ? ", param.getCode())
                .addSqlAndArgs(" AND `user_type` = ? ", param.getUserType())
                .addSql(" ORDER BY " + orderBy + " " + sortType);
    }

    private SQLUtil buildSqlAdminVue(SpreadInfoReq param) {
        String orderBy = StringUtil.isBlank(param.getOrderBy()) || !param.getOrderBy().matches("\\w+")
                ? "add_time" : param.getOrderBy();
        String sortType = "ASC".equalsIgnoreCase(param.getSortType()) ? "ASC" : "DESC";
        return buildSelect()
                .addSql(" WHERE 1=1 ")
                .addSqlAndArgs(" AND `agent_id` = ? ", param.getAgentId())
                .addSqlAndArgs(" AND `agent_account` = ? ", param.getAgentAccount())
                .addSqlLikeAll(" AND `external_url` like ?", param.getExternalUrl())
                .addSqlAndArgs(" AND `code` = ? ", param.getCode())
                .addSqlAndArgs(" AND `user_type` = ? ", param.getUserType())
                .addSql(" ORDER BY " + orderBy + " " + sortType);
    }

    public Long create(SpreadInfo spreadInfo) {
        return save(spreadInfo);
    }

    /**
     * Finds a different row (id not equal) that already uses the given code, so an edited link can
     * be checked against codes held by other links without matching its own row.
     */
    public SpreadInfo querySpreadInfoKey(SpreadInfo spreadInfo) {
        return buildSQL("SELECT * FROM spread_info WHERE   ")
                .addSqlAndArgs(" CODE = ?", spreadInfo.getCode())
                .addSqlAndArgs(" AND id != ?", spreadInfo.getId())
                .queryOne();
    }

    public int update(SpreadInfo spreadInfo) {
        // Overwrites seven editable columns of the row with the given id; agent, status and the
        // counters are left as they are.
        return buildUpdate().addSqlAndArgs("external_url = ?,", spreadInfo.getExternalUrl())
                .addSqlAndArgs(" user_type = ?,", spreadInfo.getUserType())
                .addSqlAndArgs(" code = ?,", spreadInfo.getCode())
                .addSqlAndArgs(" user_level = ?,", spreadInfo.getUserLevel())
                .addSqlAndArgs(" spread_type = ?,", spreadInfo.getSpreadType())
                .addSqlAndArgs(" effective_days = ?,", spreadInfo.getEffectiveDays())
                .addSqlAndArgs(" rebate = ?", spreadInfo.getRebate())
                .addSqlAndArgs(" WHERE id = ?", spreadInfo.getId())
                .execSQL();
    }

    /**
     * Counts rows of any status, so the code of a soft-deleted link still counts as taken.
     */
    public boolean existsCode(String code) {
        return buildSelect().addSqlAndArgs(" WHERE code = ?", code).queryCount() > 0;
    }

    /**
     * Matching both id and agent_id returns the link only when that agent owns it; no status
     * filter is applied.
     */
    public SpreadInfo get(Long agentId, Long id) {
        return buildSelect()
                .addSqlAndArgs(" WHERE id = ?", id)
                .addSqlAndArgs(" AND agent_id = ?", agentId)
                .queryOne();
    }

    public SpreadInfo get(String code) {
        return buildSelect()
                .addSqlAndArgs(" WHERE code = ?", code)
                .queryOne();
    }

    /**
     * Soft delete: the row stays in the table with status 0 and drops out of the status = 1
     * listings.
     */
    @Override
    public int delete(Long id) throws DataAccessException {
        return buildSQL("UPDATE spread_info SET status=0 WHERE id=?").addArgs(id).execSQL();
    }

    /**
     * Same soft delete, but the row is changed only when it belongs to agentId; otherwise the
     * returned count is 0.
     */
    public int delete(Long agentId, Long id) {
        return buildSQL("UPDATE spread_info SET status=0 WHERE id=? AND agent_id=?")
                .addArgs(id, agentId).execSQL();
    }

    /**
     * A null regist_count is treated as 0, because NULL + 1 stays NULL in SQL; the first
     * registration stores 1, and 5 becomes 6.
     */
    public int increaseRegistCount(String intrCode) {
        return buildSQL(
                " UPDATE " + getTableName()
                        + " set regist_count = IF(regist_count is null ,0,regist_count) + 1 ")
                .addSqlAndArgs(" where code = ?", intrCode).execSQL();
    }

    /**
     * Each Object[] supplies arguments in placeholder order, the visit delta first and the id
     * second: {3, 7L} adds 3 visits to row 7, and a null count becomes 3.
     */
    public void batchAddVisitCount(List<Object[]> info) {
        batchUpdate("UPDATE " + getTableName()
                + " SET visit_count = IF(visit_count is null, 0, visit_count) + ? WHERE id= ?",
                info);
    }

    public SpreadInfo getById(Integer id) {
        return buildSelect().addSqlAndArgs(" where id=?", id).queryOne();
    }

    /**
     * Toggles status: 0 becomes 1, and any other value, not just 1, becomes 0.
     */
    public int activeAndDisable(Long id) throws DataAccessException {
        return buildSQL(
                "UPDATE spread_info SET status= case status when 0 then 1 else 0 end  WHERE id=?")
                .addArgs(id).execSQL();
    }
}
