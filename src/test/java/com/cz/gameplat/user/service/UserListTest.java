/*
 * Checks the member list and count calls of UserService and UserDao on a five-user tree, rebuilt
 * before each test. The users are added a day apart and share a member level number unique to the
 * test. Every list is limited to the tree by the agent's super path, by account names or by that
 * level, so other tests' rows never enter the counts. The tests cover filters, ordering, paging
 * totals, bank text, online flags, blacklist exclusion, state and type effects, money and agent
 * counts.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserInfoReq;
import com.cz.gameplat.user.dao.UserDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The member lists, and through them the statement rules of the DAO base: filters skipped
 * when absent, IN lists, LIKE forms, default order, paging with its total, counts.
 */
class UserListTest extends UserTestSupport {

    @Resource
    private UserService userService;

    @Resource
    private UserDao userDao;

    private UserInfo agent;

    private UserInfo m1;

    private UserInfo m2;

    private UserInfo sub;

    private UserInfo m3;

    /**
     * A clock-based number below one billion, stored as hy_level, so the level count and the level
     * lookups see only this tree.
     */
    private final int level = (int) (System.nanoTime() % 1000000000);

    /**
     * agent > m1, m2, sub > m3: added a day apart, oldest first, all in a member level of their own.
     */
    @BeforeEach
    void tree() {
        agent = user("a", null, true);
        m1 = user("m1", agent, false);
        m2 = user("m2", agent, false);
        sub = user("sub", agent, true);
        m3 = user("m3", sub, false);
        // day counts down from 5, so agent is 5 days old and m3 1 day old. Newest first, the order
        // is therefore m3, sub, m2, m1, agent.
        int day = 5;
        for (UserInfo u : Arrays.asList(agent, m1, m2, sub, m3)) {
            jdbcTemplate.update("UPDATE user_info SET hy_level = ?, add_time = NOW() - INTERVAL ? DAY WHERE user_id = ?",
                    level, day--, u.getUserId());
        }
        // The nickname gives the partial nickname filter "ck-on" exactly one match.
        jdbcTemplate.update("UPDATE user_info SET nickname = 'Nick-one' WHERE user_id = ?", m1.getUserId());
    }

    private UserInfoReq team() {
        UserInfoReq req = new UserInfoReq();
        req.setSuperPath(agent.getSuperPath());
        return req;
    }

    private List<String> accounts(List<? extends UserInfo> users) {
        return users.stream().map(UserInfo::getAccount).collect(Collectors.toList());
    }

    private List<String> names(UserInfo... users) {
        return accounts(Arrays.asList(users));
    }

    @Test
    void saveGivesTheKeyAndCountsReadTheirOwnCount() {
        UserInfo found = userInfoDao.get(m1.getAccount());
        assertEquals(m1.getUserId(), found.getUserId());
        // Two gets by the same id return the very same object.
        assertSame(userInfoDao.get(m1.getUserId()), userInfoDao.get(m1.getUserId()));
        // The stored table_index must equal the shard route index derived from the user id.
        assertEquals(CloudatlasShardUtils.getRouteTableIndex(m1.getUserId()),
                column("user_info", "table_index", "user_id", m1.getUserId()));
        // agent has three direct users: m1, m2 and sub.
        assertEquals(3, userInfoDao.queryCountBySuperName(agent.getAccount()));
    }

    @Test
    void pagedListFiltersSortsAndCounts() throws Exception {
        PageData<UserInfoRep> page = userService.slaveQuery(team(), new PageBean(1, 10));
        assertEquals(5, page.getTotalCount());
        assertEquals(names(m3, sub, m2, m1, agent), accounts(page.getData()));
        // Page 2 with size 2 skips m3 and sub and returns the third and fourth users.
        assertEquals(names(m2, m1), accounts(userService.slaveQuery(team(), new PageBean(2, 2)).getData()));

        UserInfoReq req = team();
        req.setOrderBy("u.account");
        req.setSort("asc");
        // With a blank email and a one-account list, all five users still come back; the
        // three-account list below does narrow the result.
        req.setEmail(" ");
        req.setAccoutList(Arrays.asList(m1.getAccount()));
        // Ascending by account, the suffixes run a, m1, m2, m3, sub.
        assertEquals(names(agent, m1, m2, m3, sub), accounts(userService.slaveQuery(req, new PageBean()).getData()));

        // The account that does not exist adds no row.
        req.setAccoutList(Arrays.asList(m1.getAccount(), m3.getAccount(), prefix + "nobody"));
        assertEquals(names(m1, m3), accounts(userService.slaveQuery(req, new PageBean()).getData()));

        req = team();
        // The exact account prefix+"m" matches nobody. With fuzzy on, it matches the three
        // accounts that start with it, and the nickname then narrows them to m1.
        req.setAccount(prefix + "m");
        assertEquals(0, userService.slaveQuery(req, new PageBean()).getTotalCount());
        req.setAccountFuzzy(true);
        assertEquals(3, userService.slaveQuery(req, new PageBean()).getTotalCount());
        req.setNickname("ck-on");
        assertEquals(names(m1), accounts(userService.slaveQuery(req, new PageBean()).getData()));
    }

    @Test
    void otherPagedLists() throws Exception {
        loginLimit(0, 3, 0);
        // m3 logs in, so the sub-user list below reports it online.
        userService.login(m3.getAccount(), "secret", equipment(), "HY");
        jdbcTemplate.update("INSERT INTO user_bank (user_id, card_no, bank_name) VALUES (?, ?, 'ICBC')", m1.getUserId(),
                prefix + "card");
        jdbcTemplate.update("INSERT INTO blacklist (user_account) VALUES (?)", m2.getAccount());

        UserInfoReq card = team();
        // The partial card number "ca" finds m1 through its bank row in both the private and the
        // plain list.
        card.setCardNo(prefix + "ca");
        assertEquals(names(m1), accounts(userService.slavePrivateQuery(card, new PageBean()).getData()));
        assertEquals(names(m1), accounts(userService.slaveQuery(card, new PageBean()).getData()));
        assertEquals(5, userService.slavePrivateQuery(team(), new PageBean()).getTotalCount());

        UserInfoReq levels = team();
        levels.setMinDlLevel(2);
        levels.setMaxDlLevel(3);
        // Levels 2 to 3 take in m1, m2, sub and m3. The given id m3 is listed first and is the
        // only user flagged online after its login.
        levels.setUserId(m3.getUserId());
        List<UserInfoRep> subs = userService.slaveQuerySubUsers(levels, new PageBean()).getData();
        assertEquals(m3.getAccount(), subs.get(0).getAccount());
        assertEquals(4, subs.size());
        assertEquals(Arrays.asList(true, false, false, false), subs.stream().map(UserInfoRep::getOnline)
                .collect(Collectors.toList()));

        // m2 is on the blacklist, so the other four come back newest first.
        assertEquals(names(m3, sub, m1, agent), accounts(userService.queryNotInBlack(team(), new PageBean()).getData()));

        List<UserInfoRep> withBank = userService.queryList(card);
        // The bank details come as text that contains the card number behind its label.
        assertTrue(withBank.get(0).getUserBank().contains("银行卡号:" + prefix + "card"));
    }

    @Test
    void unpagedListsAndCounts() throws Exception {
        userService.updateState(m2.getUserId(), 0);
        // m2 now has state 0 and m1 type VHY; later filters and lookups depend on both changes.
        jdbcTemplate.update("UPDATE user_info SET type = 'VHY' WHERE user_id = ?", m1.getUserId());

        UserInfoReq state = team();
        state.setState(0);
        assertEquals(names(m2), accounts(userDao.query(state, new PageBean()).getData()));
        assertEquals(5, userDao.query(team(), new PageBean()).getTotalCount());
        // A member saved now keeps its time of day: an hour either side of it finds it, not the tree's older members.
        UserInfo now = user("now", agent, false);
        UserInfoReq window = team();
        window.setStartDate(new Date(System.currentTimeMillis() - 3600000));
        window.setEndDate(new Date(System.currentTimeMillis() + 3600000));
        assertEquals(names(now), accounts(userDao.query(window, new PageBean()).getData()));

        // m2, set to state 0 above, drops out, while m1 stays despite its VHY type.
        assertEquals(names(m1, m3), accounts(userService.slaveQueryByAccountsForRecharge(names(m1, m2, m3))));
        // This lookup returns both accounts, m2 included.
        assertEquals(2, userService.getByInAccount(names(m1, m2)).size());
        assertTrue(userService.slaveQueryLevelCount().stream()
                .anyMatch(u -> String.valueOf(level).equals(u.getHyLevel()) && u.getUserAmount() == 5));

        // At this level, m2 (state 0) and m1 (type VHY) are both left out, leaving agent, sub and
        // m3 in that order.
        List<Long> ids = userService.getUserIdsByLevelForRecharge(String.valueOf(level));
        assertEquals(Arrays.asList(agent.getUserId(), sub.getUserId(), m3.getUserId()), ids);
        // An empty level string returns a list that contains these ids as well.
        assertTrue(userService.getUserIdsByLevelForRecharge("").containsAll(ids));

        assertEquals(Arrays.asList(100.0, 100.0), userService.getUserMoney(Arrays.asList(m1.getUserId(), m3.getUserId()))
                .stream().map(e -> e.getMoney()).collect(Collectors.toList()));
        assertEquals(m2.getUserId(), userService.getUserMoneyByAccount(names(m2)).get(0).getUserId());
        // m2, given state 0 above, is absent from the valid users.
        List<String> valid = accounts(userService.queryAllValidUserInfo());
        assertTrue(valid.contains(m3.getAccount()));
        assertFalse(valid.contains(m2.getAccount()));
    }

    @Test
    void agentCountsBelowALevel() {
        // A level far beyond any real depth. Raising sub past it adds exactly one to the agent
        // count, so the before and after values differ by that one user.
        int deep = 900000000;
        int agents = userService.getMaxDlNumber(deep);
        int spread = userService.getSpreedDLNumber(deep);
        jdbcTemplate.update("UPDATE user_info SET dl_level = ? WHERE user_id = ?", deep + 1, sub.getUserId());
        assertEquals(agents + 1, userService.getMaxDlNumber(deep));
        // Raising sub's level leaves the spread count unchanged until a spread_info row with user
        // type 1 is added for it.
        assertEquals(spread, userService.getSpreedDLNumber(deep));
        jdbcTemplate.update("INSERT INTO spread_info (agent_id, user_type) VALUES (?, 1)", sub.getUserId());
        assertEquals(spread + 1, userService.getSpreedDLNumber(deep));
    }
}
