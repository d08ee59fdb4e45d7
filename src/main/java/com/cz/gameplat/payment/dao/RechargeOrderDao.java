package com.cz.gameplat.payment.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.entity.RechargeOrder;

import org.springframework.stereotype.Repository;

/**
 * DAO for recharge_order.
 */
@Repository
public class RechargeOrderDao extends MysqlBaseDaoImpl<RechargeOrder, Long> {

    /**
     * Gives every recharge order of the member the member's colour.
     */
    public int updateUserColor(RechargeOrder rechargeOrder) {
        return buildUpdate().addSql("user_color = ? WHERE user_id = ?")
                .addArgs(rechargeOrder.getUserColor(), rechargeOrder.getUserId()).execSQL();
    }
}
