package com.cz.gameplat.log.annotation;

/**
 * The kinds of operation log (log_operate.type).
 */
public enum LogType {

    /**
     * A member edited in the back office.
     */
    HY(1),

    /**
     * A turnover requirement adjusted.
     */
    AddDML(2);

    private final Integer value;

    LogType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
