package com.cz.gameplat.sys.limit.enums;

/**
 * The limited flag of a member (user_info.limited).
 */
public enum UserLimit {

    /**
     * Not limited.
     */
    DEFAULT(0);

    private final Integer value;

    UserLimit(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
