/*
 * Holds one game result row of esports_match_result. EsportsMatchResultService.syncResults writes
 * every field by id, and EsportsMatchResultDao reads valid_rounds and lists the ids whose status
 * is 0, which the service returns as a JSON array of unfinished results.
 */
package com.cz.gameplat.esports.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One game of a match and its result, as the esports feed sends it.
 */
@Table(name = "esports_match_result")
public class EsportsMatchResult {

    @Id
    private Long id;

    /**
     * Parent match id; like every other column, syncResults overwrites it when the feed resends
     * this id.
     */
    private Long matchId;

    private String homeTeam;

    private String awayTeam;

    /**
     * Stored as text exactly as the feed sends it; no code in these classes parses it.
     */
    private String score;

    /**
     * Rounds that count; round-count orders show them as bo.
     */
    private Integer validRounds;

    /**
     * 0 not finished, 1 finished.
     */
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMatchId() {
        return matchId;
    }

    public void setMatchId(Long matchId) {
        this.matchId = matchId;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Integer getValidRounds() {
        return validRounds;
    }

    public void setValidRounds(Integer validRounds) {
        this.validRounds = validRounds;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
