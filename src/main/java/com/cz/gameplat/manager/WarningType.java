package com.cz.gameplat.manager;

/**
 * The kinds of warning the platform raises.
 */
public enum WarningType {

    /**
     * A member whose balance and withdrawals are far above the recharges.
     */
    HIGH_PROFIT_USER
}
