/*
 * Exercises the log service against the shared database. A real login and two hand-queued entries
 * are given to QueueManager. The test polls the log tables until the rows appear, reads them back
 * through the paged, export and query calls, then back-dates them and deletes them by date. A
 * second test starts QueueManager's main in a child JVM and checks the last line it prints. Each
 * account and user name written here contains the inherited prefix, which keeps these rows apart
 * from other tests' rows.
 */
package com.cz.gameplat.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.entity.LogUserLogin;
import com.cz.gameplat.sys.entity.QueryLogOperate;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.UserService;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Login and operation logs: queued, written by the two queue threads the start begins,
 * read back with the open/dev masking, cleared; and the queue's standalone count.
 */
class LogServiceTest extends UserTestSupport {

    @Resource
    private LogService logService;

    @Resource
    private UserService userService;

    /**
     * Counts the rows of a table that match one placeholder condition. The table and the condition
     * are spliced into the SQL and only the value is bound, so callers pass fixed literals for
     * both.
     */
    private int count(String table, String where, Object value) {
        return jdbcTemplate.queryForObject("SELECT COUNT(1) FROM " + table + " WHERE " + where, Integer.class, value);
    }

    @Test
    void queuedLogsAreWrittenReadMaskedAndCleared() throws Exception {
        // Writes the login limit setting before logging in, so the login runs under known values
        // rather than whatever another test left in limit_info.
        loginLimit(0, 3, 0);
        UserInfo member = user("m", null, false);
        userService.login(member.getAccount(), "secret", equipment(), "HY");
        UserInfo open = new UserInfo();
        open.setAccount("open" + prefix);
        // The open account is only queued, never saved as a user. Its log row carries equipment()
        // and an account that still contains the prefix.
        QueueManager.createQueue(equipment(), open);
        LogOperate operate = new LogOperate();
        operate.setUserName(prefix);
        operate.setContent("edit " + prefix + " done");
        QueueManager.createQueue(operate);
        // The member's account is prefix+"m" and the open one is "open"+prefix, so both match the
        // LIKE on the prefix. The condition therefore needs two login rows and one operate row
        // before the timeout.
        await(45, () -> count("log_user_login", "account LIKE ?", "%" + prefix + "%") == 2
                && count("log_operate", "user_name = ?", prefix) == 1);

        // Of the two login rows read back, exactly one has its login address replaced by "*****",
        // as the check below counts.
        List<LogUserLogin> logins = logService.slaveQueryPageLogUserLogin(prefix, null, null, null, null, null,
                new PageBean(), null, true).getData();
        assertEquals(2, logins.size());
        // With the false flag, the member's export keeps ipInfo as the equipment's base URL, while
        // the open account's export gets "*****" instead.
        assertEquals("http://site.test", logService.exportLogUserLogin(member.getAccount(), null, "10.0.0.7", null, null,
                "HY", "http://site.test", false).get(0).getIpInfo());
        assertEquals("*****", logService.exportLogUserLogin("open" + prefix, null, null, null, null, null, null, false)
                .get(0).getIpInfo());
        assertEquals(1, logins.stream().filter(l -> "*****".equals(l.getLoginAddress())).count());

        // The stored content contains the prefix but is not equal to it. Counts of 1 with true and
        // 0 with false show that the boolean decides whether this partial content finds the row.
        operate.setContent(prefix);
        assertEquals(1, logService.slaveQueryPageLogOperate(operate, true, null, null, new PageBean()).getTotalCount());
        assertEquals(0, logService.slaveQueryPageLogOperate(operate, false, null, null, new PageBean()).getTotalCount());
        QueryLogOperate query = new QueryLogOperate();
        query.setUserName(prefix);
        assertEquals("edit " + prefix + " done", logService.query(query).get(0).getContent());

        // Both rows are back-dated to 2000-01-01, so clear with a cutoff one day later removes
        // them, while recent rows from other tests stay on the newer side of the cutoff.
        jdbcTemplate.update("UPDATE log_user_login SET login_time = '2000-01-01' WHERE account LIKE ?", "%" + prefix + "%");
        jdbcTemplate.update("UPDATE log_operate SET add_time = '2000-01-01' WHERE user_name = ?", prefix);
        logService.clear(java.sql.Date.valueOf("2000-01-02"));
        assertEquals(0, count("log_user_login", "account LIKE ?", "%" + prefix + "%") + count("log_operate", "user_name = ?", prefix));
    }

    @Test
    void queueMainPrintsItsCount() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), QueueManager.class.getName()).redirectErrorStream(true).start();
        // Stdout and stderr are merged, so only the last line must be 10000. The leading newline
        // lets endsWith match even when the count is the only output.
        String out = "\n" + new String(process.getInputStream().readAllBytes()).trim();
        assertTrue(out.endsWith("\n10000"), out);
    }
}
