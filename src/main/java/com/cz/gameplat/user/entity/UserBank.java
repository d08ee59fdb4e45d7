/*
 * Moves one bank-card row between user_bank and its callers as a plain bean of fields with getter
 * and setter pairs and no logic; unset fields stay null, and addTime and updateTime hold only what
 * a caller stores.
 */
package com.cz.gameplat.user.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A member's bank card (user_bank, one row a member).
 */
@Table(name = "user_bank")
public class UserBank {

    @Id
    private Long userId;

    private String cardNo;

    private String bankName;

    private String subAddress;

    private Date addTime;

    private Date updateTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSubAddress() {
        return subAddress;
    }

    public void setSubAddress(String subAddress) {
        this.subAddress = subAddress;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
