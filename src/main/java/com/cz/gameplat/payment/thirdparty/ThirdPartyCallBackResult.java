package com.cz.gameplat.payment.thirdparty;

import java.math.BigDecimal;

/**
 * What a gateway's notification says: paid or not, the amount, the gateway's order number, and the
 * text to answer the gateway with.
 */
public class ThirdPartyCallBackResult {

    private boolean success;

    private BigDecimal amount;

    private String tpOrderNo;

    private String asyncResponse;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getTpOrderNo() {
        return tpOrderNo;
    }

    public void setTpOrderNo(String tpOrderNo) {
        this.tpOrderNo = tpOrderNo;
    }

    public String getAsyncResponse() {
        return asyncResponse;
    }

    public void setAsyncResponse(String asyncResponse) {
        this.asyncResponse = asyncResponse;
    }
}
