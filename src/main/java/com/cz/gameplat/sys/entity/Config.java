package com.cz.gameplat.sys.entity;

import javax.persistence.Table;

/**
 * The value of one setting of the platform (config), found by name and key.
 */
@Table(name = "config")
public class Config {

    private String configValue;

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
