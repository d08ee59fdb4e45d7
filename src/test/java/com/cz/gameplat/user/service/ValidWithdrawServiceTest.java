/*
 * Checks ValidWithdrawService's turnover audit. Recharge orders become valid_withdraw records that
 * hold a normal and a discount betting requirement, batchUpdate stores the bets made against them,
 * and queryAll sums the requirement, the bets and a deduction that depends on the civilMoneyFlag
 * in userWithdrawLimit. Further cases roll live rebate bets in, mark a record passed, remove and
 * clean records, and raise or lower the betting required through addWithdraw.
 */
package com.cz.gameplat.user.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.user.UserTestSupport;
import com.cz.gameplat.user.bean.ValidWithdrawVO;
import com.cz.gameplat.user.dao.ValidWithdrawDao;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.ValidWithdraw;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The turnover audit: its rows and deductions under each civil-money flag, and the
 * adjustments of the betting required.
 */
class ValidWithdrawServiceTest extends UserTestSupport {

    @Resource
    private ValidWithdrawService service;

    @Resource
    private ValidWithdrawDao validWithdrawDao;

    /**
     * Sets the discount betting equal to the discount amount, so an order of 1000 with discount
     * 100 requires 1000 normal plus 100 discount.
     */
    private RechargeOrder order(UserInfo user, double amount, double discount, double normalDml) {
        RechargeOrder order = new RechargeOrder();
        order.setUserId(user.getUserId());
        order.setUserAccount(user.getAccount());
        order.setAmount(amount);
        order.setDiscountAmount(discount);
        order.setDiscountDml(discount);
        order.setNormalDml(normalDml);
        return order;
    }

    /**
     * Rewrites userWithdrawLimit with the given flag before each query, so consecutive calls
     * compare flags over the same records.
     */
    private Map<String, Object> audit(UserInfo user, int civilMoneyFlag) throws Exception {
        limit("userWithdrawLimit", "{\"relaxQuota\":50,\"civilMoneyFlag\":" + civilMoneyFlag + ",\"civilMoneyRadio\":5}");
        ValidWithdraw query = new ValidWithdraw();
        query.setUserAccount(user.getAccount());
        return service.queryAll(query, null);
    }

    /**
     * Lists each record as normal+discount in the DAO's order, separated by spaces, or "" when
     * none is left.
     */
    private String dml(UserInfo user) {
        StringBuilder text = new StringBuilder();
        validWithdrawDao.get(user.getAccount()).forEach(v -> text.append(v.getMormDml() + "+" + v.getDiscountDml() + " "));
        return text.toString().trim();
    }

    @Test
    void auditRowsAndDeductionsUnderEachFlag() throws Exception {
        UserInfo member = user("m", null, false);
        service.addRechargeOrder(order(member, 1000, 100, 1000));
        service.addRechargeOrderWithBalanceChecking(order(member, 500, 0, 500), 0.0);
        // The DAO lists records oldest first, so the 1000 order gets 300 bet and the 500 order
        // gets 600.
        List<ValidWithdraw> records = validWithdrawDao.get(member.getAccount());
        records.get(0).setCpDml(300.0);
        records.get(1).setCpDml(600.0);
        service.batchUpdate(records);

        // Newest first: 600 bet meets its 500; the 100 left and 300 bet meet neither 100 discount nor 1000.
        Map<String, Object> audit = audit(member, 0);
        List<ValidWithdrawVO> rows = (List<ValidWithdrawVO>) audit.get("rows");
        assertEquals(records.get(1).getId(), rows.get(0).getId());
        assertEquals(true, rows.get(0).getMormAdopt());
        assertEquals(false, rows.get(1).getDiscountAdopt());
        // Bets total 300 + 600 = 900, and the requirement totals 1000 + 100 + 500 = 1600; the
        // deduction is 100, 150 or 0 under flags 0, 1 and 2.
        assertEquals(900.0, audit.get("sumAllDml"));
        assertEquals(1600.0, audit.get("requireDML"));
        assertEquals(100.0, audit.get("sumAllDeduct"));
        assertEquals(150.0, audit(member, 1).get("sumAllDeduct"));
        assertEquals(0.0, audit(member, 2).get("sumAllDeduct"));

        jdbcTemplate.update("INSERT INTO live_rebate_detail (user_id, valid_bet_amount, remark) VALUES (?, 70, ?)",
                member.getUserId(), prefix);
        service.rollLiveRebateDML(prefix);
        assertEquals(70.0, service.querySum(member.getUserId(), null).getVideoDml());

        // A record passed by a withdrawal makes every row met.
        jdbcTemplate.update("UPDATE valid_withdraw SET status = 1 WHERE id = ?", records.get(0).getId());
        audit = audit(member, 1);
        assertEquals(0.0, audit.get("sumAllDeduct"));
        // 1100 is the 1000 normal plus the 100 discount of the record marked passed.
        assertEquals(1100.0, audit.get("yetWithdraw"));

        // Removing up to a second from now drops every record, and cleanDml also empties a record
        // added afterwards.
        service.remove(member.getUserId(), new Date(System.currentTimeMillis() + 1000));
        assertEquals("", dml(member));
        service.addRechargeOrder(order(member, 10, 0, 10));
        service.cleanDml(member.getAccount());
        assertEquals("", dml(member));
        ValidWithdraw unknown = new ValidWithdraw();
        unknown.setUserAccount(prefix + "nobody");
        refused("用户不存在", () -> service.queryAll(unknown, null));
        refused("用户不存在", () -> service.cleanDml(prefix + "nobody"));
    }

    @Test
    void adjustmentsRaiseLowerAcrossRecordsOrAreRefused() throws Exception {
        UserInfo member = user("m", null, false);
        refused("无打码量记录", () -> service.addWithdraw(order(member, 0, 0, -10)));
        // With no record, a negative adjustment is refused and a positive one creates a record;
        // the second raise adds to that record, giving 300.
        service.addWithdraw(order(member, 0, 0, 200));
        service.addWithdraw(order(member, 0, 0, 100));
        assertEquals("300.0+0.0", dml(member));

        service.addRechargeOrder(order(member, 0, 20, 50));
        // Lowering by 60 empties the second record's normal 50 and leaves 10 of its discount 20.
        service.addWithdraw(order(member, 0, 0, -60));
        assertEquals("300.0+0.0 0.0+10.0", dml(member));
        // Lowering by 305 out of 310 zeroes the first record and leaves 5.0 normal on the second;
        // the first record's remark ends with the adjustment.
        service.addWithdraw(order(member, 0, 0, -305));
        assertEquals("0.0+0.0 5.0+0.0", dml(member));
        assertTrue(validWithdrawDao.get(member.getAccount()).get(0).getRemark().endsWith("调整打码量[-305.0]-1"));
    }
}
