/*
 * Exercises HbApi against the HbStub server: the launch URL, balance, transfers and transfer
 * checks, the completed-game feed, a password change, and recovery when the stub holds another
 * password. Each test inserts a fresh user_info row with an agent path. It also binds a mock
 * servlet request carrying an X-Forwarded-For header to the thread through RequestContextHolder.
 * unbind clears that binding so later tests on the same thread see no request.
 */
package com.cz.gameplat.live.core.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.live.core.api.hb.bean.HbBetRecordRep;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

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

import stubs.HbStub;

@SpringBootTest
class HbApiTest {

    @Resource
    private HbApi hbApi;

    @Resource
    private JdbcTemplate jdbcTemplate;

    private String account;

    @BeforeAll
    static void stub() {
        HbStub.start();
    }

    @BeforeEach
    void memberInRequest() {
        // The "hb" prefix plus eight digits of nanoTime gives each test its own member.
        account = "hb" + System.nanoTime() % 100000000;
        jdbcTemplate.update("INSERT INTO user_info (account, super_name, super_path) VALUES (?, ?, ?)", account, "agent", "/agent/");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Forwarded-For", "198.51.100.7");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @AfterEach
    void unbind() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void playBalanceTransfersFeedAndPassword() throws Exception {
        hbApi.isOpen();
        assertEquals(0D, hbApi.getBalance(account));
        String url = hbApi.play(account, "GoldenReels", null, false, "www.site.test/lobby");
        assertTrue(url.matches("http://localhost:18601/play\\?brandid=gameplat-brand&keyname=GoldenReels&token=[0-9a-f-]{36}"
                + "&mode=Real&locale=zh-CN&lobbyurl=http://www.site.test/lobby"), url);
        assertEquals(0D, hbApi.getBalance(account));

        // Trace: 50.5 in, then 20.0 out, leaves 30.5. The 80.0 withdrawal exceeds that, so
        // transfer returns false instead of throwing, and the balance stays 30.5.
        assertTrue(hbApi.transfer(account, 50.5, account + "in"));
        assertTrue(hbApi.transfer(account, -20.0, account + "out"));
        assertFalse(hbApi.transfer(account, -80.0, account + "over"));
        assertEquals(30.5, hbApi.getBalance(account));
        // checkTransfer is true for an accepted transfer id and false for the refused one.
        assertTrue(hbApi.checkTransfer(account + "in"));
        assertFalse(hbApi.checkTransfer(account + "over"));

        JSONObject game = new JSONObject();
        game.put("Username", account);
        game.put("GameInstanceId", account + "-1");
        game.put("Stake", 5.5);
        // DtCompleted uses yyyyMMddHHmmss and falls inside the window queried below.
        game.put("DtCompleted", "20240501100000");
        HbStub.addCompletedGame(game);
        // The feed is filtered to this account because the stub may hold games from other tests.
        List<HbBetRecordRep> feed = hbApi.transactionFeed("20240501000000", "20240501235959").stream()
                .filter(r -> account.equals(r.getUsername())).collect(Collectors.toList());
        assertEquals(1, feed.size());
        // compareTo ignores scale, so 5.5 and 5.50 count as equal.
        assertEquals(0, feed.get(0).getStake().compareTo(new BigDecimal("5.5")));

        assertTrue(hbApi.updatePassword(account, "changed"));
        assertEquals("changed", HbStub.getPassword(account));
        // free is expected to throw for HB.
        assertThrows(Exception.class, hbApi::free);
    }

    @Test
    void wrongPasswordIsResetAndLoginRetried() throws Exception {
        // The player already exists at the stub with a different password, so the first login
        // cannot succeed as is.
        HbStub.putPlayer(account, "set-elsewhere");
        assertTrue(hbApi.play(account, "GoldenReels", "203.0.113.9", true, "http://site.test").matches(".*&token=[0-9a-f-]{36}&.*"));
        // After play, the stub holds the value SecurityUtil.crtyMd5 gives for account + "@hb",
        // which means the password was reset before the login was retried.
        assertEquals(SecurityUtil.crtyMd5(account + "@hb"), HbStub.getPassword(account));
    }
}
