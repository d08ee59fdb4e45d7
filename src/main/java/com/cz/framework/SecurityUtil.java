package com.cz.framework;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class SecurityUtil {

    /**
     * MD5 of the UTF-8 text, as lower-case hex.
     */
    public static String getMD5(String text) {
        return DigestUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMD5(String text, String charset) {
        return DigestUtils.md5Hex(text.getBytes(Charset.forName(charset)));
    }

    /**
     * The stored form of a password: its MD5 as lower-case hex.
     */
    public static String crtyMd5(String text) {
        return crtyMd5(false, text);
    }

    /**
     * MD5 of the parts joined, upper-case hex when asked.
     */
    public static String crtyMd5(boolean upperCase, String... parts) {
        String md5 = getMD5(String.join("", parts));
        return upperCase ? md5.toUpperCase() : md5;
    }
}
