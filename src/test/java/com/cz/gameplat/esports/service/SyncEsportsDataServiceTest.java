package com.cz.gameplat.esports.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.entity.EsportsOrders;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.EsportsFeedStub;

@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class SyncEsportsDataServiceTest {

    static final String[] TABLES = {"esports_match_type", "esports_match", "esports_competition_type",
            "esports_match_result", "esports_competition"};

    @Resource
    private SyncEsportsDataService syncService;

    @Resource
    private ESportsOrderDao orderDao;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Value("${gameplat.esports.api-base-url}")
    private String feedUrl;

    /** Ids b .. b+9 and the account belong to this test alone. */
    private final long b = System.nanoTime() / 1000 % 100_000_000 * 10;

    private final String account = "es" + b;

    @BeforeAll
    static void startFeed() {
        EsportsFeedStub.start();
    }

    @BeforeEach
    void clearFeed() {
        EsportsFeedStub.clear();
    }

    @AfterEach
    void clean() {
        for (String table : TABLES) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE id BETWEEN ? AND ?", b, b + 9);
        }
        jdbcTemplate.update("DELETE FROM esports_orders WHERE account = ?", account);
    }

    private String name(String table, long id) {
        List<String> names = jdbcTemplate.queryForList("SELECT name FROM " + table + " WHERE id = ?", String.class, id);
        return names.isEmpty() ? null : names.get(0);
    }

    private void syncAll() {
        syncService.syncMatchType();
        syncService.syncMatch();
        syncService.syncCompetitionType();
        syncService.syncNotFinishedResults();
        syncService.syncFinishedResults();
        syncService.syncCompetition();
    }

    @Test
    void eachSyncFillsItsTableAndUpdatesIt() {
        EsportsFeedStub.put("matchType", Map.of("id", b, "name", "KPL"));
        EsportsFeedStub.put("match", Map.of("id", b, "matchTypeId", b, "name", "Spring"));
        EsportsFeedStub.put("competitionType", Map.of("id", b, "name", "Winner"));
        EsportsFeedStub.put("notFinishedResults", Map.of("id", b, "matchId", b, "status", 0));
        EsportsFeedStub.put("finishedResults", Map.of("id", b + 1, "matchId", b, "status", 1, "validRounds", 3));
        EsportsFeedStub.put("competition", Map.of("id", b, "resultId", b, "competitionType", 1, "betData", "1.5"));
        EsportsFeedStub.put("competition", Map.of("id", b + 1, "resultId", b + 1, "competitionType", 1));
        syncAll();

        assertEquals("KPL", name("esports_match_type", b));
        assertEquals("Spring", name("esports_match", b));
        assertEquals("Winner", name("esports_competition_type", b));
        assertEquals(b, jdbcTemplate.queryForObject("SELECT match_type_id FROM esports_match WHERE id = ?", Long.class, b));
        assertEquals(List.of(0, 1), jdbcTemplate.queryForList(
                "SELECT status FROM esports_match_result WHERE id IN (?, ?) ORDER BY id", Integer.class, b, b + 1));
        // Plays are asked for the unfinished results only, so the finished result's play stays out.
        String asked = EsportsFeedStub.requests().get(EsportsFeedStub.requests().size() - 1);
        List<Long> ids = JSON.parseArray(asked.substring(asked.indexOf('=') + 1), Long.class);
        assertTrue(ids.contains(b) && !ids.contains(b + 1));
        assertEquals(List.of("1.5"), jdbcTemplate.queryForList(
                "SELECT bet_data FROM esports_competition WHERE id IN (?, ?)", String.class, b, b + 1));

        EsportsFeedStub.put("matchType", Map.of("id", b, "name", "KPL2"));
        EsportsFeedStub.put("match", Map.of("id", b, "matchTypeId", b, "name", "Summer"));
        EsportsFeedStub.put("competitionType", Map.of("id", b, "name", "Rounds"));
        EsportsFeedStub.put("notFinishedResults", Map.of("id", b, "matchId", b, "status", 0, "score", "1:0"));
        EsportsFeedStub.put("competition", Map.of("id", b, "resultId", b, "competitionType", 1, "betData", "2.5"));
        syncAll();
        assertEquals("KPL2", name("esports_match_type", b));
        assertEquals("Summer", name("esports_match", b));
        assertEquals("Rounds", name("esports_competition_type", b));
        assertEquals("1:0", jdbcTemplate.queryForObject("SELECT score FROM esports_match_result WHERE id = ?", String.class, b));
        assertEquals("2.5", jdbcTemplate.queryForObject("SELECT bet_data FROM esports_competition WHERE id = ?", String.class, b));
    }

    @Test
    void noAddressEmptyAnswerOrFeedErrorLeavesTablesAlone(CapturedOutput output) {
        jdbcTemplate.update("INSERT INTO esports_match_type (id, name) VALUES (?, 'old')", b);
        syncService.syncMatchType();
        assertEquals("old", name("esports_match_type", b));

        EsportsFeedStub.put("matchType", Map.of("id", b, "name", "new"));
        try {
            SyncEsportsDataService.setApiBaseUrl(null);
            syncService.syncMatchType();
            // Only the empty answer above was asked for: no address, no request.
            assertEquals(1, EsportsFeedStub.requests().size());
            // A failing feed (404 here) is swallowed and logged.
            SyncEsportsDataService.setApiBaseUrl(feedUrl + "/missing");
            syncService.syncMatchType();
            assertTrue(output.getOut().contains("同步王者荣耀赛事类型失败，404"));
        } finally {
            SyncEsportsDataService.setApiBaseUrl(feedUrl);
        }
        assertEquals("old", name("esports_match_type", b));
    }

    @Test
    void playsSyncSkipsWhenNoResultIsUnfinished(CapturedOutput output) {
        // Only these tests write esports results; drop any unfinished one a stopped run left.
        jdbcTemplate.update("DELETE FROM esports_match_result WHERE status = 0");
        EsportsFeedStub.put("competition", Map.of("id", b, "resultId", b, "competitionType", 1));
        syncService.syncCompetition();
        assertTrue(EsportsFeedStub.requests().isEmpty());
        assertTrue(output.getOut().contains("没有需要同步玩法的赛事"));
        assertTrue(jdbcTemplate.queryForList("SELECT id FROM esports_competition WHERE id = ?", Long.class, b).isEmpty());
    }

    private Long order(long resultId, String betItem) {
        EsportsOrders o = new EsportsOrders();
        o.setAccount(account);
        o.setResultId(resultId);
        o.setCompetitionType(1);
        o.setBetItem(betItem);
        o.setBetMoney(new BigDecimal("10"));
        o.setOdds(new BigDecimal("1.95"));
        o.setStatus(0);
        return orderDao.save(o);
    }

    @Test
    void ordersOfFinishedResultsAreMarkedThenSettled() throws Exception {
        jdbcTemplate.update("INSERT INTO esports_match_result (id, status) VALUES (?, 1), (?, 0)", b, b + 1);
        jdbcTemplate.update("INSERT INTO esports_competition (id, result_id, competition_type, result)"
                + " VALUES (?, ?, 1, 'home'), (?, ?, 1, 'home')", b, b, b + 1, b + 1);
        Long won = order(b, "home");
        Long lost = order(b, "away");
        Long open = order(b + 1, "home");

        syncService.updateOrderToBeSettled();
        assertEquals(2, orderDao.get(won).getStatus());
        assertEquals(2, orderDao.get(lost).getStatus());
        assertEquals(0, orderDao.get(open).getStatus());

        syncService.settingResult();
        assertEquals(26, orderDao.get(won).getStatus());
        assertEquals(new BigDecimal("19.50"), orderDao.get(won).getWinMoney());
        assertEquals(26, orderDao.get(lost).getStatus());
        assertEquals(new BigDecimal("0.00"), orderDao.get(lost).getWinMoney());
        assertEquals(0, orderDao.get(open).getStatus());
        assertNull(orderDao.get(open).getWinMoney());
    }
}
