package com.cz.gameplat.user.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.entity.ValidWithdraw;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * DAO for valid_withdraw, the turnover-audit records. Records are read oldest first; a cash date
 * keeps those added up to it.
 */
@Repository
public class ValidWithdrawDao extends MysqlBaseDaoImpl<ValidWithdraw, Long> {

    /**
     * The member's betting and requirements summed over the records (0 when there is none).
     */
    public ValidWithdraw querySum(Long userId, Date cashDate) {
        return buildSQL("SELECT IFNULL(SUM(cp_dml), 0) AS cp_dml, IFNULL(SUM(sports_dml), 0) AS sports_dml,"
                + " IFNULL(SUM(video_dml), 0) AS video_dml, IFNULL(SUM(morm_dml), 0) AS morm_dml,"
                + " IFNULL(SUM(discount_dml), 0) AS discount_dml FROM valid_withdraw WHERE user_id = ?")
                .addArg(userId)
                .addSqlAndArgs(" AND add_time <= ?", cashDate)
                .queryOne();
    }

    public List<ValidWithdraw> queryAll(ValidWithdraw query, Date cashDate) {
        return buildSelect().addSql(" WHERE user_id = ?").addArg(query.getUserId())
                .addSqlAndArgs(" AND add_time <= ?", cashDate)
                .addSql(" ORDER BY add_time, id")
                .queryList();
    }

    /**
     * The records of the member's account.
     */
    public List<ValidWithdraw> get(String userAccount) {
        return buildSelect().addSql(" WHERE user_account = ? ORDER BY add_time, id").addArg(userAccount).queryList();
    }

    /**
     * Writes each record's betting (lottery, sports, live video) by id.
     */
    public void batchUpdate(List<ValidWithdraw> list) {
        List<Object[]> rows = new ArrayList<>();
        for (ValidWithdraw v : list) {
            rows.add(new Object[] {v.getCpDml(), v.getSportsDml(), v.getVideoDml(), new Date(), v.getId()});
        }
        batchUpdate("UPDATE valid_withdraw SET cp_dml = ?, sports_dml = ?, video_dml = ?, update_time = ? WHERE id = ?",
                rows);
    }

    /**
     * Deletes the member's records up to the cash date (all of them without one).
     */
    public int remove(Long userId, Date cashDate) {
        return buildSQL("DELETE FROM valid_withdraw WHERE user_id = ?").addArg(userId)
                .addSqlAndArgs(" AND add_time <= ?", cashDate).execSQL();
    }

    /**
     * Deletes the member's records in the status (all of them without one).
     */
    public int deleteByUserId(Long userId, Integer status) {
        return buildSQL("DELETE FROM valid_withdraw WHERE user_id = ?").addArg(userId)
                .addSqlAndArgs(" AND status = ?", status).execSQL();
    }

    /**
     * Closes the member's records still taking betting (type 0 becomes 1), before a new recharge
     * opens its own.
     */
    public int updateTypeByUserId(Long userId) {
        return buildSQL("UPDATE valid_withdraw SET type = 1 WHERE type = 0 AND user_id = ?").addArg(userId).execSQL();
    }

    /**
     * Adds the live valid bets of the rebate run named by the remark (live_rebate_detail) to the
     * live video betting of each member's newest open record.
     */
    public int batchLiveRebateUpdate(String remark) {
        return buildSQL("UPDATE valid_withdraw v"
                + " JOIN (SELECT user_id, MAX(id) AS id FROM valid_withdraw WHERE status = 0 GROUP BY user_id) n ON v.id = n.id"
                + " JOIN (SELECT user_id, SUM(valid_bet_amount) AS amount FROM live_rebate_detail WHERE remark = ?"
                + " GROUP BY user_id) d ON v.user_id = d.user_id"
                + " SET v.video_dml = v.video_dml + d.amount, v.update_time = NOW()").addArg(remark).execSQL();
    }
}
