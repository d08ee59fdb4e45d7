/*
 * Carries one bet record as plain fields with getters and setters and no logic. PgBetRecordDao
 * turns it into text in its column order, so each field here matches one of its columns.
 */
package com.cz.gameplat.live.core.pg.entity;

import java.math.BigDecimal;

import javax.persistence.Table;

/**
 * PG下注记录，由采集中心提供：按注单号 bill_no 合并，row_version 为采集中心的递增版本号。时间以文本存取。
 */
@Table(name = "live_pg_bet_record")
public class PgBetRecord {

    /**
     * PgBetRecordDao's primary key column and the first of its saved values.
     */
    private String billNo;

    /**
     * Saved by PgBetRecordDao but not among its update columns.
     */
    private String account;

    private String gameType;

    private String gameKind;

    /**
     * BigDecimal keeps decimal amounts exact; PgBetRecordDao writes it with toString, and a null
     * amount is written as null.
     */
    private BigDecimal betAmount;

    private BigDecimal validAmount;

    private BigDecimal winAmount;

    /**
     * An Integer, so it can be null, and PgBetRecordDao then writes null rather than a number.
     */
    private Integer settle;

    /**
     * Kept as text and passed through unparsed, so its format is whatever the record was filled
     * with.
     */
    private String betTime;

    private String statTime;

    private String rebateTime;

    /**
     * Like account, a saved column that PgBetRecordDao leaves out of its update columns.
     */
    private String addTime;

    private String updateTime;

    /**
     * A Long, so it can be null; it is written as its decimal digits, e.g. 42 as "42".
     */
    private Long rowVersion;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public BigDecimal getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(BigDecimal betAmount) {
        this.betAmount = betAmount;
    }

    public BigDecimal getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(BigDecimal validAmount) {
        this.validAmount = validAmount;
    }

    public BigDecimal getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(BigDecimal winAmount) {
        this.winAmount = winAmount;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public String getBetTime() {
        return betTime;
    }

    public void setBetTime(String betTime) {
        this.betTime = betTime;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(Long rowVersion) {
        this.rowVersion = rowVersion;
    }
}
