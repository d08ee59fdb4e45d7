/*
 * Holds one match type row of esports_match_type. On a duplicate id,
 * EsportsMatchTypeService.syncMatchType replaces only its name.
 */
package com.cz.gameplat.esports.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A match type of the esports feed.
 */
@Table(name = "esports_match_type")
public class EsportsMatchType {

    @Id
    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
