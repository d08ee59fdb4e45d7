package com.cz.gameplat.esports.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.entity.EsportsOrders;

import java.io.File;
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

    @Resource
    private SyncEsportsDataService syncService;

    @Resource
    private ESportsOrderDao orderDao;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Value("${gameplat.esports.api-base-url}")
    private String feedUrl;

    /** Ids b and b+1 and the account belong to this test alone. */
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
        for (String table : List.of("esports_match_type", "esports_match", "esports_competition_type",
                "esports_match_result", "esports_competition")) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE id IN (?, ?)", b, b + 1);
        }
        jdbcTemplate.update("DELETE FROM esports_orders WHERE account = ?", account);
    }

    private String value(String column, String table, long id) {
        List<String> values = jdbcTemplate.queryForList("SELECT " + column + " FROM " + table + " WHERE id = ?", String.class, id);
        return values.isEmpty() ? null : values.get(0);
    }

    @Test
    void eachSyncFillsItsTableAndASecondUpdatesIt() {
        for (String v : List.of("first", "second")) {
            EsportsFeedStub.put("matchType", Map.of("id", b, "name", v));
            EsportsFeedStub.put("match", Map.of("id", b, "matchTypeId", b, "name", v));
            EsportsFeedStub.put("competitionType", Map.of("id", b, "name", v));
            EsportsFeedStub.put("notFinishedResults", Map.of("id", b, "matchId", b, "score", v, "status", 0));
            EsportsFeedStub.put("finishedResults", Map.of("id", b + 1, "matchId", b, "score", v, "status", 1));
            EsportsFeedStub.put("competition", Map.of("id", b, "resultId", b, "competitionType", 1, "betData", v));
            EsportsFeedStub.put("competition", Map.of("id", b + 1, "resultId", b + 1, "competitionType", 1, "betData", v));
            syncService.syncMatchType();
            syncService.syncMatch();
            syncService.syncCompetitionType();
            syncService.syncNotFinishedResults();
            syncService.syncFinishedResults();
            syncService.syncCompetition();

            assertEquals(v, value("name", "esports_match_type", b));
            assertEquals(v, value("name", "esports_match", b));
            assertEquals(v, value("name", "esports_competition_type", b));
            assertEquals(v, value("score", "esports_match_result", b));
            assertEquals(v, value("score", "esports_match_result", b + 1));
            assertEquals(v, value("bet_data", "esports_competition", b));
            // Plays are asked for the unfinished results only.
            assertNull(value("bet_data", "esports_competition", b + 1));
        }
    }

    @Test
    void noAddressEmptyAnswerOrFeedErrorLeavesTablesAlone(CapturedOutput output) {
        jdbcTemplate.update("INSERT INTO esports_match_type (id, name) VALUES (?, 'old')", b);
        syncService.syncMatchType();
        EsportsFeedStub.put("matchType", Map.of("id", b, "name", "new"));
        try {
            SyncEsportsDataService.setApiBaseUrl("");
            syncService.syncMatchType();
            SyncEsportsDataService.setApiBaseUrl(feedUrl + "/missing");
            syncService.syncMatchType();
        } finally {
            SyncEsportsDataService.setApiBaseUrl(feedUrl);
        }
        // Only the empty answer was served: no address, no request; the failing feed (404) is swallowed and logged.
        assertEquals(1, EsportsFeedStub.requests().size());
        assertTrue(output.getOut().contains("同步王者荣耀赛事类型失败，404"));
        assertEquals("old", value("name", "esports_match_type", b));
    }

    /**
     * Each request closes its client: repeated syncs leave no sockets open.
     */
    @Test
    void syncsLeaveNoConnectionOpen() throws Exception {
        File fds = new File("/proc/self/fd");
        int before = fds.list().length;
        for (int i = 0; i < 20; i++) {
            syncService.syncMatchType();
        }
        Thread.sleep(500);
        assertTrue(fds.list().length - before < 10, before + " -> " + fds.list().length);
    }

    @Test
    void playsSyncSkipsWhenNoResultIsUnfinished(CapturedOutput output) {
        // Only these tests write unfinished results; drop any a stopped run left.
        jdbcTemplate.update("DELETE FROM esports_match_result WHERE status = 0");
        syncService.syncCompetition();
        assertTrue(EsportsFeedStub.requests().isEmpty());
        assertTrue(output.getOut().contains("没有需要同步玩法的赛事"));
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
        assertEquals(List.of(2, 2, 0), List.of(orderDao.get(won).getStatus(), orderDao.get(lost).getStatus(),
                orderDao.get(open).getStatus()));

        syncService.settingResult();
        assertEquals(List.of(26, 26, 0), List.of(orderDao.get(won).getStatus(), orderDao.get(lost).getStatus(),
                orderDao.get(open).getStatus()));
        assertEquals(new BigDecimal("19.50"), orderDao.get(won).getWinMoney());
        assertEquals(new BigDecimal("0.00"), orderDao.get(lost).getWinMoney());
    }
}
