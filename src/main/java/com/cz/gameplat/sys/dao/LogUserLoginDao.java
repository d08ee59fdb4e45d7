/*
 * Reads, writes and prunes the member login logs in log_user_login. Writers hand batchInsert a
 * queue of LogUserLogin, which it drains into one batch insert. The paged and the whole list share
 * one query builder, so both apply the same filters and order. clean drops the logs older than a
 * cut-off.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.LogUserLogin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import org.springframework.stereotype.Repository;

/**
 * DAO for log_user_login.
 */
@Repository
public class LogUserLoginDao extends MysqlBaseDaoImpl<LogUserLogin, Long> {

    /**
     * One page of the logs matching the filters.
     */
    public PageData<LogUserLogin> queryPage(LogUserLogin logUserLogin, Date beginDate, Date endDate, PageBean pageBean) {
        return buildQuery(logUserLogin, beginDate, endDate).queryPage(pageBean);
    }

    /**
     * Every log matching the filters, unpaged.
     */
    public List<LogUserLogin> queryAllLogUserLogin(LogUserLogin logUserLogin, Date beginDate, Date endDate) {
        return buildQuery(logUserLogin, beginDate, endDate).queryList();
    }

    /**
     * Newest first; the account matches inside the text when accountFuzzy, else exactly.
     */
    private SQLUtil buildQuery(LogUserLogin logUserLogin, Date beginDate, Date endDate) {
        // Boolean.TRUE.equals makes a null accountFuzzy mean an exact match. The remaining filters
        // are exact, login_time bounds are inclusive, and id DESC keeps logs of the same
        // login_time in a fixed order across pages.
        return buildSelect().addSql(" WHERE 1=1")
                .addSqlLikeOrEqualAll(" AND account ", logUserLogin.getAccount(),
                        Boolean.TRUE.equals(logUserLogin.getAccountFuzzy()))
                .addSqlAndArgs(" AND type = ?", logUserLogin.getType())
                .addSqlAndArgs(" AND login_address = ?", logUserLogin.getLoginAddress())
                .addSqlAndArgs(" AND login_ip = ?", logUserLogin.getLoginIp())
                .addSqlAndArgs(" AND ip_info = ?", logUserLogin.getIpInfo())
                .addSqlAndArgs(" AND login_time >= ?", beginDate)
                .addSqlAndArgs(" AND login_time <= ?", endDate)
                .addSql(" ORDER BY login_time DESC, id DESC");
    }

    /**
     * Takes every log off the queue and inserts them in one batch.
     */
    public void batchInsert(Queue<LogUserLogin> queue) {
        // Each array holds the ten values in the order of the insert's placeholders.
        List<Object[]> rows = new ArrayList<>();
        // The loop ends when poll returns null, on an empty queue.
        for (LogUserLogin log = queue.poll(); log != null; log = queue.poll()) {
            rows.add(new Object[] {log.getUserId(), log.getAccount(), log.getUserName(), log.getType(), log.getLoginIp(),
                    log.getLoginAddress(), log.getIpInfo(), log.getLoginSource(), log.getUserAgent(), log.getLoginTime()});
        }
        // Skips the insert when the queue held nothing.
        if (!rows.isEmpty()) {
            batchUpdate("INSERT INTO log_user_login (user_id, account, user_name, type, login_ip, login_address, ip_info,"
                    + " login_source, user_agent, login_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", rows);
        }
    }

    /**
     * Deletes the logs written before endTime.
     */
    public int clean(Date endTime) {
        // Strict bound: a log at exactly endTime stays. Returns the count of deleted rows.
        return buildSQL("DELETE FROM log_user_login WHERE login_time < ?").addArg(endTime).execSQL();
    }
}
