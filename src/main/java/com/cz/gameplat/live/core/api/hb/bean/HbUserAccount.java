package com.cz.gameplat.live.core.api.hb.bean;

/**
 * A member's HB player: the name and password HB knows him by, his agent and the address he plays
 * from.
 */
public class HbUserAccount {

    private String username;

    private String password;

    private String userAgent;

    private String playerHostAddress;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getPlayerHostAddress() {
        return playerHostAddress;
    }

    public void setPlayerHostAddress(String playerHostAddress) {
        this.playerHostAddress = playerHostAddress;
    }
}
