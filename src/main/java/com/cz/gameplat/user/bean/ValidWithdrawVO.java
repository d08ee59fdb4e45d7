/*
 * Holds one audit row as twenty plain fields with getters and setters. No requirement, deduction
 * or pass flag is computed here, so each value is only what the caller set. Numbers and flags are
 * boxed types, so any of them can be null.
 */
package com.cz.gameplat.user.bean;

/**
 * One row of the turnover audit: a record's window, its requirements, whether each was met and
 * what is deducted from the withdrawal for it.
 */
public class ValidWithdrawVO {

    private Long id;

    private Long userId;

    private String userAccount;

    /**
     * beginTime and endTime are Strings, not Dates, so no format is enforced; comparing them as
     * text only orders them correctly if every value uses the same fixed format.
     */
    private String beginTime;

    private String endTime;

    private Double rechMoney;

    private Double discountMoney;

    /**
     * cpDml, sportsDml and videoDml are three separate Doubles; nothing here adds them up or
     * compares them with discountDml or mormDml.
     */
    private Double cpDml;

    private Double sportsDml;

    private Double videoDml;

    private Double discountDml;

    /**
     * discountAdopt, mormAdopt and civilMoneyFlag are boxed Booleans, so each can be null as well
     * as true or false; code testing one in a plain if must handle null first, or unboxing throws
     * NullPointerException.
     */
    private Boolean discountAdopt;

    private Double discountDeduct;

    private Double mormDml;

    /**
     * relaxQuota is a Double set beside mormDml; nothing here applies it to mormDml.
     */
    private Double relaxQuota;

    private Boolean mormAdopt;

    private Boolean civilMoneyFlag;

    private Double mormDeduct;

    /**
     * allDeduct is stored on its own; this class does not set it to discountDeduct plus
     * mormDeduct, so the three can disagree if a caller sets them separately.
     */
    private Double allDeduct;

    /**
     * status is an Integer with no range check here.
     */
    private Integer status;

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

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public Double getDiscountDml() {
        return discountDml;
    }

    public void setDiscountDml(Double discountDml) {
        this.discountDml = discountDml;
    }

    public Boolean getDiscountAdopt() {
        return discountAdopt;
    }

    public void setDiscountAdopt(Boolean discountAdopt) {
        this.discountAdopt = discountAdopt;
    }

    public Double getDiscountDeduct() {
        return discountDeduct;
    }

    public void setDiscountDeduct(Double discountDeduct) {
        this.discountDeduct = discountDeduct;
    }

    public Double getMormDml() {
        return mormDml;
    }

    public void setMormDml(Double mormDml) {
        this.mormDml = mormDml;
    }

    public Double getRelaxQuota() {
        return relaxQuota;
    }

    public void setRelaxQuota(Double relaxQuota) {
        this.relaxQuota = relaxQuota;
    }

    public Boolean getMormAdopt() {
        return mormAdopt;
    }

    public void setMormAdopt(Boolean mormAdopt) {
        this.mormAdopt = mormAdopt;
    }

    public Boolean getCivilMoneyFlag() {
        return civilMoneyFlag;
    }

    public void setCivilMoneyFlag(Boolean civilMoneyFlag) {
        this.civilMoneyFlag = civilMoneyFlag;
    }

    public Double getMormDeduct() {
        return mormDeduct;
    }

    public void setMormDeduct(Double mormDeduct) {
        this.mormDeduct = mormDeduct;
    }

    public Double getAllDeduct() {
        return allDeduct;
    }

    public void setAllDeduct(Double allDeduct) {
        this.allDeduct = allDeduct;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
