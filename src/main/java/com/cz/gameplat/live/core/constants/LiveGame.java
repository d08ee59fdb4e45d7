/*
 * Lists the supported game platforms, each with a lowercase code, a display name and a label for
 * the time zone of its bet times. The static lookups map a code to a DAO bean name or to a display
 * name by a linear scan of values().
 */
package com.cz.gameplat.live.core.constants;

import com.cz.framework.exception.BusinessException;

public enum LiveGame {

    AG("ag", "AG", "美东"), // AG
    BBIN("bbin", "BBIN", "美东"), // BBIN
    LMG("lmg", "LMG", "北京"), // LMG
    MG("mg", "MG", "UTC"), // MG
    OG("og", "OG", "北京"), // OG
    DS("ds", "DS", "北京"), // DS
    DG("dg", "DG", "北京"), // DG
    PT("pt", "PT", "北京"), // PT
    M8("m8", "M8", "北京"), // M8
	KY("ky", "开元棋牌", "北京"), // 开元
	CQ9("cq9", "CQ9", "美东"), // CQ9
    JB("jb", "金宝棋牌", "北京"), // 金宝棋牌
    SB("sb", "沙巴体育", "美东"), // 沙巴体育
    PG("pg", "PG", "美东"), //PG
    WZRY("wzry", "王者荣耀", "北京"), // 王者荣耀
    HB("hb", "HB", "UTC"), // HB
    JDB("jdb", "JDB", "美东"); // JDB

    private String code;
    private String name;
    private String betTimeDesc; //下注时间的时区

    LiveGame(String code, String name, String betTimeDesc) {
        this.code = code;
        this.name = name;
        this.betTimeDesc = betTimeDesc;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getBetTimeDesc() {
        return betTimeDesc;
    }

    /**
     * Matching is exact and case-sensitive, so "ag" yields "agBetRecordDao", while "AG" or null
     * finds no entry and throws BusinessException.
     */
    public static String getBeanName(String code) throws BusinessException {
        for (LiveGame game : LiveGame.values()) {
            if (game.getCode().equals(code)) {
                return game.getCode() + "BetRecordDao";
            }
        }
        throw new BusinessException("live/game_not_exist", "真人游戏不存在", null);
    }

    /**
     * Unlike getBeanName, an unknown or null code returns an empty string instead of throwing.
     */
    public static String getName(String code) {
        for (LiveGame game : LiveGame.values()) {
            if (game.getCode().equals(code)) {
                return game.getName();
            }
        }
        return "";
    }

}
