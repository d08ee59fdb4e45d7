package com.cz.framework.exception;

/**
 * A refusal the caller shows the member: a code and a message (or message key).
 */
public class BusinessException extends Exception {

    private final String code;

    public BusinessException(String msg) {
        this(null, msg, null);
    }

    public BusinessException(String msg, Object[] args) {
        this(null, msg, args);
    }

    public BusinessException(String code, String msg, Object[] args) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
