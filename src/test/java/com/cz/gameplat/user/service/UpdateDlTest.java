/*
 * Tests UserService.updateDL and DLService.updateDLNum on trees built by the support class. The
 * move test seeds report, bet, wage and recharge rows with the moved member's old path. It checks
 * four refusals before a valid move, then verifies the rewritten user rows, report columns and
 * agent counts. Finally it waits for the rows rewritten off the calling thread. The second test
 * checks the counts written for a new agent and the member above it.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.sys.service.DLService;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.entity.UserInfo;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * Moving a member under another agent and the agent counts of a new member.
 */
class UpdateDlTest extends UserTestSupport {

    @Resource
    private UserService userService;

    @Resource
    private DLService dlService;

    /**
     * Inserts a bare row with the user's id and current super path under the table's path column,
     * giving the move old paths to rewrite.
     */
    private void row(String table, String pathColumn, UserInfo user) {
        jdbcTemplate.update("INSERT INTO " + table + " (user_id, " + pathColumn + ") VALUES (?, ?)", user.getUserId(),
                user.getSuperPath());
    }

    private Object report(String column, UserInfo user) {
        return column("user_bet_day_report", column, "user_id", user.getUserId());
    }

    @Test
    void movesAMemberAndItsTeamUnderAnotherAgent() throws Exception {
        UserInfo top = user("x", null, true);
        UserInfo target = user("n", top, true);
        UserInfo low = user("l", top, true);
        UserInfo old = user("o_", null, true);
        UserInfo moved = user("m", old, true);
        UserInfo child = user("c", moved, true);
        for (UserInfo u : new UserInfo[] {moved, child}) {
            row("user_bet_day_report", "user_paths", u);
            row("user_bet", "user_paths", u);
            row("dl_day_wage", "user_paths", u);
        }
        row("recharge_order", "super_path", moved);
        // Gives the child's wage row a level of 3, so the later check for 4 shows the move
        // recomputes it.
        jdbcTemplate.update("UPDATE dl_day_wage SET dl_level = 3 WHERE user_id = ?", child.getUserId());
        // Setting low's rebate to 1, below the moved member's 5, makes low a target refused for
        // its rebate.
        jdbcTemplate.update("UPDATE user_info SET rebate = 1 WHERE user_id = ?", low.getUserId());
        // The old path's "_" is no wildcard: a stray path that differs there is not moved.
        UserInfo stray = user("s", null, true);
        // stray's path is the moved member's old path with "o_/" changed to "ox/" and its own
        // account appended.
        jdbcTemplate.update("UPDATE user_info SET super_path = ? WHERE user_id = ?",
                moved.getSuperPath().replace("o_/", "ox/") + stray.getAccount() + "/", stray.getUserId());

        // The move is taken from 00:00 to 11:59 only: the local hour is made 6.
        TimeZone zone = TimeZone.getDefault();
        // Picks a whole-hour GMT offset, kept within -11..12, that makes the local hour 6. For
        // example, at 20:00 UTC: floorMod(6-20+11, 24)-11 = floorMod(-3, 24)-11 = 21-11 = 10, and
        // 20+10 = 30, which is 06:00.
        int offset = Math.floorMod(6 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        try {
            // The refused targets are an unknown account, the member itself, its own child, and an
            // agent with a lower rebate; only then comes the valid move.
            refused("UC/NOT_DL", () -> userService.updateDL(moved.getUserId(), prefix + "nobody"));
            refused("不能转代理到自己名下", () -> userService.updateDL(moved.getUserId(), moved.getAccount()));
            refused("为该会员下级", () -> userService.updateDL(moved.getUserId(), child.getAccount()));
            refused("返水值不能大于上级代理", () -> userService.updateDL(moved.getUserId(), low.getAccount()));
            userService.updateDL(moved.getUserId(), target.getAccount());
        } finally {
            TimeZone.setDefault(zone);
        }

        // target sits at level 2 under top, so moved becomes level 3 and its child level 4, with
        // both paths rebuilt from target's path.
        String path = target.getSuperPath() + moved.getAccount() + "/";
        UserInfo now = userInfoDao.get(moved.getUserId());
        assertEquals(target.getUserId(), now.getSuperId());
        assertEquals(target.getAccount(), now.getSuperName());
        assertEquals(path, now.getSuperPath());
        assertEquals(3, now.getDlLevel());
        assertEquals(path + child.getAccount() + "/", userInfoDao.get(child.getUserId()).getSuperPath());
        assertEquals(4, userInfoDao.get(child.getUserId()).getDlLevel());
        assertEquals(4, column("dl_day_wage", "dl_level", "user_id", child.getUserId()));
        assertEquals(1, column("user_info", "dl_level", "user_id", stray.getUserId()));
        assertEquals(path, report("user_paths", moved));
        // The four account columns, joined, must spell top, target and moved in that order, so one
        // of the four holds an empty string.
        assertEquals(top.getAccount() + target.getAccount() + moved.getAccount(),
                "" + report("dgd_account", moved) + report("gd_account", moved) + report("zdl_account", moved)
                        + report("dl_account", moved));
        assertEquals(child.getAccount(), report("dl_account", child));
        assertEquals(1, column("user_ext_info", "lower_num", "user_id", target.getUserId()));
        assertEquals(3, column("user_ext_info", "team_num", "user_id", target.getUserId()));
        // old's direct count falls to 0 after losing its only member.
        assertEquals(0, column("user_ext_info", "lower_num", "user_id", old.getUserId()));

        // Step 2 rewrites the orders and bills on its own thread.
        await(10, () -> child.getAccount().equals(column("user_bet", "dl_name", "user_id", child.getUserId())));
        // These reads rely on the wait above having already seen the child's bet row rewritten.
        assertEquals(target.getAccount(), column("recharge_order", "super_account", "user_id", moved.getUserId()));
        assertEquals(path, column("user_bet", "user_paths", "user_id", moved.getUserId()));
    }

    @Test
    void aNewMemberCountsForItsAgentAndTheTeamAbove() throws Exception {
        UserInfo top = user("x", null, true);
        UserInfo agent = user("a", top, true);
        // Called for a new agent directly below top. Afterwards the agent's own lower and team
        // counts and top's team count are each 1, while top's direct count stays 0.
        dlService.updateDLNum(agent);
        assertEquals(1, column("user_ext_info", "lower_num", "user_id", agent.getUserId()));
        assertEquals(1, column("user_ext_info", "team_num", "user_id", agent.getUserId()));
        assertEquals(1, column("user_ext_info", "team_num", "user_id", top.getUserId()));
        assertEquals(0, column("user_ext_info", "lower_num", "user_id", top.getUserId()));
    }
}
