/*
 * Writes the feed's matches to esports_match in one JDBC batch, inserting new ids and updating the
 * type and name of existing ones.
 */
package com.cz.gameplat.esports.service;

import com.cz.gameplat.esports.entity.EsportsMatch;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class EsportsMatchService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Saves the matches the feed sends, or updates the ones already here, by id.
     */
    public void syncMatch(List<EsportsMatch> data) {
        List<Object[]> args = new ArrayList<>();
        for (EsportsMatch m : data) {
            // Parameters follow the column order id, match_type_id, name.
            args.add(new Object[] {m.getId(), m.getMatchTypeId(), m.getName()});
        }
        // On a duplicate id, MySQL updates the row in place, so a resend overwrites match_type_id
        // and name with the feed's values.
        jdbcTemplate.batchUpdate("INSERT INTO esports_match (id, match_type_id, name) VALUES (?, ?, ?)"
                + " ON DUPLICATE KEY UPDATE match_type_id = VALUES(match_type_id), name = VALUES(name)", args);
    }
}
