/*
 * Carries a member's login for its session: who the member is (uid, account, name, type), the
 * token, and when and from where the login came. AdminCache keeps one in the "tokenInfo" cache
 * under "user_" + uid, and expire puts it back to renew it.
 */
package com.cz.gameplat.sys.bean;

import java.util.Date;

/**
 * What a login gives the member: the token and who it stands for.
 */
public class TokenInfo {

    /**
     * With the "user_" prefix it forms the key of the member's entries in the "tokenInfo" and
     * "online" caches; uid 42 gives "user_42".
     */
    private Long uid;

    /**
     * TokenManager.getRequestToken reads a token from the request header "token", so a request is
     * matched to a login by this string.
     */
    private String token;

    /**
     * TokenManager.createToken hashes a login time's milliseconds with the uid, platform code and
     * IP, so a token rebuilt from another Date or address comes out different.
     */
    private Date loginDate;

    private Integer expiresIn;

    private String deviceType;

    private String loginIp;

    private String account;

    private String name;

    private String colour;

    private String type;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
