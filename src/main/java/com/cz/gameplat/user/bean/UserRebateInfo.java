/*
 * Pairs a member's id and account with a rebate value and a superPath string, all plain fields
 * with accessors and no logic.
 */
package com.cz.gameplat.user.bean;

/**
 * A member's rebate and place in the agent tree.
 */
public class UserRebateInfo {

    private Long userId;

    private String account;

    private Double rebate;

    /**
     * Kept as a single String; it is not split or parsed here.
     */
    private String superPath;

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

    public Double getRebate() {
        return rebate;
    }

    public void setRebate(Double rebate) {
        this.rebate = rebate;
    }

    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }
}
