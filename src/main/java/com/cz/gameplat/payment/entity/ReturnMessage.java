package com.cz.gameplat.payment.entity;

/**
 * What a gateway's answer means for the order: a code (0 for success) and its message.
 */
public class ReturnMessage {

    private final int code;

    private final String message;

    public ReturnMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
