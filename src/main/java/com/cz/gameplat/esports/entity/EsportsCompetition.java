package com.cz.gameplat.esports.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A play offered on one match result, of one competition type: the let-point data, the
 * strong side and, once known, the winning option.
 */
@Table(name = "esports_competition")
public class EsportsCompetition {

    @Id
    private Long id;

    private Long resultId;

    private Integer competitionType;

    /**
     * The handicap of a let-point play.
     */
    private String betData;

    /**
     * The side that gives the let points.
     */
    private String strong;

    /**
     * The winning option; null until the play is decided.
     */
    private String result;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getResultId() {
        return resultId;
    }

    public void setResultId(Long resultId) {
        this.resultId = resultId;
    }

    public Integer getCompetitionType() {
        return competitionType;
    }

    public void setCompetitionType(Integer competitionType) {
        this.competitionType = competitionType;
    }

    public String getBetData() {
        return betData;
    }

    public void setBetData(String betData) {
        this.betData = betData;
    }

    public String getStrong() {
        return strong;
    }

    public void setStrong(String strong) {
        this.strong = strong;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
