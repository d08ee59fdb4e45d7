/*
 * Reads, writes and prunes the operation logs in log_operate. Writers hand batchInsert a queue of
 * LogOperate, which it drains into one batch insert. queryPage and query filter by user, type and
 * time, newest first, paged or whole. clean drops the logs older than a cut-off.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.entity.QueryLogOperate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import org.springframework.stereotype.Repository;

/**
 * DAO for log_operate.
 */
@Repository
public class LogOperateDao extends MysqlBaseDaoImpl<LogOperate, Long> {

    /**
     * Newest first; the content matches inside the text when contentFuzzy, else exactly.
     */
    public PageData<LogOperate> queryPage(LogOperate logOperate, boolean contentFuzzy, Date beginDate, Date endDate,
                                          PageBean pageBean) {
        // "WHERE 1=1" lets each filter be appended with AND whichever are applied; the time bounds
        // are both inclusive, and id DESC fixes the order of logs sharing an add_time so pages do
        // not overlap or skip rows.
        return buildSelect().addSql(" WHERE 1=1")
                .addSqlAndArgs(" AND user_name = ?", logOperate.getUserName())
                .addSqlAndArgs(" AND type = ?", logOperate.getType())
                .addSqlLikeOrEqualAll(" AND content ", logOperate.getContent(), contentFuzzy)
                .addSqlAndArgs(" AND add_time >= ?", beginDate)
                .addSqlAndArgs(" AND add_time <= ?", endDate)
                .addSql(" ORDER BY add_time DESC, id DESC")
                .queryPage(pageBean);
    }

    /**
     * The same user, type and time filters as queryPage, without the content filter, returning
     * every matching row unpaged.
     */
    public List<LogOperate> query(QueryLogOperate query) {
        return buildSelect().addSql(" WHERE 1=1")
                .addSqlAndArgs(" AND type = ?", query.getType())
                .addSqlAndArgs(" AND user_name = ?", query.getUserName())
                .addSqlAndArgs(" AND add_time >= ?", query.getBeginDate())
                .addSqlAndArgs(" AND add_time <= ?", query.getEndDate())
                .addSql(" ORDER BY add_time DESC, id DESC")
                .queryList();
    }

    /**
     * Takes every log off the queue and inserts them in one batch.
     */
    public void batchInsert(Queue<LogOperate> queue) {
        // Each array holds the five values in the order of the insert's placeholders.
        List<Object[]> rows = new ArrayList<>();
        // poll returns null once the queue is empty, which ends the loop; logs offered meanwhile
        // are taken in this same batch.
        for (LogOperate log = queue.poll(); log != null; log = queue.poll()) {
            rows.add(new Object[] {log.getUserId(), log.getUserName(), log.getType(), log.getContent(), log.getAddTime()});
        }
        // An empty queue sends no statement at all.
        if (!rows.isEmpty()) {
            batchUpdate("INSERT INTO log_operate (user_id, user_name, type, content, add_time) VALUES (?, ?, ?, ?, ?)",
                    rows);
        }
    }

    /**
     * Deletes the logs written before endTime.
     */
    public int clean(Date endTime) {
        // The bound is strict: with endTime at 00:00:00, a log at 23:59:59 the day before is
        // deleted and one at 00:00:00 is kept. Returns the count of deleted rows.
        return buildSQL("DELETE FROM log_operate WHERE add_time < ?").addArg(endTime).execSQL();
    }
}
