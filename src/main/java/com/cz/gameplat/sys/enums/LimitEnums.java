package com.cz.gameplat.sys.enums;

import com.cz.gameplat.sys.limit.LoginLimit;
import com.cz.gameplat.sys.limit.RegisterLimit;
import com.cz.gameplat.sys.limit.UserWithdrawLimit;

/**
 * The limits stored in limit_info: the name of each row and the class its JSON value reads into.
 */
public enum LimitEnums {

    userLoginLimit("userLoginLimit", LoginLimit.class),

    registerLimit("registerLimit", RegisterLimit.class),

    userWithdrawLimit("userWithdrawLimit", UserWithdrawLimit.class);

    private final String name;

    private final Class<?> limitClass;

    LimitEnums(String name, Class<?> limitClass) {
        this.name = name;
        this.limitClass = limitClass;
    }

    public String getName() {
        return name;
    }

    public Class<?> getLimitClass() {
        return limitClass;
    }

    /**
     * The limit of a row name; null for an unknown name.
     */
    public static LimitEnums get(String name) {
        for (LimitEnums limit : values()) {
            if (limit.name.equals(name)) {
                return limit;
            }
        }
        return null;
    }
}
