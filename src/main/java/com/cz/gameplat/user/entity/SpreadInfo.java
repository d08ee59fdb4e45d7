/*
 * Carries one promotion-link row between spread_info and its callers as a plain bean. Each column
 * has a private field behind a getter and setter pair, with no checks, defaults or derived values
 * in between. Every field is a wrapper or reference type, so a column that was never set reads as
 * null, not 0 or false. Code that unboxes status, the counters or rebate must handle null first.
 */
package com.cz.gameplat.user.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A promotion link of an agent (spread_info): its code, the kind and level of the members it
 * registers, their rebate, and the registration and visit counters. Status 1 is active, 0 disabled.
 */
@Table(name = "spread_info")
public class SpreadInfo {

    @Id
    private Long id;

    private Long agentId;

    private String agentAccount;

    private String externalUrl;

    private String code;

    private Integer userType;

    private String userLevel;

    private Integer spreadType;

    private Integer effectiveDays;

    /**
     * A Double, so rebate is binary floating point: a value such as 0.1 is not held exactly, and
     * adding several can drift in the last digits.
     */
    private Double rebate;

    private Integer status;

    /**
     * registCount and visitCount are Integer, so a null counter gives null here rather than 0, and
     * unboxing it throws NullPointerException.
     */
    private Integer registCount;

    private Integer visitCount;

    private Date addTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public String getAgentAccount() {
        return agentAccount;
    }

    public void setAgentAccount(String agentAccount) {
        this.agentAccount = agentAccount;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public Integer getSpreadType() {
        return spreadType;
    }

    public void setSpreadType(Integer spreadType) {
        this.spreadType = spreadType;
    }

    public Integer getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(Integer effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    public Double getRebate() {
        return rebate;
    }

    public void setRebate(Double rebate) {
        this.rebate = rebate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRegistCount() {
        return registCount;
    }

    public void setRegistCount(Integer registCount) {
        this.registCount = registCount;
    }

    public Integer getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
