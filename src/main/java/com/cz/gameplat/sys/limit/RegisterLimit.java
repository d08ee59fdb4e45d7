package com.cz.gameplat.sys.limit;

/**
 * The registration limit: whether a phone number and a bank card may belong to one member only (1).
 */
public class RegisterLimit {

    private Integer onlyfullPhone;

    private Integer onlyBankCard;

    public Integer getOnlyfullPhone() {
        return onlyfullPhone;
    }

    public void setOnlyfullPhone(Integer onlyfullPhone) {
        this.onlyfullPhone = onlyfullPhone;
    }

    public Integer getOnlyBankCard() {
        return onlyBankCard;
    }

    public void setOnlyBankCard(Integer onlyBankCard) {
        this.onlyBankCard = onlyBankCard;
    }
}
