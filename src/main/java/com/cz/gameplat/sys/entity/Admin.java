package com.cz.gameplat.sys.entity;

/**
 * A back-office operator.
 */
public class Admin {

    private Long id;

    private String account;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
