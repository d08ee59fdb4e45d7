package com.cz.gameplat.esports.bean;

import com.cz.gameplat.esports.entity.EsportsOrders;

/**
 * An order as the list by play type shows it, with its play type's name.
 */
public class ImEsportsOrder extends EsportsOrders {

    private String competitionTypeName;

    public String getCompetitionTypeName() {
        return competitionTypeName;
    }

    public void setCompetitionTypeName(String competitionTypeName) {
        this.competitionTypeName = competitionTypeName;
    }
}
