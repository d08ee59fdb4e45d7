package com.cz.framework.exception;

/**
 * Thrown inside a transaction to roll it back.
 */
public class TransactionException extends RuntimeException {

    public TransactionException(String msg) {
        super(msg);
    }
}
