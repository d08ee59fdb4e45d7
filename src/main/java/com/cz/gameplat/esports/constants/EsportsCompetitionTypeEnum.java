package com.cz.gameplat.esports.constants;

/**
 * The competition (play) types the order pages treat apart; the type is the competition type id of
 * plays and orders.
 */
public enum EsportsCompetitionTypeEnum {

    /**
     * 让分: let-point plays, whose orders carry the handicap and the strong side.
     */
    KG_LET_POINTS(1),

    /**
     * 局数: round-count plays, whose orders show the valid rounds of the match result.
     */
    KG_ROUNDS(2);

    private final int type;

    EsportsCompetitionTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
