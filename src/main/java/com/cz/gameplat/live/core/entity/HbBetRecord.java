/*
 * A row of live_hb_bet_record. It holds the fields the common GameBetRecord list uses (bill
 * number, account, game kind and type, the three amounts, settle, bet and statistics time), plus
 * HB's own round and game ids and several more times, all as strings. No field carries @Id, and
 * every time is a String, so any ordering or range on them depends on the column type in the
 * database, not on Java.
 */
package com.cz.gameplat.live.core.entity;

import java.math.BigDecimal;

import javax.persistence.Table;

/**
 * HB下注记录：一局游戏一条，按注单号 bill_no 合并。时间以文本存取。
 */
@Table(name = "live_hb_bet_record")
public class HbBetRecord {

    private String billNo;

    private String account;

    private String gameType;

    private String brandId;

    /**
     * Stake of the round; the same role as betAmount in GameBetRecord.
     */
    private BigDecimal betAmount;

    /**
     * Payout of the round; listed as winAmount in GameBetRecord.
     */
    private BigDecimal winAmount;

    /**
     * Valid part of the stake; listed as validAmount in GameBetRecord.
     */
    private BigDecimal validAmount;

    /**
     * Integer settle flag, carried as in GameBetRecord.
     */
    private Integer settle;

    /**
     * Game kind, under the same name that GameBetRecord and QueryBetRecordParam use.
     */
    private String gameKind;

    /**
     * HB's round id, named as in HbBetRecordRep.
     */
    private String gameInstanceId;

    /**
     * HB's game id, named as in HbBetRecordRep.
     */
    private String brandGameId;

    /**
     * Bet time as text; in the bet_time column, it is what TimeType.BET_TIME filters and sorts on.
     */
    private String betTime;

    private String gmtBetTime;

    private String amesTime;

    /**
     * Statistics day as text; TimeType.STAT_TIME filters on it while sorting by bet_time.
     */
    private String statTime;

    private String rebateTime;

    /**
     * Collection time as text; TimeType.ADD_TIME both filters and sorts on add_time.
     */
    private String addTime;

    private String updateTime;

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

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public BigDecimal getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(BigDecimal betAmount) {
        this.betAmount = betAmount;
    }

    public BigDecimal getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(BigDecimal winAmount) {
        this.winAmount = winAmount;
    }

    public BigDecimal getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(BigDecimal validAmount) {
        this.validAmount = validAmount;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getGameInstanceId() {
        return gameInstanceId;
    }

    public void setGameInstanceId(String gameInstanceId) {
        this.gameInstanceId = gameInstanceId;
    }

    public String getBrandGameId() {
        return brandGameId;
    }

    public void setBrandGameId(String brandGameId) {
        this.brandGameId = brandGameId;
    }

    public String getBetTime() {
        return betTime;
    }

    public void setBetTime(String betTime) {
        this.betTime = betTime;
    }

    public String getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(String gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
    }

    public String getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(String amesTime) {
        this.amesTime = amesTime;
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
}
