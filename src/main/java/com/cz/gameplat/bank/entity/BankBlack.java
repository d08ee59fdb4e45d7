/*
 * Holds a card number, mapped to the card_no column by the base DAO's snake_case naming.
 */
package com.cz.gameplat.bank.entity;

import javax.persistence.Table;

/**
 * A blacklisted bank card (bank_black).
 */
@Table(name = "bank_black")
public class BankBlack {

    private String cardNo;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
