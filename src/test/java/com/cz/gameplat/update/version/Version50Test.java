/*
 * Seeds four Redis keys and runs the update step registered at index 47 of Manager's list. It then
 * checks that every key starting with game, play or open_info is gone, including such keys already
 * present, while all other keys remain. It also checks the step's version name and the ending of
 * its description.
 */
package com.cz.gameplat.update.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;

@SpringBootTest
class Version50Test {

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Test
    void clearsGamePlayAndOpenInfoKeysOnly() throws Exception {
        for (String key : Arrays.asList("game1", "play:2", "open_info_3", "other")) {
            redisTemplate.opsForValue().set(key, "v");
        }
        // The snapshot is taken after seeding. The expected set is every key present minus the
        // three prefixes, whatever else the shared Redis holds.
        Set<String> before = new TreeSet<>(redisTemplate.keys("*"));

        Version50 step = (Version50) Manager.REGISTER_UPDATE_CLASSES[47].getDeclaredConstructor().newInstance();
        step.updateRedis(redisTemplate);

        before.removeIf(k -> k.startsWith("game") || k.startsWith("play") || k.startsWith("open_info"));
        assertEquals(before, new TreeSet<>(redisTemplate.keys("*")));
        assertTrue(redisTemplate.hasKey("other"));
        assertEquals("2.0.11.04", step.getVersionName());
        assertTrue(step.getVersionDesc().endsWith(";"));
        redisTemplate.delete("other");
    }
}
