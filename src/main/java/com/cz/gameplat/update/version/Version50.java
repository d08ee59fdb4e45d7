package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * Update step for version 2.0.11.04: clears the cached game, play and open-info keys
 * and describes the lottery changes of this release.
 */
public class Version50 extends MysqlUpdate {
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        // Each pattern ends in *, so it reaches every key starting with that prefix, including any
        // unrelated key that merely begins with "game", "play" or "open_info".
        cleanRedisWithPattern(redisTemplate, "game*");
        cleanRedisWithPattern(redisTemplate, "play*");
        cleanRedisWithPattern(redisTemplate, "open_info*");
    }

    @Override
    public String getVersionName() {
        return "2.0.11.04";
    }

    @Override
    public String getVersionDesc() {
        // Every entry ends in an ASCII ';', even after a full-width '；'. New entries should keep
        // that ending.
        return
                "新彩种上线;"+
                "1、原【幸运飞艇】调整为自营彩种【幸运飞船】；;" +
                "2、原【腾讯分分彩】调整为自营彩种【幸运分分彩】；;" +
                "3、原【北京时时彩】调整为自营彩种【五分时时彩】；;" +
                "4、新加官方彩种【北京快三】；;" +
                "5、新加官方彩种【福建快三】；;" +
                "6、新加自营彩种【幸运快三】；;" +
                "以上彩种均为停用和封盘状态，如有需要请核对赔率后酌情启用开盘，有任何疑问请联系我们的客服人员为您解答，祝您生意兴隆！;"
                ;
    }
}
