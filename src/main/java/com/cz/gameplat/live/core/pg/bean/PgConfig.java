/*
 * Holds the PG settings as one Spring bean. Each field is injected by @Value from the property
 * source at startup and is only read afterwards through its getter, so there are no setters and no
 * shared mutable state.
 */
package com.cz.gameplat.live.core.pg.bean;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Values are read from live/pg-config.properties on the classpath, like HbConfig; every pg.* key
 * below must exist there.
 */
@Component
@PropertySource("classpath:live/pg-config.properties")
public class PgConfig {

    @Value("${pg.operator.token}")
    private String operatorToken;

    /**
     * The field is named securityKey but comes from the pg.secret.key property, and getSecurityKey
     * returns it as read.
     */
    @Value("${pg.secret.key}")
    private String securityKey;

    /**
     * PG API 地址，接口路径拼在其后
     */
    @Value("${pg.api.host}")
    private String apiHost;

    /**
     * 游戏启动地址
     */
    @Value("${pg.game.host}")
    private String gameHost;

    /**
     * 采集中心下注记录地址
     */
    @Value("${pg.collect.url}")
    private String collectUrl;

    /**
     * 平台前缀，PG玩家名为 前缀(去掉下划线)_会员账号
     */
    @Value("${pg.prefix}")
    private String prefix;

    @Value("${pg.currency}")
    private String currency;

    /**
     * Spring converts the property text to a boolean, so text that Spring cannot read as a boolean
     * fails bean creation.
     */
    @Value("${pg.open}")
    private boolean open;

    public String getOperatorToken() {
        return operatorToken;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getGameHost() {
        return gameHost;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isOpen() {
        return open;
    }
}
