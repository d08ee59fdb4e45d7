package com.cz.gameplat.bank.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A blacklisted bank card (bank_black).
 */
@Table(name = "bank_black")
public class BankBlack {

    @Id
    private Long id;

    private String cardNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
