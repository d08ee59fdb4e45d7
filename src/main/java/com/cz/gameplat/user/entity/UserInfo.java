/*
 * Carries one user_info row, for a member or an agent, between the table and its callers as a
 * plain bean. Each column is a private field behind a getter and setter pair, with no checks or
 * derived values. superId, superName and superPath describe the same parent link, but nothing here
 * keeps them in step, so a caller that moves a member must set all three. state is read through
 * UserStates. Every field is a reference type, so unset columns read as null.
 */
package com.cz.gameplat.user.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A member or agent (user_info): account, password, place in the agent tree (super_path holds every
 * account from the top down to this one, each between slashes), type, state and profile.
 */
@Table(name = "user_info")
public class UserInfo {

    @Id
    private Long userId;

    private String account;

    private String password;

    /**
     * superId and superName point at the direct parent, and superPath holds the whole chain. For a
     * member c3 under b2, which is under top agent a1, the path reads /a1/b2/c3/, and the last
     * account in it is this one.
     */
    private Long superId;

    private String superName;

    /**
     * Because each account sits between slashes, a prefix test on /a1/b2/ finds b2 and every
     * account below it. It skips a sibling such as b22, whose path starts /a1/b22/.
     */
    private String superPath;

    private Integer dlLevel;

    /**
     * isDl is a Boolean object, so besides true and false it can be null, and a bare if on it
     * throws NullPointerException when the column was null.
     */
    private Boolean isDl;

    /**
     * rebate is a Double, with the same floating-point rounding as the rebate of a promotion link.
     */
    private Double rebate;

    private String type;

    /**
     * state holds a UserStates value, 0 for DISABLE and 1 for DEFAULT. UserStates.isLogin returns
     * false for null and 0 and true for anything else, so a state of 2 passes it too.
     */
    private Integer state;

    private Integer limited;

    private Integer limitRech;

    private String hyLevel;

    private String fullName;

    private String nickname;

    private String fk;

    private String userColor;

    private String phone;

    private String weixin;

    private String email;

    private String qq;

    private Integer limitBet;

    private Integer receive;

    private Integer isDayWage;

    /**
     * birthday is a java.util.Date, an instant with a time of day, so comparing two birthdays by
     * date alone needs the time part dropped first.
     */
    private Date birthday;

    private String address;

    private Integer perfectInfo;

    private String userMemo;

    private Date addTime;

    private Date updateTime;

    /**
     * The transient modifier keeps userAmount out of Java serialization of this bean; it is the
     * only field here marked so.
     */
    private transient Integer userAmount;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getSuperId() {
        return superId;
    }

    public void setSuperId(Long superId) {
        this.superId = superId;
    }

    public String getSuperName() {
        return superName;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    public Integer getDlLevel() {
        return dlLevel;
    }

    public void setDlLevel(Integer dlLevel) {
        this.dlLevel = dlLevel;
    }

    public Boolean getIsDl() {
        return isDl;
    }

    public void setIsDl(Boolean isDl) {
        this.isDl = isDl;
    }

    public Double getRebate() {
        return rebate;
    }

    public void setRebate(Double rebate) {
        this.rebate = rebate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getLimited() {
        return limited;
    }

    public void setLimited(Integer limited) {
        this.limited = limited;
    }

    public Integer getLimitRech() {
        return limitRech;
    }

    public void setLimitRech(Integer limitRech) {
        this.limitRech = limitRech;
    }

    public String getHyLevel() {
        return hyLevel;
    }

    public void setHyLevel(String hyLevel) {
        this.hyLevel = hyLevel;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFk() {
        return fk;
    }

    public void setFk(String fk) {
        this.fk = fk;
    }

    public String getUserColor() {
        return userColor;
    }

    public void setUserColor(String userColor) {
        this.userColor = userColor;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public Integer getLimitBet() {
        return limitBet;
    }

    public void setLimitBet(Integer limitBet) {
        this.limitBet = limitBet;
    }

    public Integer getReceive() {
        return receive;
    }

    public void setReceive(Integer receive) {
        this.receive = receive;
    }

    public Integer getIsDayWage() {
        return isDayWage;
    }

    public void setIsDayWage(Integer isDayWage) {
        this.isDayWage = isDayWage;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getPerfectInfo() {
        return perfectInfo;
    }

    public void setPerfectInfo(Integer perfectInfo) {
        this.perfectInfo = perfectInfo;
    }

    public String getUserMemo() {
        return userMemo;
    }

    public void setUserMemo(String userMemo) {
        this.userMemo = userMemo;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(Integer userAmount) {
        this.userAmount = userAmount;
    }
}
