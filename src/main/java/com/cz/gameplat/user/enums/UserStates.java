package com.cz.gameplat.user.enums;

/**
 * The states of a member (user_info.state).
 */
public enum UserStates {

    /**
     * Removed: can no longer log in.
     */
    DISABLE(0),

    /**
     * Normal.
     */
    DEFAULT(1);

    private final Integer value;

    UserStates(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Whether a member in this state may try to log in: every state but DISABLE (a member limited
     * for wrong passwords, state 2, reaches the password limit check).
     */
    public static boolean isLogin(Integer state) {
        return state != null && !DISABLE.getValue().equals(state);
    }
}
