package com.cz.gameplat.thirdparty.util;

import java.math.BigDecimal;

/**
 * Amounts (yuan, BigDecimal) as the strings gateways use, and back: yuan with two decimals, or
 * whole cents.
 */
public class MoneyUtils {

    /**
     * 12.5 gives "12.50".
     */
    public static String toYuanStr(BigDecimal amount) {
        return amount.setScale(2).toPlainString();
    }

    /**
     * 12.5 gives "1250".
     */
    public static String toCentStr(BigDecimal amount) {
        return amount.movePointRight(2).setScale(0).toPlainString();
    }

    /**
     * "12.50" gives 12.50.
     */
    public static BigDecimal fromYuanStr(String yuan) {
        return new BigDecimal(yuan).setScale(2);
    }

    /**
     * "1250" gives 12.50.
     */
    public static BigDecimal fromCentStr(String cent) {
        return new BigDecimal(cent).movePointLeft(2).setScale(2);
    }
}
