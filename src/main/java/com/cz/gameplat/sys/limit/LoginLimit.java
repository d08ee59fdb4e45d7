package com.cz.gameplat.sys.limit;

/**
 * The member login limit: how wrong passwords are limited (ErrorPwdLimit), after how many, and
 * whether a member without a password gets the first one typed (TrueFalse).
 */
public class LoginLimit {

    private Integer errorPwdLimit;

    private Integer errorPwdCount;

    private Integer initPwdIfEmpty;

    public Integer getErrorPwdLimit() {
        return errorPwdLimit;
    }

    public void setErrorPwdLimit(Integer errorPwdLimit) {
        this.errorPwdLimit = errorPwdLimit;
    }

    public Integer getErrorPwdCount() {
        return errorPwdCount;
    }

    public void setErrorPwdCount(Integer errorPwdCount) {
        this.errorPwdCount = errorPwdCount;
    }

    public Integer getInitPwdIfEmpty() {
        return initPwdIfEmpty;
    }

    public void setInitPwdIfEmpty(Integer initPwdIfEmpty) {
        this.initPwdIfEmpty = initPwdIfEmpty;
    }
}
