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
 * Login and operation logs (job 16): queued, written by the two queue threads the start begins,
 * read back with the open/dev masking, cleared; and the queue's standalone count.
 */
class LogServiceTest extends UserTestSupport {

    @Resource
    private LogService logService;

    @Resource
    private UserService userService;

    private int count(String table, String where, Object value) {
        return jdbcTemplate.queryForObject("SELECT COUNT(1) FROM " + table + " WHERE " + where, Integer.class, value);
    }

    @Test
    void queuedLogsAreWrittenReadMaskedAndCleared() throws Exception {
        loginLimit(0, 3, 0);
        UserInfo member = user("m", null, false);
        userService.login(member.getAccount(), "secret", equipment(), "HY");
        UserInfo open = new UserInfo();
        open.setAccount("open" + p);
        QueueManager.createQueue(equipment(), open);
        LogOperate operate = new LogOperate();
        operate.setUserName(p);
        operate.setContent("edit " + p + " done");
        QueueManager.createQueue(operate);
        await(45, () -> count("log_user_login", "account LIKE ?", "%" + p + "%") == 2
                && count("log_operate", "user_name = ?", p) == 1);

        List<LogUserLogin> logins = logService.slaveQueryPageLogUserLogin(p, null, null, null, null, null,
                new PageBean(), null, true).getData();
        assertEquals(2, logins.size());
        assertEquals("http://site.test", logService.exportLogUserLogin(member.getAccount(), null, "10.0.0.7", null, null,
                "HY", "http://site.test", false).get(0).getIpInfo());
        assertEquals("*****", logService.exportLogUserLogin("open" + p, null, null, null, null, null, null, false)
                .get(0).getIpInfo());
        assertEquals(1, logins.stream().filter(l -> "*****".equals(l.getLoginAddress())).count());

        operate.setContent(p);
        assertEquals(1, logService.slaveQueryPageLogOperate(operate, true, null, null, new PageBean()).getTotalCount());
        assertEquals(0, logService.slaveQueryPageLogOperate(operate, false, null, null, new PageBean()).getTotalCount());
        QueryLogOperate query = new QueryLogOperate();
        query.setUserName(p);
        assertEquals("edit " + p + " done", logService.query(query).get(0).getContent());

        jdbcTemplate.update("UPDATE log_user_login SET login_time = '2000-01-01' WHERE account LIKE ?", "%" + p + "%");
        jdbcTemplate.update("UPDATE log_operate SET add_time = '2000-01-01' WHERE user_name = ?", p);
        logService.clear(java.sql.Date.valueOf("2000-01-02"));
        assertEquals(0, count("log_user_login", "account LIKE ?", "%" + p + "%") + count("log_operate", "user_name = ?", p));
    }

    @Test
    void queueMainPrintsItsCount() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), QueueManager.class.getName()).redirectErrorStream(true).start();
        String out = "\n" + new String(process.getInputStream().readAllBytes()).trim();
        assertTrue(out.endsWith("\n10000"), out);
    }
}
