/*
 * Shared bet-record storage in which each subclass serves one platform, and getLiveCode selects
 * the tables live_<code>_bet_record and live_<code>_bet_record_temp. Reads page or total the
 * settled records joined to user_info, through one shared filter builder. For writes, deleteTemp
 * empties the staging table, batchSaveTemp fills it, and batchSaveByTemp merges whatever it holds
 * into the persistent table by key. Subclasses supply the column lists and a conversion from
 * record to values.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.TimeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseBetRecordDao<T, PK extends Serializable> extends MysqlBaseDaoImpl<T, PK> implements BetRecordDao {

    private static Logger logger = LoggerFactory.getLogger(BaseBetRecordDao.class);

    /**
     * 真人游戏编码
     *
     * @return code
     */
    protected abstract String getLiveCode();

    /**
     * 真人游戏下注记录表关联关键字段
     * 主键
     *
     * @return
     */
    protected abstract String getPrimaryKey();

    /**
     * 真人游戏数据更新字段
     *
     * @return
     */
    protected abstract String[] getUpdateFields();

    /**
     * 真人游戏数据保存字段
     *
     * @return
     */
    protected abstract String[] getSaveFields();

    /**
     * 按保存字段顺序转换下注记录的各字段值
     *
     * @return
     */
    protected abstract String[] toStringArray(T record);

    @Override
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean) {
        // A null filter returns an empty page instead of querying the whole table.
        if (param == null) {
            logger.warn(String.format("Live/%s/BetRecord/Param_Null", getLiveCode()));
            return new PageData<>();
        }
        SQLUtil sqlUtil = super.buildSQL("select lbr.* FROM " + "live_" + getLiveCode() + "_bet_record lbr ");
        TimeType timeType = TimeType.getValue(param.getTimeType());
        setParams(sqlUtil, param, timeType);
        // 排序字段拼入SQL，只接受列名字符
        sqlUtil.addOrderBy("lbr.`stat_time`", "lbr." + (StringUtils.isNotEmpty(param.getOrderByField()) && param.getOrderByField().matches("[A-Za-z0-9_`]+") ? param.getOrderByField() : timeType.getOrderField()), "ASC".equalsIgnoreCase(param.getOrderBySort()) ? "ASC" : "DESC");
        return sqlUtil.queryPage(pageBean, GameBetRecord.class);
    }

    @Override
    public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param) {
        if (param == null) {
            logger.warn(String.format("Live/%s/BetRecordTotal/Param_Null", getLiveCode()));
            return null;
        }
        // Sums over the same join and filters as the page query, so the totals match the listed
        // rows; the single aggregate row is mapped onto GameBetRecord.
        String Sql_Total = "SELECT SUM(lbr.win_amount) AS win_amount,SUM(lbr.bet_amount) AS bet_amount,SUM(lbr.valid_amount) AS valid_amount FROM " + "live_" + getLiveCode() + "_bet_record lbr";
        SQLUtil sqlUtil = buildSQL(Sql_Total);
        setParams(sqlUtil, param, TimeType.getValue(param.getTimeType()));
        List<GameBetRecord> result = sqlUtil.queryList(GameBetRecord.class);
        return CollectionUtils.isNotEmpty(result) ? result.get(0) : null;
    }

    /**
     * 参数
     *
     * @param sqlUtil
     * @param param
     * @param timeType
     */
    private void setParams(SQLUtil sqlUtil, QueryBetRecordParam param, TimeType timeType) {
        if (sqlUtil == null || param == null) {
            return;
        }
        // Only settled rows (settle=1) are included, and the bet date range bounds the column
        // chosen by the time type, inclusive at both ends as with any BETWEEN.
        sqlUtil.addSql(" left join " + "user_info on user_info.account=lbr.account where 1=1 ").addSqlLikeRight(" AND user_info.super_path LIKE ? ", param.getUserPaths()).addSqlAndArgs(" AND lbr.`settle`=?", 1).addSqlAndArgs(" AND lbr.`account`=?", param.getAccount()).addSqlAndArgs(" AND lbr.`stat_time`=? ", param.getStatTime()).addSqlAndArgs(" AND lbr.`game_kind`=? ", param.getGameKind()).addSqlAndArgs(" AND lbr.`" + timeType.getField() + "` BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
    }

    public void deleteTemp() {
        // TRUNCATE clears every staged row of this platform at once, whichever batch put it there.
        getJdbcTemplate().execute(String.format("TRUNCATE TABLE live_%s_bet_record_temp", getLiveCode()));
    }

    public void batchSaveTemp(Collection<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String[] saveFields = getSaveFields();
        //构建字段列表
        StringBuilder insertDef = new StringBuilder("INSERT INTO " + "live_" + getLiveCode() + "_bet_record_temp ( ");
        //构建数据占位符列表
        StringBuilder valueFmt = new StringBuilder(" ( ");
        // With save fields a and b, the loop builds "INSERT INTO live_ag_bet_record_temp (
        // a,b)VALUES" and " ( ?,?)", one placeholder per column.
        for (int idx = 0; idx < saveFields.length; idx++) {
            insertDef.append(saveFields[idx]).append(idx != saveFields.length - 1 ? "," : ")VALUES");
            valueFmt.append("?").append(idx != saveFields.length - 1 ? "," : ")");
        }
        //构建批量插入数据列表
        List<Object[]> batchArgs = new ArrayList<>(list.size());
        // Each record becomes one argument row, so toStringArray must return as many values as
        // getSaveFields has names, in the same order.
        for (T betRecord : list) {
            batchArgs.add(toStringArray(betRecord));
        }
        //执行批量插入
        getJdbcTemplate().batchUpdate(insertDef.append(valueFmt).toString(), batchArgs);
    }

    public void batchSaveByTemp() {
        String persistTableName = String.format("live_%s_bet_record", getLiveCode());
        String tempTableName = String.format("live_%s_bet_record_temp", getLiveCode());
        String[] updateFields = getUpdateFields();
        String primaryKey = getPrimaryKey();
        // When a subclass gives no key, the id column of the base DAO joins the two tables.
        if (StringUtils.isEmpty(primaryKey)) {
            primaryKey = super.getIdName();
        }
        //编辑正式库存在索引更新
        StringBuilder updateFormalExists = new StringBuilder(" update ")
                .append(persistTableName).append(",").append(tempTableName).append(" set ");
        int updateFieldSize = updateFields.length;
        // For fields x and y this builds "update P,T set P.x=T.x,P.y=T.y where 1=1 and
        // P.key=T.key", which changes only persistent rows that have a staged row with the same
        // key.
        for (int idx = 0; idx < updateFieldSize; idx++) {
            updateFormalExists.append(persistTableName).append(".").append(updateFields[idx]).append("=")
                    .append(tempTableName).append(".").append(updateFields[idx]);
            updateFormalExists.append(idx != updateFieldSize - 1 ? "," : "");
        }
        updateFormalExists.append(" where 1=1 ");
        updateFormalExists.append(" and ").append(persistTableName).append(".").append(primaryKey).append("=")
                .append(tempTableName).append(".").append(primaryKey);
        //保存正式库不存在的数据
        String[] saveFields = getSaveFields();
        StringBuilder insert = new StringBuilder(" insert into  ");
        insert.append(persistTableName).append("(");
        StringBuilder select = new StringBuilder(" select ");
        int saveFieldSize = saveFields.length;
        for (int idx = 0; idx < saveFieldSize; idx++) {
            insert.append(saveFields[idx]).append(idx != saveFieldSize - 1 ? "," : " ) ");
            select.append(tempTableName).append(".").append(saveFields[idx]).append(idx != saveFieldSize - 1 ? "," : " ");
        }
        // The left join with the is-null test keeps only staged rows whose key is absent from the
        // persistent table, so the insert adds only new records.
        select.append(" from ").append(tempTableName).append(" LEFT JOIN ").append(persistTableName)
                .append(" on ").append(persistTableName).append(".").append(primaryKey)
                .append("=").append(tempTableName).append(".").append(primaryKey);
        select.append(" where ").append(persistTableName).append(".").append(primaryKey).append(" is null");
        // The update runs before the insert, so rows inserted in this call are not rewritten by
        // the update.
        batchUpdate(new String[]{updateFormalExists.toString(), insert.append(select.toString()).toString()});
    }

    public List<T> getTempStatTime() {
        // Selects only the distinct stat_time and rebate_time pairs among staged rows, so the
        // returned records carry just those two columns.
        return buildSQL(String.format("SELECT distinct stat_time,rebate_time FROM live_%s_bet_record_temp", getLiveCode())).queryList();
    }
}
