package com.cz.gameplat.payment.constant;

/**
 * The number a yes flag is stored as.
 */
public enum TrueFalse {

    TRUE(1);

    private final int value;

    TrueFalse(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
