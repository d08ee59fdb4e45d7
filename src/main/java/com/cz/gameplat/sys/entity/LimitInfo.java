package com.cz.gameplat.sys.entity;

/**
 * One limit of the platform (a limit_info row), its JSON value read into the limit's class (see
 * LimitEnums).
 */
public class LimitInfo<T> {

    private T limit;

    public T getLimit() {
        return limit;
    }

    public void setLimit(T limit) {
        this.limit = limit;
    }
}
