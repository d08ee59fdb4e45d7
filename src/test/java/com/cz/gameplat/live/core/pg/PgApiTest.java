/*
 * Exercises PgApi against the PgStub server: the launch URL, player status, balance, transfers,
 * and paged bet records. Each test inserts a new member and binds a mock request carrying a
 * "token" header. It also makes sure a "pg-fortune" dictionary row with game code "fortune-ox"
 * exists. The member's player name at the stub is "gp_" plus the account.
 */
package com.cz.gameplat.live.core.pg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.pg.entity.PgBetRecord;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import stubs.PgStub;

@SpringBootTest
class PgApiTest {

    @Resource
    private PgApi pgApi;

    @Resource
    private GameDataDictDao gameDataDictDao;

    @Resource
    private JdbcTemplate jdbcTemplate;

    private String account;

    /**
     * Kept as a field so a test can remove the token header partway through.
     */
    private MockHttpServletRequest request;

    @BeforeAll
    static void stub() {
        PgStub.start();
    }

    @BeforeEach
    void memberInRequest() {
        account = "pg" + System.nanoTime() % 100000000;
        jdbcTemplate.update("INSERT INTO user_info (account, super_path) VALUES (?, ?)", account, "/agent/");
        request = new MockHttpServletRequest();
        // This value appears as operator_player_session in the launch URL.
        request.addHeader("token", "tok-" + account);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        // PgApi keeps the dictionary it first loads, so every test uses this one game type.
        GameDataDict dict = new GameDataDict();
        dict.setLiveCode("pg");
        dict.setGameType("pg-fortune");
        // The row is inserted only when missing, since it outlives each run.
        if (gameDataDictDao.queryGameData(dict) == null) {
            dict.setGameCode("fortune-ox");
            gameDataDictDao.save(dict);
        }
    }

    @AfterEach
    void unbind() {
        RequestContextHolder.resetRequestAttributes();
    }

    private static JSONObject record(String bill, String member, String betTime) {
        JSONObject r = new JSONObject();
        r.put("billNo", bill);
        r.put("account", member);
        r.put("betAmount", 10);
        r.put("settle", 1);
        r.put("betTime", betTime);
        return r;
    }

    @Test
    void playBalanceTransfersAndRecords() throws Exception {
        pgApi.isOpen();
        String player = "gp_" + account;
        // The game code comes from the dictionary row. operator_param is the Base64 of the player
        // name, then URL-encoded.
        assertEquals("http://localhost:18602/game/fortune-ox/index.html?language=zh&bet_type=1&operator_token=gameplat-pg-token"
                + "&operator_param=" + URLEncoder.encode(Base64.getEncoder().encodeToString(player.getBytes()), "UTF-8")
                + "&operator_player_session=tok-" + account, pgApi.play(account, "pg-fortune", null, false, null));
        // After play, the stub holds the player with status 1.
        assertEquals(1, PgStub.getStatus(player));
        // A game type with no dictionary row is refused.
        assertThrows(BusinessException.class, () -> pgApi.play(account, "pg-unknown", null, false, null));
        request.removeHeader("token");
        // Without the token header, play throws.
        assertThrows(BusinessException.class, () -> pgApi.play(account, "pg-fortune", null, false, null));

        assertEquals(0D, pgApi.getBalance(account));
        // Trace: 100.0 in, then 30.5 out, leaves 69.5. Unlike HB, an overdraw and a zero amount
        // throw instead of returning false.
        assertTrue(pgApi.transfer(account, 100.0, account + "in"));
        assertTrue(pgApi.transfer(account, -30.5, account + "out"));
        assertThrows(BusinessException.class, () -> pgApi.transfer(account, -80.0, account + "over"));
        assertThrows(BusinessException.class, () -> pgApi.transfer(account, 0D, account + "zero"));
        assertEquals(69.5, pgApi.getBalance(account));
        assertThrows(Exception.class, pgApi::free);

        // These are this account's three "gp" records at 11:00, 12:00 and 13:00. The next two
        // differ only in member or prefix and must not be returned.
        for (int i = 1; i <= 3; i++) {
            PgStub.putBetRecord("gp", record(account + i, account, "2024-05-01 1" + i + ":00:00"));
        }
        PgStub.putBetRecord("gp", record(account + "x", "someone", "2024-05-01 12:00:00"));
        PgStub.putBetRecord("other", record(account + "y", account, "2024-05-01 12:00:00"));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only bills 2 (12:00) and 3 (13:00) fall within 11:30–23:00, so the total is 2 and the
        // one row returned is bill 2.
        BetRecordRep<PgBetRecord> page = pgApi.getBetRecord(time.parse("2024-05-01 11:30:00"), time.parse("2024-05-01 23:00:00"),
                0L, account, 1, 1, 1);
        assertEquals(2, page.getTotal());
        assertEquals(account + "2", page.getData().get(0).getBillNo());
        // Given bill 2's row version and no time window, the first row returned is bill 3.
        assertEquals(account + "3", pgApi.getBetRecord(null, null, page.getData().get(0).getRowVersion(), account, null, 1, 10)
                .getData().get(0).getBillNo());
    }

    @Test
    void inactivePlayerIsReinstated() throws Exception {
        String player = "gp_" + account;
        assertEquals(0D, pgApi.getBalance(account));
        // Status 2 is set at the stub; a transfer must still succeed and bring the player back to
        // status 1.
        PgStub.setStatus(player, 2);
        assertTrue(pgApi.transfer(account, 10.0, account + "in"));
        assertEquals(1, PgStub.getStatus(player));
    }
}
