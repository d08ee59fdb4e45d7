/*
 * Maps a row of log_user_login: the member, the login's type, IP, address, IP info, source and
 * user agent, and its time. One extra field, accountFuzzy, serves only as a search flag.
 */
package com.cz.gameplat.sys.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A login log (log_user_login): the member, where from and when.
 */
@Table(name = "log_user_login")
public class LogUserLogin {

    /**
     * batchInsert writes ten columns without it, so a queued login log needs no id.
     */
    @Id
    private Long id;

    private Long userId;

    /**
     * The query matches it exactly or inside the text, as accountFuzzy says.
     */
    private String account;

    private String userName;

    /**
     * Unlike LogOperate's type this one is a String, matched exactly by the query.
     */
    private String type;

    private String loginIp;

    private String loginAddress;

    private String ipInfo;

    private String loginSource;

    private String userAgent;

    /**
     * The time the query bounds inclusively and orders by, and the one clean deletes strictly
     * before.
     */
    private Date loginTime;

    /**
     * Not among the columns batchInsert writes; LogUserLoginDao reads it only to choose between a
     * contains and an exact match on account, and null counts as false.
     */
    private transient Boolean accountFuzzy;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getLoginAddress() {
        return loginAddress;
    }

    public void setLoginAddress(String loginAddress) {
        this.loginAddress = loginAddress;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public Boolean getAccountFuzzy() {
        return accountFuzzy;
    }

    public void setAccountFuzzy(Boolean accountFuzzy) {
        this.accountFuzzy = accountFuzzy;
    }
}
