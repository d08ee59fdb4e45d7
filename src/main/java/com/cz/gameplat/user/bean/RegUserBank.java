/*
 * Holds the card fields entered for a member as seven Strings, each with a plain getter and setter
 * and no validation, trimming or formatting.
 */
package com.cz.gameplat.user.bean;

/**
 * A bank card a member enters: bank, card number and branch address (or its parts).
 */
public class RegUserBank {

    private String bankName;

    /**
     * Kept as a String, so leading zeros and any spaces stay exactly as entered; no length or
     * digit check happens here.
     */
    private String cardNo;

    private String subAddress;

    /**
     * bankProvince, bankCity, bankArea and bankAddress are each set on their own; nothing here
     * joins the parts into bankAddress or keeps them in step with it.
     */
    private String bankProvince;

    private String bankCity;

    private String bankArea;

    private String bankAddress;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSubAddress() {
        return subAddress;
    }

    public void setSubAddress(String subAddress) {
        this.subAddress = subAddress;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankArea() {
        return bankArea;
    }

    public void setBankArea(String bankArea) {
        this.bankArea = bankArea;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }
}
