/*
 * Names the endpoints of a balance transfer: the platform account, one wallet per game platform,
 * and the in and out directions. isSelfOut works out the direction of a transfer from its two
 * codes, using isLive to accept only game wallets on the far side. get looks up a constant by its
 * code.
 */
package com.cz.gameplat.live.core.constants;

import com.cz.framework.exception.BusinessException;

/**
 * 描述：额度转换信息枚举
 */
public enum TransferTypes {
    /**
     * Type 0 is the platform account, 1 a game wallet and 2 a direction (in or out). Only type 1 is
     * accepted by isLive.
     */
    SELF("账户余额", 0, "self"),
    AG("AG余额", 1, "ag"),
    DG("DG余额", 1, "dg"),
    M8("M8余额", 1, "m8"),
    MG("MG余额", 1, "mg"),
    OG("OG余额", 1, "og"),
	DS("DS余额", 1, "ds"),
    LMG("LMG余额", 1, "lmg"),
    BBIN("BBIN余额", 1, "bbin"),
    PT("PT余额", 1, "pt"),
    KY("开元棋牌余额", 1, "ky"),
    CQ9("CQ9余额", 1, "cq9"),
    JB("金宝棋牌余额", 1, "jb"),
    SB("沙巴体育余额", 1, "sb"),
    PG("PG余额", 1, "pg"),
    JDB("JDB余额", 1, "jdb"),
    HB("HB余额", 1, "hb"),
    IN("额度转入", 2, "in"),
    OUT("额度转出", 2, "out");

    private String code;
    private String name;
    private Integer type;

    TransferTypes(String name, Integer type, String code) {
        this.code = code;
        this.name = name;
        this.type = type;
    }

    /**
     * @param out 转出平台编码
     * @param in 转入平台编码
     * @return true:转出到真人，false:转回平台
     * @throws BusinessException
     */
    public static boolean isSelfOut(String out, String in) throws BusinessException {
        if (SELF.getCode().equals(out) && isLive(in)) {
            return true;
        } else if (SELF.getCode().equals(in) && isLive(out)) {
            return false;
        }
        throw new BusinessException("UC/TRANSFER_TYPE_ERROR", "额度转换参数不正确", null);
    }

    /**
     * @param code 转换信息编号
     * @return 是否真人游戏
     */
    public static boolean isLive(String code) {
        // SELF, IN and OUT fail the type test, so codes such as "in" or "self" are never treated
        // as wallets.
        for (TransferTypes t : TransferTypes.values()) {
            if (t.getType() == 1 && t.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an unknown or null code, so callers must check the result before use.
     */
    public static TransferTypes get(String code) {
        for (TransferTypes t : TransferTypes.values()) {
            if (t.getCode().equals(code)) {
                return t;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

}
