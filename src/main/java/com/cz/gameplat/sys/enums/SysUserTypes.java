package com.cz.gameplat.sys.enums;

/**
 * The kinds of member account (user_info.type); DL is what a login reports for an agent.
 */
public enum SysUserTypes {

    HY("HY", "会员"),

    VHY("VHY", "推广账号"),

    TEST("TEST", "试玩账号"),

    DL("DL", "代理");

    private final String code;

    private final String desc;

    SysUserTypes(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The type of a code; null for an unknown code.
     */
    public static SysUserTypes get(String code) {
        for (SysUserTypes type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
