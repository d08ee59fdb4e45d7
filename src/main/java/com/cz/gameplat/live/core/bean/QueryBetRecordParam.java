/*
 * Carries the filters and sort of one bet-record query from the back office to a BetRecordDao.
 * Every field is a plain optional value, and the class sets no defaults.
 */
package com.cz.gameplat.live.core.bean;

import java.util.Date;

/**
 * Filters of a bet-record list: member, agent line (super path prefix), statistics day, game kind,
 * a time range on the column the time type names, and the sort.
 */
public class QueryBetRecordParam {

    private String account;

    /**
     * Prefix of member paths, so one value selects every member whose path starts with it.
     */
    private String userPaths;

    /**
     * Statistics day as text, as opposed to the date range below.
     */
    private String statTime;

    private String gameKind;

    /**
     * Start of the time range, applied to the column TimeType.getValue(timeType).getField() names.
     * A null or unknown timeType resolves to BET_TIME, so the range then falls on bet_time.
     */
    private Date betStartDate;

    /**
     * End of the time range, on that same column.
     */
    private Date betEndDate;

    /**
     * @see com.cz.gameplat.live.core.constants.TimeType
     */
    private Integer timeType;

    /**
     * Sort column. TimeType.getOrderField gives the default per time type: bet_time for both
     * BET_TIME and STAT_TIME, and add_time for ADD_TIME.
     */
    private String orderByField;

    /**
     * Sort direction, paired with orderByField.
     */
    private String orderBySort;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserPaths() {
        return userPaths;
    }

    public void setUserPaths(String userPaths) {
        this.userPaths = userPaths;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public Date getBetStartDate() {
        return betStartDate;
    }

    public void setBetStartDate(Date betStartDate) {
        this.betStartDate = betStartDate;
    }

    public Date getBetEndDate() {
        return betEndDate;
    }

    public void setBetEndDate(Date betEndDate) {
        this.betEndDate = betEndDate;
    }

    public Integer getTimeType() {
        return timeType;
    }

    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }

    public String getOrderByField() {
        return orderByField;
    }

    public void setOrderByField(String orderByField) {
        this.orderByField = orderByField;
    }

    public String getOrderBySort() {
        return orderBySort;
    }

    public void setOrderBySort(String orderBySort) {
        this.orderBySort = orderBySort;
    }
}
