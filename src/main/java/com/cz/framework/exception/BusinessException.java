package com.cz.framework.exception;

/**
 * A refusal the caller shows the member: a code, a message (or message key) and its arguments.
 */
public class BusinessException extends Exception {

    private final String code;

    private final Object[] args;

    public BusinessException(String msg) {
        this(null, msg, null);
    }

    public BusinessException(String msg, Object[] args) {
        this(null, msg, args);
    }

    public BusinessException(String code, String msg, Object[] args) {
        super(msg);
        this.code = code;
        this.args = args;
    }

    public String getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }
}
