/*
 * Shared shape in which any live game's bet records are listed. BetRecordDao.queryPageBetRecord
 * returns pages of it, and queryBetRecordTotal returns a single instance holding the sums. Times
 * are text and amounts BigDecimal, so each platform's rows map in without conversion here.
 */
package com.cz.gameplat.live.core.bean;

import java.math.BigDecimal;

/**
 * A bet record of any live game as the back office lists it; the totals use only the three amounts.
 */
public class GameBetRecord {

    /**
     * The platform's bill number for the bet.
     */
    private String billNo;

    private String account;

    private String gameKind;

    private String gameType;

    /**
     * Stake of the bet; in the total row, the sum over every record the filters match.
     */
    private BigDecimal betAmount;

    /**
     * Part of the stake counted as valid, summed the same way in the total row.
     */
    private BigDecimal validAmount;

    /**
     * Payout of the bet, also summed in the total row.
     */
    private BigDecimal winAmount;

    private Integer settle;

    /**
     * Bet time as text; TimeType.BET_TIME filters and sorts on the bet_time column.
     */
    private String betTime;

    /**
     * Statistics day as text; TimeType.STAT_TIME filters on stat_time but still sorts by bet_time.
     */
    private String statTime;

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

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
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
}
