/*
 * Holds the HB connection settings, which Spring fills from keys under hb. in
 * live/hb-config.properties on the classpath when the component is created. Callers read the brand
 * id, the login and operate API hosts, the API key, the currency code and the open switch through
 * the getters.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/hb-config.properties")
public class HbConfig {

    @Value("${hb.brandid}")
    private String brandid;

    @Value("${hb.loginapi.host}")
    private String loginapi;

    @Value("${hb.operateapi.host}")
    private String operateapi;

    @Value("${hb.api.key}")
    private String apiKey;

    @Value("${hb.currencyCode}")
    private String currencyCode;

    /**
     * Spring converts the property text to a boolean. Unlike the other fields, this one has only a
     * getter, so it keeps the loaded value.
     */
    @Value("${hb.open}")
    private boolean open;

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getLoginapi() {
        return loginapi;
    }

    public void setLoginapi(String loginapi) {
        this.loginapi = loginapi;
    }

    public String getOperateapi() {
        return operateapi;
    }

    public void setOperateapi(String operateapi) {
        this.operateapi = operateapi;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public boolean isOpen() {
        return open;
    }
}
