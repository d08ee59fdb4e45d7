package com.cz.gameplat.bank.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.bank.entity.BankBlack;

import org.springframework.stereotype.Repository;

/**
 * DAO for bank_black, the blacklisted bank cards.
 */
@Repository
public class BankBlackDao extends MysqlBaseDaoImpl<BankBlack, Long> {

    /**
     * The blacklist entry of the card number; null when the card is not on it.
     */
    public BankBlack queryByCardNo(BankBlack bankBlack) {
        return buildSelect().addSql(" WHERE card_no = ?").addArg(bankBlack.getCardNo()).queryOne();
    }
}
