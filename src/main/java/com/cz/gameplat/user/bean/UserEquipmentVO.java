/*
 * Bundles four String values describing a login's source, each with a plain getter and setter;
 * none is parsed or checked here and all start null.
 */
package com.cz.gameplat.user.bean;

/**
 * Where a member logs in from: address, user agent, system and the site's base URL.
 */
public class UserEquipmentVO {

    private String ipAddress;

    private String userAgent;

    private String macOs;

    /**
     * The accessors keep the upper-case URL in their names, as getBaseURL and setBaseURL, which
     * matters to anything that maps properties by name.
     */
    private String baseURL;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getMacOs() {
        return macOs;
    }

    public void setMacOs(String macOs) {
        this.macOs = macOs;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }
}
