package com.cz.gameplat.sys.enums;

/**
 * The settings read from config, by name and key.
 */
public enum ConfigEnums {

    /**
     * The deepest agent level that may take members below it; 0 or less for no limit.
     */
    DlMaxNumber("dl", "maxNumber");

    private final String name;

    private final String key;

    ConfigEnums(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
