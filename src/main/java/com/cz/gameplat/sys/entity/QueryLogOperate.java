/*
 * Holds the filters LogOperateDao.query applies to the operation logs: type, user name and a time
 * range.
 */
package com.cz.gameplat.sys.entity;

import java.util.Date;

/**
 * The filters of the operation-log list; a filter left empty is not applied.
 */
public class QueryLogOperate {

    private Integer type;

    private String userName;

    /**
     * Inclusive lower bound on add_time.
     */
    private Date beginDate;

    /**
     * Inclusive upper bound on add_time, so a log at exactly this time is listed.
     */
    private Date endDate;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
