package com.cz.gameplat.sys.limit.enums;

/**
 * How wrong passwords limit a member (LoginLimit.errorPwdLimit).
 */
public enum ErrorPwdLimit {

    /**
     * Refused while the wrong-password count has reached the limit's count.
     */
    DEFAULT(0),

    /**
     * At the limit's count the member is limited (state 2) until an admin relieves it.
     */
    ADMIN_RELIEVE(1);

    private final Integer value;

    ErrorPwdLimit(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
