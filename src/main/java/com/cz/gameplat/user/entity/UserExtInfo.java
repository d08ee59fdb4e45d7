/*
 * Carries one user_ext_info row between the table and its callers as a plain bean. Each column is
 * a private field with a getter and setter pair, and nothing here adjusts one field when another
 * changes. Balances and totals are Doubles and counts are Integers, all nullable. A caller that
 * adds to money or a count must read, unbox and write back the value itself, handling null first.
 */
package com.cz.gameplat.user.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A member's wallet and counters (user_ext_info, one row a member): balance, points, recharge and
 * withdraw totals, fund password, last logins, members below and team size.
 */
@Table(name = "user_ext_info")
public class UserExtInfo {

    @Id
    private Long userId;

    private String account;

    /**
     * money and points are Double, so amounts are binary floating point: 0.1 plus 0.2 gives
     * 0.30000000000000004, and rounding has to happen where the value is shown or compared.
     */
    private Double money;

    private Double points;

    /**
     * rechCount, rechMoney and rechTime form one group, and uwCount, uwMoney and uwTime form
     * another; each group's count, total and time are set separately, so a caller must update all
     * three together.
     */
    private Integer rechCount;

    private Double rechMoney;

    private Date rechTime;

    private Integer uwCount;

    private Double uwMoney;

    private Date uwTime;

    private Double incomeMoney;

    private String fundPwd;

    private String loginIp;

    private Date loginTime;

    /**
     * lowerNum and teamNum are stored counts, not worked out from the agent tree here, so they
     * change only when a caller sets them.
     */
    private Integer lowerNum;

    private Integer teamNum;

    private Date updateTime;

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

    public String getFundPwd() {
        return fundPwd;
    }

    public void setFundPwd(String fundPwd) {
        this.fundPwd = fundPwd;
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

    public Integer getLowerNum() {
        return lowerNum;
    }

    public void setLowerNum(Integer lowerNum) {
        this.lowerNum = lowerNum;
    }

    public Integer getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(Integer teamNum) {
        this.teamNum = teamNum;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
