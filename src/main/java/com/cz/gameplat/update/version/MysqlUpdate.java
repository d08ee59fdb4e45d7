package com.cz.gameplat.update.version;

import java.util.Set;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * One version's update step. A step overrides what its version changes; the rest does nothing.
 */
public abstract class MysqlUpdate {

    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
    }

    public String getVersionName() {
        return null;
    }

    public String getVersionDesc() {
        return null;
    }

    /**
     * Deletes every key matching the pattern.
     */
    protected void cleanRedisWithPattern(RedisTemplate<String, Object> redisTemplate, String pattern) {
        Set<String> keys = redisTemplate.keys(pattern);
        if (keys != null && !keys.isEmpty()) {
            redisTemplate.delete(keys);
        }
    }
}
