package com.cz.framework.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class HttpUtil {

    /**
     * The client's address: the first of X-Forwarded-For when a proxy set it, else the peer's.
     */
    public static String getforwardedForIP(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwarded)) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    /**
     * The kind of device a user agent names: android, ios or pc.
     */
    public static String parseDeviceType(String userAgent) {
        String ua = StringUtils.defaultString(userAgent).toLowerCase();
        if (ua.contains("android")) {
            return "android";
        }
        if (ua.contains("iphone") || ua.contains("ipad") || ua.contains("ios")) {
            return "ios";
        }
        return "pc";
    }
}
