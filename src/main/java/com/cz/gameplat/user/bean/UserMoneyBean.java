/*
 * Carries a wallet change in eleven plain fields with getters and setters. The class performs no
 * arithmetic, and every field starts null, so a field left unset can be told apart from a zero
 * amount.
 */
package com.cz.gameplat.user.bean;

import java.util.Date;

/**
 * A change of a member's wallet: the amounts to add, the times to set, and the balance the change
 * was computed from (origMoney).
 */
public class UserMoneyBean {

    private Long userId;

    /**
     * money and origMoney are independent here; nothing computes one from the other or checks that
     * a result stays non-negative.
     */
    private Double money;

    private Double origMoney;

    private Double points;

    /**
     * The rech group and the uw group each hold a count, a sum and a time that are set separately;
     * nothing here keeps the three consistent.
     */
    private Integer rechCount;

    private Double rechMoney;

    private Date rechTime;

    private Integer uwCount;

    private Double uwMoney;

    private Date uwTime;

    /**
     * incomeMoney is a further Double, not tied to money or points in this class.
     */
    private Double incomeMoney;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getOrigMoney() {
        return origMoney;
    }

    public void setOrigMoney(Double origMoney) {
        this.origMoney = origMoney;
    }

    public Double getPoints() {
        return points;
    }

    public void setPoints(Double points) {
        this.points = points;
    }

    public Integer getRechCount() {
        return rechCount;
    }

    public void setRechCount(Integer rechCount) {
        this.rechCount = rechCount;
    }

    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }

    public Date getRechTime() {
        return rechTime;
    }

    public void setRechTime(Date rechTime) {
        this.rechTime = rechTime;
    }

    public Integer getUwCount() {
        return uwCount;
    }

    public void setUwCount(Integer uwCount) {
        this.uwCount = uwCount;
    }

    public Double getUwMoney() {
        return uwMoney;
    }

    public void setUwMoney(Double uwMoney) {
        this.uwMoney = uwMoney;
    }

    public Date getUwTime() {
        return uwTime;
    }

    public void setUwTime(Date uwTime) {
        this.uwTime = uwTime;
    }

    public Double getIncomeMoney() {
        return incomeMoney;
    }

    public void setIncomeMoney(Double incomeMoney) {
        this.incomeMoney = incomeMoney;
    }
}
