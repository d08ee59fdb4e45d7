/*
 * Exercises UserService login against the rows and cache that the UserTestSupport helpers set up.
 * Each test sets the login rules, creates an account with user, then logs in and checks the token,
 * the stored columns and the error codes that refused expects. The cases follow an agent's token
 * from login to logout, the wrong-password count that limits an account until it is relieved or
 * its state is reset, and a first login that stores a password for an account that had none.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.entity.UserInfo;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Member login, token info and logout, and the login rules.
 */
class UserLoginTest extends UserTestSupport {

    @Resource
    private UserService userService;

    /**
     * Logs in with the HY login type and the same equipment() data every test uses, so calls
     * differ only in account and password.
     */
    private TokenInfo login(UserInfo user, String password) throws Exception {
        return userService.login(user.getAccount(), password, equipment(), "HY");
    }

    @Test
    void agentLogsInAndHasTokenInfoUntilLogout() throws Exception {
        loginLimit(0, 3, 0);
        UserInfo agent = user("a", null, true);

        TokenInfo token = userService.login(agent.getAccount(), "secret", equipment(), "DL");
        // An agent logging in as DL gets a token for its user id with that type, the device type
        // from equipment() and a 32-character token string; the login IP is saved in the extended
        // info.
        assertEquals(agent.getUserId(), token.getUid());
        assertEquals("DL", token.getType());
        assertEquals("ios", token.getDeviceType());
        assertEquals(32, token.getToken().length());
        assertEquals("10.0.0.7", userExtInfoDao.get(agent.getUserId()).getLoginIp());

        // getTokenInfo returns the same token until logout, and null after it.
        assertEquals(token.getToken(), userService.getTokenInfo(agent.getUserId()).getToken());
        userService.logout(agent.getUserId());
        assertNull(userService.getTokenInfo(agent.getUserId()));
    }

    @Test
    void wrongPasswordsAreCountedUntilTheMemberIsLimitedAndRelieved() throws Exception {
        loginLimit(0, 2, 0);
        UserInfo member = user("m", null, false);
        // Under loginLimit(0, 2, 0) both wrong passwords are refused, and the third attempt is
        // refused as USER_LIMITED even with the right password until relieveLimited is called.
        refused("UC/PASSWORD_ERROR", () -> login(member, "wrong"));
        refused("UC/PASSWORD_ERROR", () -> login(member, "wrong"));
        refused("UC/USER_LIMITED", () -> login(member, "secret"));
        userService.relieveLimited(member.getUserId());
        assertNotNull(login(member, "secret"));

        // Limited by an admin: the count reached locks the account (state 2) until its state is reset.
        loginLimit(1, 1, 0);
        refused("UC/PASSWORD_ERROR", () -> login(member, "wrong"));
        assertEquals(2, column("user_info", "state", "user_id", member.getUserId()));
        refused("UC/USER_LIMITED", () -> login(member, "secret"));
        // State 1 lets the account in again, while state 0 is refused with ACCOUNT_STATE_ERROR
        // rather than USER_LIMITED.
        userService.updateState(member.getUserId(), 1);
        assertNotNull(login(member, "secret"));
        userService.updateState(member.getUserId(), 0);
        refused("UC/ACCOUNT_STATE_ERROR", () -> login(member, "secret"));

        // With no count set, a wrong password is only refused.
        userService.updateState(member.getUserId(), 1);
        limit("userLoginLimit", "{\"errorPwdLimit\":0,\"initPwdIfEmpty\":0}");
        refused("UC/PASSWORD_ERROR", () -> login(member, "wrong"));
    }

    @Test
    void firstLoginSetsTheEmptyPasswordAndAgentLoginRefusesMembers() throws Exception {
        loginLimit(0, 3, 1);
        UserInfo member = user("m", null, false);
        jdbcTemplate.update("UPDATE user_info SET password = NULL WHERE user_id = ?", member.getUserId());
        jdbcTemplate.update("INSERT INTO user_find_pwd (user_id, state) VALUES (?, 0)", member.getUserId());
        bindRequest();

        // The first login stores the MD5 of the password, "@" and the account, and deletes the
        // pending user_find_pwd row.
        assertNotNull(login(member, "first"));
        assertEquals(SecurityUtil.crtyMd5("first@" + member.getAccount()),
                column("user_info", "password", "user_id", member.getUserId()));
        assertEquals(0L, column("user_find_pwd", "COUNT(1)", "user_id", member.getUserId()));

        // A member logging in as DL is refused as not an agent, and an account that was never
        // created is refused as USER_NOT_EXIST.
        refused("该账号不是代理账号", () -> userService.login(member.getAccount(), "first", equipment(), "DL"));
        refused("UC/USER_NOT_EXIST", () -> userService.login(prefix + "nobody", "first", equipment(), "HY"));
    }
}
