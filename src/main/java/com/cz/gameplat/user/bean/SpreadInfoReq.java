/*
 * Gathers the promotion-link query inputs in seven fields with plain accessors. The class does no
 * filtering or sorting itself, and every field starts null.
 */
package com.cz.gameplat.user.bean;

/**
 * The filters and sort of the promotion-link lists; a filter left empty is not applied.
 */
public class SpreadInfoReq {

    /**
     * agentId and agentAccount are separate fields, so both can be set at once; nothing here
     * checks that they name the same agent.
     */
    private Long agentId;

    private String agentAccount;

    private String externalUrl;

    private String code;

    private Integer userType;

    /**
     * orderBy and sortType are Strings taken as given; nothing in this class limits them to known
     * columns or directions.
     */
    private String orderBy;

    private String sortType;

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

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
