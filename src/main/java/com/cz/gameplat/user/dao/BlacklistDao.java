package com.cz.gameplat.user.dao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * DAO for blacklist: the members put on the blacklist.
 */
@Repository
public class BlacklistDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Each blacklisted account once.
     */
    public List<String> queryAllGroupByUserAccount() {
        return jdbcTemplate.queryForList("SELECT user_account FROM blacklist GROUP BY user_account", String.class);
    }
}
