package com.cz.gameplat.user.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.entity.UserSetting;

import org.springframework.stereotype.Repository;

/**
 * DAO for user_setting: one row a member and type.
 */
@Repository
public class UserSettingDao extends MysqlBaseDaoImpl<UserSetting, Long> {

    /**
     * Writes the member's setting of this type, replacing the one there.
     */
    public void saveSetting(UserSetting setting) {
        buildSQL("INSERT INTO user_setting (user_id, type, data) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE data = ?")
                .addArgs(setting.getUserId(), setting.getType(), setting.getData(), setting.getData())
                .execSQL();
    }

    public UserSetting getUserSetting(Long userId, String type) {
        return buildSelect().addSql(" WHERE user_id = ? AND type = ?").addArgs(userId, type).queryOne();
    }
}
