/*
 * Holds one bet row of esports_orders plus two transient fields, bo and matchResult. Status moves
 * from placed to waiting to settle once the match result finishes, through
 * EsportsCompetitionService.updateOrderToBeSettled. It then moves to settled when settingResult
 * passes the order to revertOrderData.
 */
package com.cz.gameplat.esports.entity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A member's bet on the play of one match result and competition type.
 */
@Table(name = "esports_orders")
public class EsportsOrders {

    @Id
    private Long id;

    private String account;

    /**
     * Together with competitionType, picks the EsportsCompetition play whose result settles this
     * order; EsportsCompetitionDao.queryForLetPoint looks the play up by the same pair.
     */
    private Long resultId;

    /**
     * An EsportsCompetitionType id that names which play of the match result the bet is on.
     */
    private Integer competitionType;

    /**
     * The option the member picked.
     */
    private String betItem;

    /**
     * Stake of the bet. For example, with odds 1.95 a won order of 100 gets winMoney 195.00.
     */
    private BigDecimal betMoney;

    private BigDecimal odds;

    /**
     * Set when settled: bet money times odds when won, 0 when lost.
     */
    private BigDecimal winMoney;

    /**
     * Copy of the play's handicap; EsportsCompetitionDao.queryForLetPoint returns the play it is
     * backfilled from.
     */
    private String betData;

    private String strong;

    /**
     * 0 placed, 2 waiting to settle, 26 settled, 1 cancelled.
     */
    private Integer status;

    private Date addTime;

    /**
     * Valid rounds of the match result, for round-count orders.
     */
    private transient Integer bo;

    /**
     * The match result named by resultId, held only in memory beside the order.
     */
    private transient EsportsMatchResult matchResult;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Long getResultId() {
        return resultId;
    }

    public void setResultId(Long resultId) {
        this.resultId = resultId;
    }

    public Integer getCompetitionType() {
        return competitionType;
    }

    public void setCompetitionType(Integer competitionType) {
        this.competitionType = competitionType;
    }

    public String getBetItem() {
        return betItem;
    }

    public void setBetItem(String betItem) {
        this.betItem = betItem;
    }

    public BigDecimal getBetMoney() {
        return betMoney;
    }

    public void setBetMoney(BigDecimal betMoney) {
        this.betMoney = betMoney;
    }

    public BigDecimal getOdds() {
        return odds;
    }

    public void setOdds(BigDecimal odds) {
        this.odds = odds;
    }

    public BigDecimal getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(BigDecimal winMoney) {
        this.winMoney = winMoney;
    }

    public String getBetData() {
        return betData;
    }

    public void setBetData(String betData) {
        this.betData = betData;
    }

    public String getStrong() {
        return strong;
    }

    public void setStrong(String strong) {
        this.strong = strong;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Integer getBo() {
        return bo;
    }

    public void setBo(Integer bo) {
        this.bo = bo;
    }

    public EsportsMatchResult getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(EsportsMatchResult matchResult) {
        this.matchResult = matchResult;
    }
}
