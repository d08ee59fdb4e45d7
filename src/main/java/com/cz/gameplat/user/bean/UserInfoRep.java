/*
 * Extends the user entity with seventeen display fields, so one object carries both the stored
 * user columns and the extra list figures. Every added field is a boxed type with a plain accessor
 * and no logic, so each stays null when nothing fills it. online is a Boolean, so it can be null
 * as well as true or false. Dates are stored and returned as the same reference, not copied.
 */
package com.cz.gameplat.user.bean;

import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;

/**
 * A member as the lists show it: the user_info row with its wallet figures, bank text and online flag.
 */
public class UserInfoRep extends UserInfo {

    private Double money;

    /**
     * loginIp with loginTime and lastLoginIp with lastLoginTime are two independent pairs; nothing
     * here moves the current values into the last ones.
     */
    private String loginIp;

    private Date loginTime;

    private String lastLoginIp;

    private Date lastLoginTime;

    private Double points;

    /**
     * The rech fields hold a count, a sum and a time as three separate values, and the uw fields
     * follow the same pattern; none is derived from another in this class.
     */
    private Integer rechCount;

    private Double rechMoney;

    private Date rechTime;

    private Integer uwCount;

    private Double uwMoney;

    private Date uwTime;

    private Double dmlMoney;

    private Integer lowerNum;

    private String userBank;

    /**
     * Stored exactly as set; it is not computed from loginTime or lastLoginTime here.
     */
    private Integer daysWithoutLogin;

    private Boolean online;

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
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

    public Double getDmlMoney() {
        return dmlMoney;
    }

    public void setDmlMoney(Double dmlMoney) {
        this.dmlMoney = dmlMoney;
    }

    public Integer getLowerNum() {
        return lowerNum;
    }

    public void setLowerNum(Integer lowerNum) {
        this.lowerNum = lowerNum;
    }

    public String getUserBank() {
        return userBank;
    }

    public void setUserBank(String userBank) {
        this.userBank = userBank;
    }

    public Integer getDaysWithoutLogin() {
        return daysWithoutLogin;
    }

    public void setDaysWithoutLogin(Integer daysWithoutLogin) {
        this.daysWithoutLogin = daysWithoutLogin;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }
}
