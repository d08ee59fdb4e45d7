package com.cz.gameplat.payment.thirdparty;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * One payment to start (or order to query) at a gateway: the merchant's configuration, the order and
 * how the member is shown it.
 */
public class ThirdPartyDispatchContext {

    /**
     * The merchant's configuration at the gateway: ids, keys.
     */
    private Map<String, String> merchantParameters;

    private String charset = "UTF-8";

    /**
     * Where the payment is posted.
     */
    private String dispatchUrl;

    /**
     * Where an order is queried.
     */
    private String queryUrl;

    /**
     * A TpViewType value.
     */
    private int viewType;

    /**
     * The gateway's code for the way of paying.
     */
    private String payType;

    private String bankCode;

    /**
     * The gateway API version sent.
     */
    private String version;

    private String orderNo;

    private String orderName;

    private Date orderTime;

    /**
     * In yuan.
     */
    private BigDecimal amount;

    private String userAccount;

    private String userIpAddress;

    /**
     * Where the gateway sends the member's browser back.
     */
    private String syncCallbackUrl;

    /**
     * Where the gateway posts its notification.
     */
    private String asyncCallbackUrl;

    public Map<String, String> getMerchantParameters() {
        return merchantParameters;
    }

    public void setMerchantParameters(Map<String, String> merchantParameters) {
        this.merchantParameters = merchantParameters;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getDispatchUrl() {
        return dispatchUrl;
    }

    public void setDispatchUrl(String dispatchUrl) {
        this.dispatchUrl = dispatchUrl;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    public void setQueryUrl(String queryUrl) {
        this.queryUrl = queryUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserIpAddress() {
        return userIpAddress;
    }

    public void setUserIpAddress(String userIpAddress) {
        this.userIpAddress = userIpAddress;
    }

    public String getSyncCallbackUrl() {
        return syncCallbackUrl;
    }

    public void setSyncCallbackUrl(String syncCallbackUrl) {
        this.syncCallbackUrl = syncCallbackUrl;
    }

    public String getAsyncCallbackUrl() {
        return asyncCallbackUrl;
    }

    public void setAsyncCallbackUrl(String asyncCallbackUrl) {
        this.asyncCallbackUrl = asyncCallbackUrl;
    }
}
