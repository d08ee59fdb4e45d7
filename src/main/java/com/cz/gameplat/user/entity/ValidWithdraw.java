/*
 * Carries one valid_withdraw row as a plain bean; the rules live in ValidWithdrawDao. That DAO
 * reads records oldest first, by addTime then id, and cuts them off at a cash date. It writes back
 * cpDml, sportsDml and videoDml by id, closes open records by setting type from 0 to 1, and adds
 * live rebate betting to each member's newest status-0 record.
 */
package com.cz.gameplat.user.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One turnover-audit record of a member (valid_withdraw): a recharge (or an adjustment) with the
 * betting it requires (normal and discount) and the betting done since (lottery, sports, live video).
 * Type 0 is a record still taking betting; status 1 marks a record already passed by a withdrawal.
 */
@Table(name = "valid_withdraw")
public class ValidWithdraw {

    /**
     * id breaks ties between records with the same addTime and is the key each batchUpdate row is
     * written by. The highest status-0 id is the record the live rebate update picks.
     */
    @Id
    private Long id;

    private Long userId;

    private String userAccount;

    private Integer type;

    private Long rechId;

    private Double rechMoney;

    private Double discountMoney;

    private Double discountDml;

    /**
     * querySum sums mormDml and discountDml, but batchUpdate never writes them; it sets only
     * cpDml, sportsDml and videoDml. With no records each sum is 0 through IFNULL, and records
     * with cpDml 100 and 50 sum to 150.
     */
    private Double mormDml;

    private Double cpDml;

    private Double sportsDml;

    private Double videoDml;

    private Integer status;

    private String remark;

    /**
     * addTime is the cutoff field: a cash date keeps a record whose addTime equals it, since the
     * DAO tests add_time <= the date.
     */
    private Date addTime;

    /**
     * Both batchUpdate and the live rebate update set updateTime to the current time.
     */
    private Date updateTime;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getRechId() {
        return rechId;
    }

    public void setRechId(Long rechId) {
        this.rechId = rechId;
    }

    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }

    public Double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(Double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public Double getDiscountDml() {
        return discountDml;
    }

    public void setDiscountDml(Double discountDml) {
        this.discountDml = discountDml;
    }

    public Double getMormDml() {
        return mormDml;
    }

    public void setMormDml(Double mormDml) {
        this.mormDml = mormDml;
    }

    public Double getCpDml() {
        return cpDml;
    }

    public void setCpDml(Double cpDml) {
        this.cpDml = cpDml;
    }

    public Double getSportsDml() {
        return sportsDml;
    }

    public void setSportsDml(Double sportsDml) {
        this.sportsDml = sportsDml;
    }

    public Double getVideoDml() {
        return videoDml;
    }

    public void setVideoDml(Double videoDml) {
        this.videoDml = videoDml;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
