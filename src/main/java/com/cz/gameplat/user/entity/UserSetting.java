package com.cz.gameplat.user.entity;

import javax.persistence.Table;

/**
 * One setting of a member (user_setting), by type: e.g. the favourite lottery game ids.
 */
@Table(name = "user_setting")
public class UserSetting {

    private Long userId;

    private String type;

    private String data;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
