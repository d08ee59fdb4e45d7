/*
 * Holds one match of the esports feed as a plain bean mapped to esports_match.
 * EsportsMatchService.syncMatch writes all three fields by id.
 */
package com.cz.gameplat.esports.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A match (tournament) of the esports feed, under its match type.
 */
@Table(name = "esports_match")
public class EsportsMatch {

    @Id
    private Long id;

    /**
     * Written as match_type_id by syncMatch, which overwrites it each time the feed resends the
     * match.
     */
    private Long matchTypeId;

    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMatchTypeId() {
        return matchTypeId;
    }

    public void setMatchTypeId(Long matchTypeId) {
        this.matchTypeId = matchTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
