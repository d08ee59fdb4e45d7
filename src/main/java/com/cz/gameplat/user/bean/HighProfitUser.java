/*
 * Carries one member's figures in five plain fields, each with a getter and setter. There are no
 * checks, defaults or derived values, so every figure stays null until it is set.
 */
package com.cz.gameplat.user.bean;

/**
 * A member whose balance and withdrawals are far above the recharges.
 */
public class HighProfitUser {

    private Long userId;

    private String account;

    /**
     * money, withdrawMoney and rechMoney are boxed Doubles, so null means not set and must be told
     * apart from 0.0 before any comparison or unboxing.
     */
    private Double money;

    private Double withdrawMoney;

    private Double rechMoney;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(Double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }
}
