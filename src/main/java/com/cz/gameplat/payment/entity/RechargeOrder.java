/*
 * Maps one recharge_order row as plain fields with getters and setters and no logic.
 * RechargeOrderDao reads and writes it, and its updateUserColor uses only userId and userColor.
 */
package com.cz.gameplat.payment.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A member's recharge order (recharge_order): amounts, discount and the betting they require.
 */
@Table(name = "recharge_order")
public class RechargeOrder {

    @Id
    private Long id;

    /**
     * updateUserColor matches rows by this value, so every order of the member is changed, not
     * only this one.
     */
    private Long userId;

    private String userAccount;

    /**
     * Double holds amounts as binary fractions, so a value such as 0.1 is not exact and sums may
     * drift in the last digits.
     */
    private Double amount;

    private Double discountAmount;

    private Double discountDml;

    private Double normalDml;

    private String remarks;

    /**
     * The value that updateUserColor copies onto all of the member's orders.
     */
    private String userColor;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Double getDiscountDml() {
        return discountDml;
    }

    public void setDiscountDml(Double discountDml) {
        this.discountDml = discountDml;
    }

    public Double getNormalDml() {
        return normalDml;
    }

    public void setNormalDml(Double normalDml) {
        this.normalDml = normalDml;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUserColor() {
        return userColor;
    }

    public void setUserColor(String userColor) {
        this.userColor = userColor;
    }
}
