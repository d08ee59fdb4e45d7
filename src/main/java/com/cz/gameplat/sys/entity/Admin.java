/*
 * Maps a row of the admin table, its id and account.
 */
package com.cz.gameplat.sys.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A back-office operator (admin).
 */
@Table(name = "admin")
public class Admin {

    /**
     * The primary key of the admin row.
     */
    @Id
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
