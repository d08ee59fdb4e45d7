package com.cz.gameplat.payment.constant;

/**
 * A yes/no flag stored as a number.
 */
public enum TrueFalse {

    FALSE(0),

    TRUE(1);

    private final int value;

    TrueFalse(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
