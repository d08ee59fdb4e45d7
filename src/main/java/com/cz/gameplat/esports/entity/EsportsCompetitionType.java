package com.cz.gameplat.esports.entity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A play type of the esports feed; its id is the competition type of plays and orders.
 */
@Table(name = "esports_competition_type")
public class EsportsCompetitionType {

    @Id
    private Integer id;

    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
