/*
 * Writes the feed's play types to esports_competition_type in one JDBC batch, inserting new ids
 * and renaming existing ones.
 */
package com.cz.gameplat.esports.service;

import com.cz.gameplat.esports.entity.EsportsCompetitionType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class EsportsCompetitionTypeService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Saves the play types the feed sends, or updates the ones already here, by id.
     */
    public void syncCompetitionType(List<EsportsCompetitionType> data) {
        // One parameter array per type, in the statement's column order: id, then name.
        List<Object[]> args = new ArrayList<>();
        for (EsportsCompetitionType t : data) {
            args.add(new Object[] {t.getId(), t.getName()});
        }
        // ON DUPLICATE KEY UPDATE makes a resent id rewrite its name instead of failing on the
        // key.
        jdbcTemplate.batchUpdate("INSERT INTO esports_competition_type (id, name) VALUES (?, ?)"
                + " ON DUPLICATE KEY UPDATE name = VALUES(name)", args);
    }
}
