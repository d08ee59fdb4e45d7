/*
 * Keeps one bank record per user and caches it in the userBank cache under 'userid_' plus the user
 * id. Both save and updateObject act as an upsert. Each looks the row up with get and, when none
 * exists, sets add and update times and inserts it; otherwise it updates the row and wraps
 * SQLException in the unchecked DataBindingException. Each write method is annotated to both evict
 * and put the entry for that user's key.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.entity.UserBank;

import java.sql.SQLException;
import java.util.Date;

import javax.xml.bind.DataBindingException;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class UserBankDao extends MysqlBaseDaoImpl<UserBank, Long> {

    @Override
    @Caching(
            evict = {@CacheEvict(value = "userBank", key = "'userid_' + #entity.userId")},
            put = {@CachePut(value = "userBank", key = "'userid_' + #entity.userId")})
    public Long save(UserBank entity) throws DataAccessException {
        // get is called with the user id, so the user id is the key used to find the existing row
        // and is also the value returned.
        UserBank bank = get(entity.getUserId());
        if (bank == null) {
            entity.setAddTime(new Date());
            entity.setUpdateTime(new Date());
            super.save(entity);
        } else {
            // An existing row goes through this class's updateObject, which repeats the lookup
            // before calling the base update.
            try {
                updateObject(entity);
            } catch (SQLException e) {
                throw new DataBindingException(e);
            }
        }
        return entity.getUserId();
    }

    @Override
    @Caching(
            evict = {@CacheEvict(value = "userBank", key = "'userid_' + #entity.userId")},
            put = {@CachePut(value = "userBank", key = "'userid_' + #entity.userId")})
    public void updateObject(UserBank entity) throws SQLException {
        UserBank bank = get(entity.getUserId());
        if (bank == null) {
            entity.setAddTime(new Date());
            entity.setUpdateTime(new Date());
            super.save(entity);
        } else {
            try {
                super.updateObject(entity);
            } catch (SQLException e) {
                throw new DataBindingException(e);
            }
        }
    }

    /**
     * Reads are cached per user id under the same key expression that both write methods evict and
     * put.
     */
    @Override
    @Cacheable(value = "userBank", key = "'userid_' + #userId")
    public UserBank get(Long userId) {
        return super.get(userId);
    }
}
