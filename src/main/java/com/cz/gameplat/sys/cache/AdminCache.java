package com.cz.gameplat.sys.cache;

import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.user.bean.UserInfoRep;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The members' login state: the wrong-password counts (Redis, per member and type), and the token
 * info and online flag a login puts in the "tokenInfo" and "online" caches under 'user_' + uid.
 */
@Component
public class AdminCache {

    private static final String[] LOGIN_CACHES = {"tokenInfo", "online"};

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    @Resource
    private CacheManager cacheManager;

    public int getErrorPwdNum(Long uid, String type) {
        String num = stringRedisTemplate.opsForValue().get(errorPwdKey(uid, type));
        return num == null ? 0 : Integer.parseInt(num);
    }

    public void setErrorPwdNum(Long uid, int num, String type) {
        stringRedisTemplate.opsForValue().set(errorPwdKey(uid, type), String.valueOf(num));
    }

    public void delErrorPwdNum(Long uid, String type) {
        stringRedisTemplate.delete(errorPwdKey(uid, type));
    }

    public TokenInfo getHYTokenInfo(Long uid) {
        return cacheManager.getCache("tokenInfo").get(loginKey(uid), TokenInfo.class);
    }

    /**
     * Puts the member's token info and online flag back, which renews them for another 30 minutes,
     * as the caches age each entry from its put; the type is the member's as the token info gives it.
     */
    public void expire(Long uid, String type) {
        for (String name : LOGIN_CACHES) {
            Cache cache = cacheManager.getCache(name);
            Cache.ValueWrapper value = cache.get(loginKey(uid));
            if (value != null) {
                cache.put(loginKey(uid), value.get());
            }
        }
    }

    /**
     * Marks each member online whose login is in the "online" cache.
     */
    public void setHYOnlineStatus(List<UserInfoRep> users) {
        Cache online = cacheManager.getCache("online");
        for (UserInfoRep user : users) {
            user.setOnline(online.get(loginKey(user.getUserId())) != null);
        }
    }

    private static String errorPwdKey(Long uid, String type) {
        return "error_pwd:" + type + ":" + uid;
    }

    private static String loginKey(Long uid) {
        return "user_" + uid;
    }
}
