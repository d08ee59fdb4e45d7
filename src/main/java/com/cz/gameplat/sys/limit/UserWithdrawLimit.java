package com.cz.gameplat.sys.limit;

/**
 * The withdrawal limit of the turnover audit: the betting shortfall let pass (relaxQuota), and for a
 * shortfall, whether nothing (0), a share of the recharge (1, civilMoneyRadio percent) or nothing with
 * the discount kept out of the relaxation (2) is deducted.
 */
public class UserWithdrawLimit {

    private Double relaxQuota;

    private Integer civilMoneyFlag;

    private Double civilMoneyRadio;

    public Double getRelaxQuota() {
        return relaxQuota;
    }

    public void setRelaxQuota(Double relaxQuota) {
        this.relaxQuota = relaxQuota;
    }

    public Integer getCivilMoneyFlag() {
        return civilMoneyFlag;
    }

    public void setCivilMoneyFlag(Integer civilMoneyFlag) {
        this.civilMoneyFlag = civilMoneyFlag;
    }

    public Double getCivilMoneyRadio() {
        return civilMoneyRadio;
    }

    public void setCivilMoneyRadio(Double civilMoneyRadio) {
        this.civilMoneyRadio = civilMoneyRadio;
    }
}
