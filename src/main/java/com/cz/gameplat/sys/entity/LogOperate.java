/*
 * Maps a row of log_operate: the user, a numeric type, the content and the time it was added.
 */
package com.cz.gameplat.sys.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An operation log (log_operate): who did what, of which kind, when.
 */
@Table(name = "log_operate")
public class LogOperate {

    /**
     * batchInsert leaves this out of its columns, so a queued log needs no id.
     */
    @Id
    private Long id;

    private Long userId;

    private String userName;

    /**
     * Matched exactly by both LogOperateDao queries.
     */
    private Integer type;

    /**
     * queryPage matches it either inside the text or exactly, as its contentFuzzy flag says.
     */
    private String content;

    /**
     * The time the queries bound inclusively and order by, and the one clean compares strictly
     * with its cut-off.
     */
    private Date addTime;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
