/*
 * Writes the feed's match types to esports_match_type in one JDBC batch, inserting new ids and
 * renaming existing ones.
 */
package com.cz.gameplat.esports.service;

import com.cz.gameplat.esports.entity.EsportsMatchType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class EsportsMatchTypeService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Saves the match types the feed sends, or updates the ones already here, by id.
     */
    public void syncMatchType(List<EsportsMatchType> data) {
        List<Object[]> args = new ArrayList<>();
        for (EsportsMatchType t : data) {
            // Parameters follow the column order id, name.
            args.add(new Object[] {t.getId(), t.getName()});
        }
        // On a duplicate id, MySQL keeps the row and replaces only its name with the resent one.
        jdbcTemplate.batchUpdate("INSERT INTO esports_match_type (id, name) VALUES (?, ?)"
                + " ON DUPLICATE KEY UPDATE name = VALUES(name)", args);
    }
}
