package com.cz.gameplat.sys.service;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.sys.enums.LimitEnums;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Reads the platform's limits (limit_info: one row a limit, its value as JSON).
 */
@Service
public class LimitInfoService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * The limit of this name read into the class; null when it is not set.
     */
    public <T> T get(String name, Class<T> limitClass) {
        List<String> values = jdbcTemplate.queryForList("SELECT value FROM limit_info WHERE name = ?", String.class, name);
        return values.isEmpty() ? null : JSON.parseObject(values.get(0), limitClass);
    }

    /**
     * The limit of this name, its value read into the class LimitEnums gives the name; null when it
     * is not set.
     */
    public LimitInfo<?> get(String name) {
        Object limit = get(name, LimitEnums.get(name).getLimitClass());
        if (limit == null) {
            return null;
        }
        LimitInfo<Object> info = new LimitInfo<>();
        info.setLimit(limit);
        return info;
    }
}
