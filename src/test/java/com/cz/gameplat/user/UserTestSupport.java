/*
 * Base class for the user tests that run on Spring Boot. It saves members and agents straight
 * through the DAOs, writes limit settings, builds equipment and request data, and offers
 * assertions for refused calls and for conditions that become true on another thread. The prefix
 * is fixed once per test instance, so every row a test creates can be found again by equality or
 * LIKE on it.
 */
package com.cz.gameplat.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.function.BooleanSupplier;

import javax.annotation.Resource;

import org.junit.jupiter.api.function.Executable;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Members and agents of one test: every account starts with the test's own prefix, so tests sharing
 * the database never see each other's rows. Every member's password is "secret" and balance 100.
 */
@SpringBootTest
public abstract class UserTestSupport {

    @Resource
    protected UserInfoDao userInfoDao;

    @Resource
    protected UserExtInfoDao userExtInfoDao;

    @Resource
    protected JdbcTemplate jdbcTemplate;

    @Resource
    protected AdminCache adminCache;

    /**
     * The nanosecond clock is written in base 36. For example, 1000000 becomes "lfls", giving the
     * prefix "tlfls": short enough to put in front of every account, and different between test
     * instances.
     */
    protected final String prefix = "t" + Long.toString(System.nanoTime(), 36);

    /**
     * A member (or agent) below the superior, or at the top of a tree of the test's own when null.
     */
    protected UserInfo user(String name, UserInfo superior, boolean dl) {
        UserInfo u = new UserInfo();
        u.setAccount(prefix + name);
        // Hashes "secret@" joined with the full account, so each account hashes a different input
        // even though every password is "secret".
        u.setPassword(SecurityUtil.crtyMd5("secret@" + u.getAccount()));
        u.setIsDl(dl);
        u.setRebate(5.0);
        u.setHyLevel("1");
        if (superior == null) {
            // A root's path runs through a prefix+"root" segment with no saved user behind it, at
            // level 1; for example "/tabcroot/tabca/".
            u.setSuperPath("/" + prefix + "root/" + u.getAccount() + "/");
            u.setDlLevel(1);
        } else {
            u.setSuperId(superior.getUserId());
            u.setSuperName(superior.getAccount());
            // A child appends its account and a slash to the superior's path and sits one level
            // deeper. For example, "/tabcroot/tabca/" with account tabcm becomes
            // "/tabcroot/tabca/tabcm/" at level 2.
            u.setSuperPath(superior.getSuperPath() + u.getAccount() + "/");
            u.setDlLevel(superior.getDlLevel() + 1);
        }
        // save must fill in userId, because the cache call and the ext row below use it.
        userInfoDao.save(u);
        // Clears any wrong-password count the admin cache holds for this id under "HY", so logins
        // in the tests start from zero.
        adminCache.delErrorPwdNum(u.getUserId(), "HY");
        UserExtInfo ext = new UserExtInfo();
        ext.setUserId(u.getUserId());
        ext.setAccount(u.getAccount());
        ext.setMoney(100.0);
        userExtInfoDao.save(ext);
        return u;
    }

    protected void limit(String name, String json) {
        // REPLACE INTO replaces a row that clashes on a unique key, so repeated calls for one name
        // leave only the latest value.
        jdbcTemplate.update("REPLACE INTO limit_info (name, value) VALUES (?, ?)", name, json);
    }

    protected void loginLimit(int errorPwdLimit, int errorPwdCount, int initPwdIfEmpty) {
        limit("userLoginLimit", String.format("{\"errorPwdLimit\":%d,\"errorPwdCount\":%d,\"initPwdIfEmpty\":%d}",
                errorPwdLimit, errorPwdCount, initPwdIfEmpty));
    }

    protected UserEquipmentVO equipment() {
        UserEquipmentVO equipment = new UserEquipmentVO();
        equipment.setIpAddress("10.0.0.7");
        equipment.setUserAgent("Mozilla/5.0 (iPhone)");
        equipment.setMacOs("ios");
        equipment.setBaseURL("http://site.test");
        return equipment;
    }

    /**
     * Binds a servlet request to this thread, as the caller of the service does.
     */
    protected MockHttpServletRequest bindRequest() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    protected Object column(String table, String column, String key, Object value) {
        // Table, column and key are spliced into the SQL. queryForObject throws unless exactly one
        // row matches.
        return jdbcTemplate.queryForObject("SELECT " + column + " FROM " + table + " WHERE " + key + " = ?", Object.class,
                value);
    }

    protected static void refused(String codeOrMessage, Executable call) {
        BusinessException e = assertThrows(BusinessException.class, call);
        // Passes when the argument equals the exception's code or appears in its message. Callers
        // can therefore give a code such as "UC/NOT_DL" or a piece of the message text.
        assertTrue(codeOrMessage.equals(e.getCode()) || e.getMessage().contains(codeOrMessage), e.getMessage());
    }

    /**
     * Waits up to the seconds given for the condition, then asserts it.
     */
    protected static void await(int seconds, BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked only between polls spaced 200 ms apart. The final assertion
        // evaluates the condition once more, so a condition that becomes true right at the
        // deadline still passes.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean());
    }
}
