package com.cz.gameplat.sys.service;

import com.cz.gameplat.sys.entity.Config;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Reads the platform's settings (config).
 */
@Service
public class ConfigService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * The setting of this name and key; null when it is not set.
     */
    public Config getByNameAndKey(String name, String key) {
        List<Config> list = jdbcTemplate.query("SELECT * FROM config WHERE name = ? AND config_key = ?",
                new BeanPropertyRowMapper<>(Config.class), name, key);
        return list.isEmpty() ? null : list.get(0);
    }
}
