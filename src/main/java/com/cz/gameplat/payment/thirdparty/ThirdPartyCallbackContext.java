/*
 * Carries the merchant settings and charset that a dispatcher's asyncCallback is given; plain
 * fields, no logic.
 */
package com.cz.gameplat.payment.thirdparty;

import java.util.Map;

/**
 * The merchant's configuration a notification is checked with.
 */
public class ThirdPartyCallbackContext {

    private Map<String, String> merchantParameters;

    /**
     * Stays UTF-8 unless a setter changes it, so an unset context still names a charset.
     */
    private String charset = "UTF-8";

    public Map<String, String> getMerchantParameters() {
        return merchantParameters;
    }

    public void setMerchantParameters(Map<String, String> merchantParameters) {
        this.merchantParameters = merchantParameters;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
