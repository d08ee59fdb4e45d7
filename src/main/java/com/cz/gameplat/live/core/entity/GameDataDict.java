/*
 * A row of live_game_data_dict holding one game's kind, type, launch code, Chinese name and two
 * Integer flags for where it plays. The class only holds these values; it checks none of them.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One game of a live platform: its type, the code the platform launches it by, and where it plays.
 */
@Table(name = "live_game_data_dict")
public class GameDataDict {

    @Id
    private Long id;

    private String liveCode;

    private String gameKind;

    private String gameType;

    /**
     * Code passed to the platform to launch this game; it is kept apart from gameType.
     */
    private String gameCode;

    /**
     * Display name of the game in Chinese.
     */
    private String chineseName;

    /**
     * Integer flag for HTML5 play; the entity itself does not restrict its values.
     */
    private Integer isH5;

    /**
     * Integer flag for Flash play. It is separate from isH5, so a game may have both, one or
     * neither.
     */
    private Integer isFlash;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLiveCode() {
        return liveCode;
    }

    public void setLiveCode(String liveCode) {
        this.liveCode = liveCode;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public Integer getIsH5() {
        return isH5;
    }

    public void setIsH5(Integer isH5) {
        this.isH5 = isH5;
    }

    public Integer getIsFlash() {
        return isFlash;
    }

    public void setIsFlash(Integer isFlash) {
        this.isFlash = isFlash;
    }
}
