/*
 * Runs SyncEsportsDataService against an HTTP feed served by EsportsFeedStub, then reads back
 * through JdbcTemplate the rows it left in the esports tables. Each test instance owns two ids,
 * baseId and baseId + 1, and one account. clean deletes exactly those rows after every test.
 * clearFeed empties the feed before every test, and the request counts asserted below rely on
 * that. The tests cover a full sync run twice, an empty or failing base URL, socket release, the
 * skip when no result is unfinished, and marking and settling orders.
 */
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

    /** This id, the next one and the account belong to this test alone. */
    private final long baseId = System.nanoTime() / 1000 % 100_000_000 * 10;

    /**
     * Orders get generated ids, so clean finds this test's orders through this account rather than
     * through baseId.
     */
    private final String account = "es" + baseId;

    @BeforeAll
    static void startFeed() {
        // Runs once for the class, and it is static because @BeforeAll requires that under the
        // default per-method lifecycle.
        EsportsFeedStub.start();
    }

    @BeforeEach
    void clearFeed() {
        EsportsFeedStub.clear();
    }

    @AfterEach
    void clean() {
        // The five feed-backed tables are cleared by both owned ids; esports_orders is handled
        // separately by account.
        for (String table : List.of("esports_match_type", "esports_match", "esports_competition_type",
                "esports_match_result", "esports_competition")) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE id IN (?, ?)", baseId, baseId + 1);
        }
        jdbcTemplate.update("DELETE FROM esports_orders WHERE account = ?", account);
    }

    /**
     * Returns the column's first value as text, or null when no row has the id. queryForList is
     * used so that a missing row gives null instead of the exception queryForObject would throw.
     */
    private String value(String column, String table, long id) {
        List<String> values = jdbcTemplate.queryForList("SELECT " + column + " FROM " + table + " WHERE id = ?", String.class, id);
        return values.isEmpty() ? null : values.get(0);
    }

    @Test
    void eachSyncFillsItsTableAndASecondUpdatesIt() {
        // Both rounds use the same ids. The first round inserts, and the second must overwrite
        // "first" with "second", which shows each sync updates existing rows by id.
        for (String v : List.of("first", "second")) {
            EsportsFeedStub.put("matchType", Map.of("id", baseId, "name", v));
            EsportsFeedStub.put("match", Map.of("id", baseId, "matchTypeId", baseId, "name", v));
            EsportsFeedStub.put("competitionType", Map.of("id", baseId, "name", v));
            // The unfinished result (status 0) is baseId and the finished one (status 1) is baseId
            // + 1, both for the same match.
            EsportsFeedStub.put("notFinishedResults", Map.of("id", baseId, "matchId", baseId, "score", v, "status", 0));
            EsportsFeedStub.put("finishedResults", Map.of("id", baseId + 1, "matchId", baseId, "score", v, "status", 1));
            // One competition is queued per result, so only the one tied to the unfinished result
            // should be stored.
            EsportsFeedStub.put("competition", Map.of("id", baseId, "resultId", baseId, "competitionType", 1, "betData", v));
            EsportsFeedStub.put("competition", Map.of("id", baseId + 1, "resultId", baseId + 1, "competitionType", 1, "betData", v));
            syncService.syncMatchType();
            syncService.syncMatch();
            syncService.syncCompetitionType();
            syncService.syncNotFinishedResults();
            syncService.syncFinishedResults();
            syncService.syncCompetition();

            assertEquals(v, value("name", "esports_match_type", baseId));
            assertEquals(v, value("name", "esports_match", baseId));
            assertEquals(v, value("name", "esports_competition_type", baseId));
            assertEquals(v, value("score", "esports_match_result", baseId));
            assertEquals(v, value("score", "esports_match_result", baseId + 1));
            assertEquals(v, value("bet_data", "esports_competition", baseId));
            // Plays are asked for the unfinished results only.
            assertNull(value("bet_data", "esports_competition", baseId + 1));
        }
    }

    @Test
    void noAddressEmptyAnswerOrFeedErrorLeavesTablesAlone(CapturedOutput output) {
        // The row is written directly so there is an 'old' name that a wrongful sync would
        // overwrite.
        jdbcTemplate.update("INSERT INTO esports_match_type (id, name) VALUES (?, 'old')", baseId);
        // The feed is still empty here, so this call is answered with nothing; it is the single
        // request counted below.
        syncService.syncMatchType();
        EsportsFeedStub.put("matchType", Map.of("id", baseId, "name", "new"));
        try {
            // The base URL is static, so it must be restored in finally, or later tests sharing
            // the Spring context would call the wrong address.
            SyncEsportsDataService.setApiBaseUrl("");
            syncService.syncMatchType();
            // Under this path the feed answers 404, which the sync must log rather than throw.
            SyncEsportsDataService.setApiBaseUrl(feedUrl + "/missing");
            syncService.syncMatchType();
        } finally {
            SyncEsportsDataService.setApiBaseUrl(feedUrl);
        }
        // Only the empty answer was served: no address, no request; the failing feed (404) is swallowed and logged.
        assertEquals(1, EsportsFeedStub.requests().size());
        // OutputCaptureExtension gathers standard output, so the logged failure message must carry
        // the 404 status.
        assertTrue(output.getOut().contains("同步王者荣耀赛事类型失败，404"));
        // None of the three calls may change the name, even though a "new" answer was queued after
        // the empty one.
        assertEquals("old", value("name", "esports_match_type", baseId));
    }

    /**
     * Each request closes its client: repeated syncs leave no sockets open.
     */
    @Test
    void syncsLeaveNoConnectionOpen() throws Exception {
        // /proc/self/fd lists this process's open descriptors, so the test depends on a
        // Linux-style /proc.
        File fds = new File("/proc/self/fd");
        int before = fds.list().length;
        for (int i = 0; i < 20; i++) {
            syncService.syncMatchType();
        }
        // The pause gives closed sockets time to be released before the second count.
        Thread.sleep(500);
        // Twenty syncs may add fewer than 10 descriptors, which leaves room for unrelated ones
        // opened meanwhile. The message shows both counts.
        assertTrue(fds.list().length - before < 10, before + " -> " + fds.list().length);
    }

    @Test
    void playsSyncSkipsWhenNoResultIsUnfinished(CapturedOutput output) {
        // Only these tests write unfinished results; drop any a stopped run left.
        jdbcTemplate.update("DELETE FROM esports_match_result WHERE status = 0");
        // With no status-0 results, syncCompetition must return without asking the feed and must
        // log its skip message.
        syncService.syncCompetition();
        assertTrue(EsportsFeedStub.requests().isEmpty());
        assertTrue(output.getOut().contains("没有需要同步玩法的赛事"));
    }

    /**
     * Saves a pending order (status 0) of 10 at odds 1.95 on competition type 1 for this test's
     * account, and returns the generated id.
     */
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
        // baseId is a finished result (status 1) and baseId + 1 an unfinished one (status 0).
        jdbcTemplate.update("INSERT INTO esports_match_result (id, status) VALUES (?, 1), (?, 0)", baseId, baseId + 1);
        // Both competitions have the outcome 'home', so the bet item alone decides win or loss.
        jdbcTemplate.update("INSERT INTO esports_competition (id, result_id, competition_type, result)"
                + " VALUES (?, ?, 1, 'home'), (?, ?, 1, 'home')", baseId, baseId, baseId + 1, baseId + 1);
        // won bets 'home' and lost bets 'away' on the finished result; open bets on the unfinished
        // one and must stay untouched.
        Long won = order(baseId, "home");
        Long lost = order(baseId, "away");
        Long open = order(baseId + 1, "home");

        // Only orders of finished results move from status 0 to 2; open keeps 0.
        syncService.updateOrderToBeSettled();
        assertEquals(List.of(2, 2, 0), List.of(orderDao.get(won).getStatus(), orderDao.get(lost).getStatus(),
                orderDao.get(open).getStatus()));

        // settingResult moves the orders marked 2 on to 26 and sets their win money.
        syncService.settingResult();
        assertEquals(List.of(26, 26, 0), List.of(orderDao.get(won).getStatus(), orderDao.get(lost).getStatus(),
                orderDao.get(open).getStatus()));
        // BigDecimal equals compares scale, so the win must be exactly 19.50: 10 × 1.95. The
        // losing bet must be exactly 0.00.
        assertEquals(new BigDecimal("19.50"), orderDao.get(won).getWinMoney());
        assertEquals(new BigDecimal("0.00"), orderDao.get(lost).getWinMoney());
    }
}
