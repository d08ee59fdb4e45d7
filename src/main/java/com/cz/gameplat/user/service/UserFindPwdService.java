package com.cz.gameplat.user.service;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * The members' password-reset requests (user_find_pwd; state 0 while open).
 */
@Service
public class UserFindPwdService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Drops the member's open password-reset requests.
     */
    public int cancelResetByAccount(Long userId) {
        return jdbcTemplate.update("DELETE FROM user_find_pwd WHERE user_id = ? AND state = 0", userId);
    }
}
