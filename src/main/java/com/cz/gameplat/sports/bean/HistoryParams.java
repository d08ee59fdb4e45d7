package com.cz.gameplat.sports.bean;

import java.util.Date;

/**
 * Filters of the order pages: the member and the days the orders were placed in; absent ones
 * filter nothing.
 */
public class HistoryParams {

    private String account;

    private Date startTime;

    private Date endTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
