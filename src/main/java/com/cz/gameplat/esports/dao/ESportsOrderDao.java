package com.cz.gameplat.esports.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.bean.EsportsOrderQueryVO;
import com.cz.gameplat.esports.bean.ImEsportsOrder;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.sports.bean.HistoryParams;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Esports orders. Status: 0 placed, 2 waiting to settle, 26 settled, 1 cancelled.
 */
@Repository
public class ESportsOrderDao extends MysqlBaseDaoImpl<EsportsOrders, Long> {

    /**
     * The columns the key of the current orders page picks: 1 order id, 2 account, 3 match result
     * id. Any other key filters nothing.
     */
    private static final String[] KEY_COLUMNS = {null, "id", "account", "result_id"};

    /**
     * Orders not settled nor cancelled yet, filtered by the column the key picks with val and by the
     * history params; the newest first.
     */
    public PageData<EsportsOrders> queryEsportsOrders(PageBean pageBean, Integer key, Object val, HistoryParams historyParams) {
        SQLUtil sql = buildSelect().addSql(" WHERE status IN (0, 2)");
        if (key != null && key > 0 && key < KEY_COLUMNS.length) {
            sql.addSqlAndArgs(" AND `" + KEY_COLUMNS[key] + "` = ?", val);
        }
        return addHistoryParams(sql, historyParams).addSql(" ORDER BY id DESC").queryPage(pageBean);
    }

    /**
     * Settled and cancelled orders, filtered by the history params; the newest first.
     */
    public PageData<EsportsOrders> queryHisEsportsOrders(PageBean pageBean, HistoryParams params) {
        SQLUtil sql = buildSelect().addSql(" WHERE status IN (26, 1)");
        return addHistoryParams(sql, params).addSql(" ORDER BY id DESC").queryPage(pageBean);
    }

    private SQLUtil addHistoryParams(SQLUtil sql, HistoryParams params) {
        if (params == null) {
            return sql;
        }
        return sql.addSqlAndArgs(" AND account = ?", params.getAccount())
                .addSqlAndArgs(" AND add_time >= ?", DateUtil.getDateFirst(params.getStartTime()))
                .addSqlAndArgs(" AND add_time <= ?", DateUtil.getDateLast(params.getEndTime()));
    }

    /**
     * Orders of one competition type (all when it is null) with the type's name; the newest first.
     */
    public PageData<ImEsportsOrder> queryImEsportsOrder(Integer competitionType, PageBean pageBean) {
        return buildSQL("SELECT o.*, t.name competition_type_name FROM esports_orders o"
                + " LEFT JOIN esports_competition_type t ON t.id = o.competition_type WHERE 1=1")
                .addSqlAndArgs(" AND o.competition_type = ?", competitionType)
                .addSql(" ORDER BY o.id DESC")
                .queryPage(pageBean, ImEsportsOrder.class);
    }

    /**
     * Orders of any status matching the filters given; the newest first.
     */
    public PageData<EsportsOrders> queryOrderDetail(PageBean pageBean, EsportsOrderQueryVO vo) {
        return buildSelect().addSql(" WHERE 1=1")
                .addSqlAndArgs(" AND account = ?", vo.getAccount())
                .addSqlAndArgs(" AND result_id = ?", vo.getResultId())
                .addSqlAndArgs(" AND competition_type = ?", vo.getCompetitionType())
                .addSqlAndArgs(" AND status = ?", vo.getStatus())
                .addSql(" ORDER BY id DESC")
                .queryPage(pageBean);
    }

    /**
     * Settles the order from the result of its play (same match result and competition type): won
     * when the member picked the winning option (win money = bet money x odds), lost otherwise (win
     * money 0); status 26. An order whose play has no result yet is left as it is.
     */
    public int revertOrderData(EsportsOrders order) {
        return buildSQL("UPDATE esports_orders o JOIN esports_competition c ON c.result_id = o.result_id"
                + " AND c.competition_type = o.competition_type"
                + " SET o.status = 26, o.win_money = IF(o.bet_item = c.result, o.bet_money * o.odds, 0)"
                + " WHERE o.id = ? AND c.result IS NOT NULL").addArg(order.getId()).execSQL();
    }

    /**
     * Marks the order cancelled (status 1).
     */
    public int cancelOrder(EsportsOrders order) {
        return updateField("status", 1, order.getId());
    }

    /**
     * Marks the placed orders whose match result has finished as waiting to settle (status 2).
     */
    public int updateOrderToBeSettled() {
        return buildSQL("UPDATE esports_orders SET status = 2 WHERE status = 0"
                + " AND result_id IN (SELECT id FROM esports_match_result WHERE status = 1)").execSQL();
    }

    /**
     * The orders waiting to settle.
     */
    public List<EsportsOrders> queryToBeSettled() {
        return buildSelect().addSql(" WHERE status = 2").queryList();
    }
}
