package com.cz.gameplat.sys.entity;

import javax.persistence.Table;

/**
 * One setting of the platform (config), found by name and key.
 */
@Table(name = "config")
public class Config {

    private String name;

    private String configKey;

    private String configValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
