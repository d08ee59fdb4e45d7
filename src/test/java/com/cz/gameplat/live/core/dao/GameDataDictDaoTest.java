/*
 * Runs one save-to-delete cycle on GameDataDictDao with two rows under a fresh live code. It
 * checks the per-code game type map and that it is cached, the paged query filters, a partial
 * update, a lookup by fields, and the delete. The map is asked for again after the update, so its
 * cache must not keep the old game code.
 */
package com.cz.gameplat.live.core.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.live.core.entity.GameDataDict;

import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class GameDataDictDaoTest {

    @Resource
    private GameDataDictDao gameDataDictDao;

    private GameDataDict dict(String code, String type, String name, Integer h5) {
        GameDataDict d = new GameDataDict();
        d.setLiveCode(code);
        d.setGameType(type);
        d.setGameCode(type + "-code");
        d.setChineseName(name);
        d.setIsH5(h5);
        return d;
    }

    @Test
    void saveUpdatePageFindCacheAndDelete() throws Exception {
        // A nanoTime-based code keeps rows from other runs out of the map and the counts.
        String code = "t" + System.nanoTime();
        Long id = gameDataDictDao.save(dict(code, "slots", "水果机", 1));
        gameDataDictDao.save(dict(code, "poker", "德州扑克", 0));

        Map<String, GameDataDict> map = gameDataDictDao.getGameTypeMap(code);
        assertEquals("slots-code", map.get("slots").getGameCode());
        // The second call returns the very same map object, so maps are cached per code.
        assertSame(map, gameDataDictDao.getGameTypeMap(code));

        // Blank and null filters add nothing; the LIKE filter matches inside the name.
        GameDataDict query = dict(code, "", "果", null);
        // Only "水果机" contains "果", so one row, the slots one, matches.
        PageData<GameDataDict> page = gameDataDictDao.queryPage(query, new PageBean(1, 10));
        assertEquals(1, page.getTotalCount());
        assertEquals(id, page.getData().get(0).getId());
        // Page 2 with size 1 of the two rows holds one row.
        page = gameDataDictDao.queryPage(dict(code, null, null, null), new PageBean(2, 1));
        assertEquals(2, page.getTotalCount());
        assertEquals(1, page.getData().size());

        // Only the id and game code are set; the assertions below show that the null fields leave
        // stored values unchanged.
        GameDataDict change = new GameDataDict();
        change.setId(id);
        change.setGameCode("slots-2");
        gameDataDictDao.update(change);
        GameDataDict found = gameDataDictDao.queryGameData(dict(code, "slots", null, 1));
        assertEquals("slots-2", found.getGameCode());
        assertEquals("水果机", found.getChineseName());
        // The cached map reflects the update.
        assertEquals("slots-2", gameDataDictDao.getGameTypeMap(code).get("slots").getGameCode());

        assertEquals(1, gameDataDictDao.delete(id));
        // delete reports one row removed, and get then returns null.
        assertNull(gameDataDictDao.get(id));
    }
}
