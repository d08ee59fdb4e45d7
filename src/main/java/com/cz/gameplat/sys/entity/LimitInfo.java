package com.cz.gameplat.sys.entity;

import javax.persistence.Table;

/**
 * One limit of the platform (limit_info): its name and its value as JSON, read into the limit's
 * class (see LimitEnums).
 */
@Table(name = "limit_info")
public class LimitInfo<T> {

    private String name;

    private String value;

    private transient T limit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public T getLimit() {
        return limit;
    }

    public void setLimit(T limit) {
        this.limit = limit;
    }
}
