/*
 * Groups three entity objects and one flag for a member's detail, with plain accessors and no
 * logic; the entities are held by reference, not copied.
 */
package com.cz.gameplat.user.bean;

import com.cz.gameplat.user.entity.UserBank;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

/**
 * A member's detail: profile, wallet and bank card, and whether the password is still the default.
 */
public class UserInfoVO {

    /**
     * Nothing here checks that userInfo, extInfo and userBank belong to the same member, and each
     * can be null on its own.
     */
    private UserInfo userInfo;

    private UserExtInfo extInfo;

    private UserBank userBank;

    /**
     * A primitive boolean, so it defaults to false when never set, and its getter is
     * isDefaultPassword.
     */
    private boolean defaultPassword;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(UserExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public UserBank getUserBank() {
        return userBank;
    }

    public void setUserBank(UserBank userBank) {
        this.userBank = userBank;
    }

    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }
}
