package com.cz.gameplat.sys.util;

import com.cz.framework.SecurityUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Makes the token a login gives a member, and reads it back from the requests the member sends
 * (the header "token").
 */
public class TokenManager {

    /**
     * A token for this member, platform, login time and address.
     */
    public static String createToken(Long uid, String customCode, Date loginDate, String ip) {
        return SecurityUtil.getMD5(uid + "|" + customCode + "|" + loginDate.getTime() + "|" + ip);
    }

    public static String getRequestToken(HttpServletRequest request) {
        return request.getHeader("token");
    }
}
