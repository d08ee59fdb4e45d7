package com.cz.gameplat.user.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The filters, sort and sort direction of the member lists; a filter left empty is not applied.
 */
public class UserInfoReq {

    /**
     * Starts as an empty ArrayList, so getAccoutList returns a list rather than null until
     * setAccoutList is called; setAccoutList(null) brings null back.
     */
    private List<String> accoutList = new ArrayList<>();

    private String account;

    /**
     * A primitive flag paired with account; it defaults to false, and its getter is
     * isAccountFuzzy, so bean tools see the property as accountFuzzy.
     */
    private boolean accountFuzzy;

    private String nickname;

    private String fullName;

    /**
     * Paired with fullName in the same way; like the other primitive flags it cannot be null.
     */
    private boolean fullNameFuzzy;

    private String phone;

    private String email;

    private String qq;

    private String weixin;

    /**
     * superId, agentAccount and superPath are three independent fields; setting one does not fill
     * or clear the others.
     */
    private Long superId;

    private String agentAccount;

    private String superPath;

    private String intrCode;

    /**
     * type is a String while receive, perfectInfo, limitBet, limitRech and isDayWage are Integers;
     * none has a fixed range here, so any int value or null passes.
     */
    private String type;

    private Integer receive;

    private Integer perfectInfo;

    private String regIp;

    /**
     * Paired with regIp in the same way; loginIp below has no such flag.
     */
    private boolean regIpFuzzy;

    private String loginIp;

    /**
     * money, moneyFrom and moneyTo are three separate Doubles; nothing here checks that moneyFrom
     * is at most moneyTo, or stops money being set beside them.
     */
    private Double money;

    private Double moneyFrom;

    private Double moneyTo;

    private Integer limitBet;

    private Integer limitRech;

    private Integer isDayWage;

    /**
     * hyLevel holds one String while levelList holds many; unlike accoutList, levelList starts
     * null, so callers must check it before iterating.
     */
    private String hyLevel;

    private List<String> levelList;

    private Integer dlLevel;

    /**
     * A boxed Boolean, so it has three states (null, true and false); because the type is boxed,
     * its getter is getIsDl rather than an is-prefixed one.
     */
    private Boolean isDl;

    /**
     * minDlLevel and maxDlLevel sit beside the single dlLevel; no order between them is enforced
     * here.
     */
    private Integer minDlLevel;

    private Integer maxDlLevel;

    /**
     * startDate and endDate are stored as given; nothing here checks that start comes before end
     * or adjusts the time of day.
     */
    private Date startDate;

    private Date endDate;

    private Integer state;

    /**
     * cardNo is a String, so leading zeros stay as entered.
     */
    private String cardNo;

    private Integer daysWithoutRech;

    private boolean noRech;

    private boolean noSecRech;

    private Integer rechCount;

    private Double rechMoney;

    private Double points;

    /**
     * loginDateFrom, loginDateTo and loginDateBefore all start null, and none is checked against
     * the others.
     */
    private Date loginDateFrom;

    private Date loginDateTo;

    private Date loginDateBefore;

    /**
     * orderBy and sort are Strings taken as given, with no check against known columns or
     * directions in this class.
     */
    private String orderBy;

    private String sort;

    /**
     * userId is a Long that starts null; it is kept beside account and accoutList, and nothing
     * here makes them agree.
     */
    private Long userId;

    public List<String> getAccoutList() {
        return accoutList;
    }

    public void setAccoutList(List<String> accoutList) {
        this.accoutList = accoutList;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isAccountFuzzy() {
        return accountFuzzy;
    }

    public void setAccountFuzzy(boolean accountFuzzy) {
        this.accountFuzzy = accountFuzzy;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isFullNameFuzzy() {
        return fullNameFuzzy;
    }

    public void setFullNameFuzzy(boolean fullNameFuzzy) {
        this.fullNameFuzzy = fullNameFuzzy;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public Long getSuperId() {
        return superId;
    }

    public void setSuperId(Long superId) {
        this.superId = superId;
    }

    public String getAgentAccount() {
        return agentAccount;
    }

    public void setAgentAccount(String agentAccount) {
        this.agentAccount = agentAccount;
    }

    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    public String getIntrCode() {
        return intrCode;
    }

    public void setIntrCode(String intrCode) {
        this.intrCode = intrCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getReceive() {
        return receive;
    }

    public void setReceive(Integer receive) {
        this.receive = receive;
    }

    public Integer getPerfectInfo() {
        return perfectInfo;
    }

    public void setPerfectInfo(Integer perfectInfo) {
        this.perfectInfo = perfectInfo;
    }

    public String getRegIp() {
        return regIp;
    }

    public void setRegIp(String regIp) {
        this.regIp = regIp;
    }

    public boolean isRegIpFuzzy() {
        return regIpFuzzy;
    }

    public void setRegIpFuzzy(boolean regIpFuzzy) {
        this.regIpFuzzy = regIpFuzzy;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getMoneyFrom() {
        return moneyFrom;
    }

    public void setMoneyFrom(Double moneyFrom) {
        this.moneyFrom = moneyFrom;
    }

    public Double getMoneyTo() {
        return moneyTo;
    }

    public void setMoneyTo(Double moneyTo) {
        this.moneyTo = moneyTo;
    }

    public Integer getLimitBet() {
        return limitBet;
    }

    public void setLimitBet(Integer limitBet) {
        this.limitBet = limitBet;
    }

    public Integer getLimitRech() {
        return limitRech;
    }

    public void setLimitRech(Integer limitRech) {
        this.limitRech = limitRech;
    }

    public Integer getIsDayWage() {
        return isDayWage;
    }

    public void setIsDayWage(Integer isDayWage) {
        this.isDayWage = isDayWage;
    }

    public String getHyLevel() {
        return hyLevel;
    }

    public void setHyLevel(String hyLevel) {
        this.hyLevel = hyLevel;
    }

    public List<String> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<String> levelList) {
        this.levelList = levelList;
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

    public Integer getMinDlLevel() {
        return minDlLevel;
    }

    public void setMinDlLevel(Integer minDlLevel) {
        this.minDlLevel = minDlLevel;
    }

    public Integer getMaxDlLevel() {
        return maxDlLevel;
    }

    public void setMaxDlLevel(Integer maxDlLevel) {
        this.maxDlLevel = maxDlLevel;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getDaysWithoutRech() {
        return daysWithoutRech;
    }

    public void setDaysWithoutRech(Integer daysWithoutRech) {
        this.daysWithoutRech = daysWithoutRech;
    }

    public boolean isNoRech() {
        return noRech;
    }

    public void setNoRech(boolean noRech) {
        this.noRech = noRech;
    }

    public boolean isNoSecRech() {
        return noSecRech;
    }

    public void setNoSecRech(boolean noSecRech) {
        this.noSecRech = noSecRech;
    }

    public Integer getRechCount() {
        return rechCount;
    }

    public void setRechCount(Integer rechCount) {
        this.rechCount = rechCount;
    }

    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }

    public Double getPoints() {
        return points;
    }

    public void setPoints(Double points) {
        this.points = points;
    }

    public Date getLoginDateFrom() {
        return loginDateFrom;
    }

    public void setLoginDateFrom(Date loginDateFrom) {
        this.loginDateFrom = loginDateFrom;
    }

    public Date getLoginDateTo() {
        return loginDateTo;
    }

    public void setLoginDateTo(Date loginDateTo) {
        this.loginDateTo = loginDateTo;
    }

    public Date getLoginDateBefore() {
        return loginDateBefore;
    }

    public void setLoginDateBefore(Date loginDateBefore) {
        this.loginDateBefore = loginDateBefore;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
