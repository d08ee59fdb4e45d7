/*
 * Holds four optional filters. ESportsOrderDao.queryOrderDetail adds a condition only for each one
 * that is set, and a blank account counts as unset.
 */
package com.cz.gameplat.esports.bean;

/**
 * Filters of the order detail page; absent ones filter nothing.
 */
public class EsportsOrderQueryVO {

    private String account;

    /**
     * Boxed types let each number stay null when it is not chosen, so 0 can still be used as a
     * real filter value.
     */
    private Long resultId;

    private Integer competitionType;

    private Integer status;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
