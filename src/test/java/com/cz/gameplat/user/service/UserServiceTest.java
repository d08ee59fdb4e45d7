/*
 * Checks UserService's member operations against the database: reading a member's detail, admin
 * and member edits under the account-type and bank-card rules, login and fund password changes,
 * state and limit flags, existence checks, favourite game ids, balance updates and the high-profit
 * scan, whose warning is read from the captured standard output. Each test creates its accounts
 * with user and writes the rows its case needs through jdbcTemplate before calling the service. It
 * then reads the results back through the service, the DAOs, column or the cache.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.bean.RegUserBank;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.entity.UserBank;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Arrays;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * A member's detail, edits, passwords, state, checks, favourites and balance, and the high-profit
 * warning.
 */
@ExtendWith(OutputCaptureExtension.class)
class UserServiceTest extends UserTestSupport {

    @Resource
    private UserService userService;

    /**
     * Builds an edit that holds only the user id, member level "2" and the given type; a null type
     * lets a test check the level and agent rules without a type change.
     */
    private UserInfoVO edit(UserInfo user, String type) {
        UserInfo info = new UserInfo();
        info.setUserId(user.getUserId());
        info.setHyLevel("2");
        info.setType(type);
        UserInfoVO vo = new UserInfoVO();
        vo.setUserInfo(info);
        return vo;
    }

    /**
     * Fixed bank details around the given card number; province, city, area and address
     * concatenate to "GDSZNSRd 1", the sub-address checked after saving.
     */
    private RegUserBank bank(String cardNo) {
        RegUserBank bank = new RegUserBank();
        bank.setBankName("ICBC");
        bank.setCardNo(cardNo);
        bank.setBankProvince("GD");
        bank.setBankCity("SZ");
        bank.setBankArea("NS");
        bank.setBankAddress("Rd 1");
        return bank;
    }

    @Test
    void detailByIdAndAccountTellsTheDefaultPassword() {
        UserInfo member = user("m", null, false);
        // The stored hash is crtyMd5 over the MD5 of 88888888, "@" and the account, and detail
        // reports it as the default password.
        jdbcTemplate.update("UPDATE user_info SET password = ? WHERE user_id = ?",
                SecurityUtil.crtyMd5(SecurityUtil.crtyMd5("88888888") + "@" + member.getAccount()), member.getUserId());

        UserInfoVO detail = userService.get(member.getUserId());
        assertTrue(detail.isDefaultPassword());
        // A new account holds a balance of 100.0 and has no bank card.
        assertEquals(100.0, detail.getExtInfo().getMoney());
        assertNull(detail.getUserBank());
        assertTrue(userService.getUserInfoVoByAccount(member.getAccount()).isDefaultPassword());
        assertEquals(member.getUserId(), userService.get(member.getAccount()).getUserInfo().getUserId());
        // An unknown account gives a detail whose user info is null, and getUserInfo finds the
        // member only when its second argument is "/" plus the test prefix.
        assertNull(userService.get(prefix + "nobody").getUserInfo());
        assertEquals(member.getUserId(), userService.getUserInfo(member.getAccount(), "/" + prefix).getUserId());
        assertNull(userService.getUserInfo(member.getAccount(), "/other/"));
    }

    @Test
    void adminTurnsATestAccountFormalResettingItsMoneyWithALog() throws Exception {
        UserInfo member = user("m", null, false);
        jdbcTemplate.update("UPDATE user_info SET type = 'TEST' WHERE user_id = ?", member.getUserId());
        jdbcTemplate.update("INSERT INTO recharge_order (user_id, amount) VALUES (?, 10)", member.getUserId());
        Admin admin = new Admin();
        admin.setId(7L);
        admin.setAccount(prefix + "admin");
        UserInfoVO vo = edit(member, "HY");
        vo.getUserInfo().setFullName("Zhang San");
        vo.getUserInfo().setUserColor("red");
        vo.setExtInfo(new UserExtInfo());
        vo.getExtInfo().setUserId(member.getUserId());
        vo.getExtInfo().setFundPwd("f");
        vo.setUserBank(new UserBank());
        vo.getUserBank().setUserId(member.getUserId());
        vo.getUserBank().setCardNo(prefix + "card");

        // Turning a TEST account into HY resets its balance from 100.0 to 0.0, sets fk to the MD5
        // of account, full name and "gameplat", copies the colour onto its recharge orders and
        // saves the ext info and bank card in the same update.
        userService.update(vo, admin);
        UserInfo saved = userService.getUserInfo(member.getUserId());
        assertEquals("HY", saved.getType());
        assertEquals("2", saved.getHyLevel());
        assertEquals(SecurityUtil.crtyMd5(member.getAccount() + "Zhang San" + "gameplat"), saved.getFk());
        assertEquals(0.0, userService.getUserExtInfo(member.getUserId()).getMoney());
        assertEquals("red", column("recharge_order", "user_color", "user_id", member.getUserId()));
        assertEquals("f", userService.getUserExtInfo(member.getUserId()).getFundPwd());
        assertEquals(prefix + "card", userService.getUserBank(member.getUserId()).getCardNo());
        // An update holding only ext info still saves it; the fund password is changed through the
        // shared ext object, so extOnly carries "g".
        UserInfoVO extOnly = new UserInfoVO();
        extOnly.setExtInfo(vo.getExtInfo());
        vo.getExtInfo().setFundPwd("g");
        userService.update(extOnly, admin);
        assertEquals("g", userService.getUserExtInfo(member.getUserId()).getFundPwd());
        // Polled with await: the admin's operate log must hold exactly one row recording the
        // change from test account to member and the balance going from 100.0 to 0.0.
        await(45, () -> jdbcTemplate.queryForObject("SELECT COUNT(1) FROM log_operate WHERE user_name = ?"
                + " AND content LIKE '%试玩账号|会员%余额：100.0|0.0%'", Integer.class, admin.getAccount()) == 1);
    }

    @Test
    void adminEditKeepsTheTypeRules() {
        UserInfo agent = user("a", null, true);
        // The member under the agent is what makes turning the agent into a plain member fail
        // below.
        user("m", agent, false);
        UserInfoVO noLevel = edit(agent, null);
        noLevel.getUserInfo().setHyLevel(" ");
        // A blank member level is refused, and a formal account cannot become a TEST or VHY
        // account.
        refused("会员层级不能为空", () -> userService.update(noLevel, null));
        refused("正式会员无法转为试玩账号", () -> userService.update(edit(agent, "TEST"), null));
        refused("正式会员无法转为推广账号", () -> userService.update(edit(agent, "VHY"), null));
        UserInfoVO toMember = edit(agent, null);
        toMember.getUserInfo().setIsDl(false);
        refused("代理还有下级会员", () -> userService.update(toMember, null));
        // The type is set straight through the DAO, since update refuses to make this account VHY.
        userInfoDao.updateField("type", "VHY", agent.getUserId());
        refused("推广账号无法转为正式会员", () -> userService.update(edit(agent, "HY"), null));
    }

    @Test
    void memberEditsProfileAndBankCardButNoBlacklistedOrTakenCard() throws Exception {
        UserInfo member = user("m", null, false);
        UserInfo other = user("o", null, false);
        jdbcTemplate.update("INSERT INTO bank_black (card_no) VALUES (?)", prefix + "black");
        limit("registerLimit", "{\"onlyBankCard\":1}");
        UserInfo profile = new UserInfo();
        profile.setPhone(prefix + "1");
        profile.setFullName("Li Si");

        // A member edit saves phone, full name and the bank card together, building the
        // sub-address from the bank fields.
        userService.update(profile, bank(prefix + "card"), member.getUserId());
        assertEquals(prefix + "1", column("user_info", "phone", "user_id", member.getUserId()));
        assertEquals("Li Si", column("user_info", "full_name", "user_id", member.getUserId()));
        assertEquals("GDSZNSRd 1", userService.getUserBank(member.getUserId()).getSubAddress());

        // A blacklisted card is refused both in a profile edit and in createUserBank, and a card
        // another member holds is refused as BANKCARD_IS_EXISTS.
        refused("该银行卡已被列入黑名单", () -> userService.update(profile, bank(prefix + "black"), member.getUserId()));
        refused("该银行卡已被列入黑名单", () -> userService.createUserBank(other.getUserId(), bank(prefix + "black"), null));
        refused("UC/BANKCARD_IS_EXISTS", () -> userService.createUserBank(other.getUserId(), bank(prefix + "card"), null));
        refused("UC/USER_NOT_EXIST", () -> userService.update(profile, null, -1L));
    }

    @Test
    void passwordsChangeOnlyWithTheOldOne() throws Exception {
        UserInfo member = user("m", null, false);
        jdbcTemplate.update("INSERT INTO user_find_pwd (user_id, state) VALUES (?, 0)", member.getUserId());
        bindRequest();

        // The right old password stores the MD5 of the new password, "@" and the account, and
        // deletes the pending user_find_pwd row; the old password then fails.
        userService.updatePassword(member.getUserId(), "secret", "fresh", "memo", true);
        assertEquals(SecurityUtil.crtyMd5("fresh@" + member.getAccount()),
                column("user_info", "password", "user_id", member.getUserId()));
        assertEquals(0L, column("user_find_pwd", "COUNT(1)", "user_id", member.getUserId()));
        refused("UC/PASSWORD_ERROR", () -> userService.updatePassword(member.getUserId(), "secret", "x", null, true));

        // The first fund password is set with a null old one. After that, a wrong old one is
        // refused, and the stored value is crtyMd5 of the password alone, without the account.
        userService.updateFundPwd(member.getUserId(), null, "1234", true);
        refused("UC/USER_FUND_PWD_ERROR", () -> userService.updateFundPwd(member.getUserId(), "9999", "5678", true));
        userService.updateFundPwd(member.getUserId(), "1234", "5678", true);
        assertEquals(SecurityUtil.crtyMd5("5678"), userService.getUserExtInfoByCahe(member.getUserId()).getFundPwd());
    }

    @Test
    void stateRechargeLimitAndUnfreeze() throws Exception {
        UserInfo member = user("m", null, false);
        jdbcTemplate.update("UPDATE user_info SET limited = 1 WHERE user_id = ?", member.getUserId());
        adminCache.setErrorPwdNum(member.getUserId(), 3, "HY");

        // relieveLimited clears both the limited column set here and the error count of 3 kept in
        // adminCache for HY.
        userService.relieveLimited(member.getUserId());
        userService.updateLimitRech(member.getUserId(), 1);
        userService.updateState(member.getUserId(), 0);
        UserInfo saved = userService.getUserInfo(member.getUserId());
        assertEquals(0, saved.getLimited());
        assertEquals(1, saved.getLimitRech());
        assertEquals(0, saved.getState());
        assertEquals(0, adminCache.getErrorPwdNum(member.getUserId(), "HY"));
    }

    @Test
    void checksOfAccountNamePhoneAndTeam() {
        UserInfo agent = user("a", null, true);
        UserInfo member = user("m", agent, false);
        jdbcTemplate.update("UPDATE user_info SET full_name = ?, phone = ? WHERE user_id = ?", prefix + "name", prefix + "tel",
                member.getUserId());
        assertTrue(userService.checkAccount(member.getAccount()));
        assertFalse(userService.checkAccount(prefix + "nobody"));
        assertTrue(userService.checkFullName(prefix + "name"));
        assertFalse(userService.checkFullName(prefix + "none"));
        assertTrue(userService.checkPhone(prefix + "tel"));
        // checkSubUser holds for the agent over its member but not the other way round.
        assertTrue(userService.checkSubUser(agent, member.getUserId()));
        assertFalse(userService.checkSubUser(member, agent.getUserId()));
    }

    @Test
    void favouriteGamesAreKeptAndBadIdsRefused() throws Exception {
        UserInfo member = user("m", null, false);
        // With no favourites the result is an empty array, and a second save replaces the first
        // list.
        assertArrayEquals(new String[] {}, userService.getUserFavoriteLmclGameIds(member.getUserId()));
        userService.saveUserFavoriteLmclGameIds(member.getUserId(), "1,22,3");
        userService.saveUserFavoriteLmclGameIds(member.getUserId(), "4,5");
        assertArrayEquals(new String[] {"4", "5"}, userService.getUserFavoriteLmclGameIds(member.getUserId()));
        refused("游戏ID错误", () -> userService.saveUserFavoriteLmclGameIds(member.getUserId(), "4;drop"));
    }

    @Test
    void balanceChangesOnlyFromTheBalanceRead() throws Exception {
        UserInfo member = user("m", null, false);
        UserInfo other = user("o", null, false);
        UserMoneyBean bean = new UserMoneyBean();
        bean.setUserId(member.getUserId());
        bean.setOrigMoney(100.0);
        bean.setMoney(-30.0);
        bean.setRechCount(1);

        // origMoney matches the balance of 100.0, so the change of -30.0 leaves 70.0. Sending the
        // same bean again, with 100.0 no longer the balance, is refused as UP_MONEY_FREQUENTLY.
        userService.updateMoney(bean);
        assertEquals(70.0, userService.getUserExtInfoByCahe(member.getUserId()).getMoney());
        assertEquals(1, userService.getUserExtInfo(member.getUserId()).getRechCount());
        refused("UC/UP_MONEY_FREQUENTLY", () -> userService.updateMoney(bean));

        UserMoneyBean credit = new UserMoneyBean();
        credit.setUserId(other.getUserId());
        credit.setMoney(5.0);
        // The list form still applies that bean, taking 70.0 to 40.0, and credits the other
        // account from 100.0 to 105.0 without an origMoney.
        userService.updateMoney(Arrays.asList(bean, credit));
        assertEquals(40.0, userService.getUserExtInfoByCahe(member.getUserId()).getMoney());
        assertEquals(105.0, userService.getUserExtInfo(other.getUserId()).getMoney());
    }

    @Test
    void highProfitMembersAreWarned(CapturedOutput output) {
        UserInfo rich = user("rich", null, false);
        UserInfo fair = user("fair", null, false);
        jdbcTemplate.update("UPDATE user_ext_info SET money = 2600 WHERE user_id IN (?, ?)", rich.getUserId(),
                fair.getUserId());
        jdbcTemplate.update("INSERT INTO user_rw_report (user_id, bank_money, online_money, hand_rech_money,"
                + " withdraw_money) VALUES (?, 500, 300, 200, 500), (?, 1000, 0, 0, 0)", rich.getUserId(), fair.getUserId());

        // Both accounts hold 2600. The warning figures fit 2600 + 500 withdrawn - 1000 recharged =
        // 2100 and (2600 + 500) / 1000 = 310%, while fair works out to 1600 and 260% and is not
        // logged.
        userService.slaveCheckHighProfitUser();
        assertTrue(output.getOut().contains("[HIGH_PROFIT_USER] [" + rich.getAccount() + "] 盈利率 310.00% 盈利金额:2100.00"));
        assertFalse(output.getOut().contains(fair.getAccount()));
    }
}
