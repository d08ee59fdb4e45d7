/*
 * Plain bean for one entry of HB's completed-game results. The amounts are BigDecimal, and both
 * times stay as unparsed text, so no time zone conversion happens in this class.
 */
package com.cz.gameplat.live.core.api.hb.bean;

import java.math.BigDecimal;

/**
 * One completed game as HB's completed-game results list it: the game round, the player, the game
 * and its key name, the stake and payout, and when the round started and completed (UTC).
 */
public class HbBetRecordRep {

    /**
     * Identifies the game round; HbBetRecord keeps a field of the same name.
     */
    private String gameInstanceId;

    private String username;

    /**
     * HB's id of the game, held beside its key name in gameKeyName.
     */
    private String brandGameId;

    private String gameKeyName;

    /**
     * Amount staked in the round, with decimal precision kept as received.
     */
    private BigDecimal stake;

    /**
     * Amount HB paid out for the round, held as BigDecimal like the stake.
     */
    private BigDecimal payout;

    /**
     * Start time of the round in UTC, as the text HB sent.
     */
    private String dtStarted;

    /**
     * Completion time, in the same unparsed UTC text form as dtStarted.
     */
    private String dtCompleted;

    public String getGameInstanceId() {
        return gameInstanceId;
    }

    public void setGameInstanceId(String gameInstanceId) {
        this.gameInstanceId = gameInstanceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBrandGameId() {
        return brandGameId;
    }

    public void setBrandGameId(String brandGameId) {
        this.brandGameId = brandGameId;
    }

    public String getGameKeyName() {
        return gameKeyName;
    }

    public void setGameKeyName(String gameKeyName) {
        this.gameKeyName = gameKeyName;
    }

    public BigDecimal getStake() {
        return stake;
    }

    public void setStake(BigDecimal stake) {
        this.stake = stake;
    }

    public BigDecimal getPayout() {
        return payout;
    }

    public void setPayout(BigDecimal payout) {
        this.payout = payout;
    }

    public String getDtStarted() {
        return dtStarted;
    }

    public void setDtStarted(String dtStarted) {
        this.dtStarted = dtStarted;
    }

    public String getDtCompleted() {
        return dtCompleted;
    }

    public void setDtCompleted(String dtCompleted) {
        this.dtCompleted = dtCompleted;
    }
}
