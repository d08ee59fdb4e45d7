/*
 * Tests the staged save of bet records for the HB and PG DAOs. deleteTemp clears the temp table,
 * batchSaveTemp fills it, and getTempStatTime reads its dates. batchSaveByTemp then merges the
 * staged rows into the main table by bill number, updating known bills and adding new ones. Each
 * test makes a fresh account and prefixes bill numbers with it, so the page and total queries,
 * which filter on that account and the user path "/top/", see only this test's rows. The PG DAO is
 * fetched from the context by the bean name LiveGame resolves.
 */
package com.cz.gameplat.live.core.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.HbBetRecord;
import com.cz.gameplat.live.core.pg.entity.PgBetRecord;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class BetRecordDaoTest {

    @Resource
    private HbBetRecordDao hbBetRecordDao;

    @Resource
    private ApplicationContext context;

    @Resource
    private JdbcTemplate jdbcTemplate;

    private String account;

    @BeforeEach
    void member() {
        account = "br" + System.nanoTime() % 100000000;
        // The super_path starts with "/top/", matching the user path param sets.
        jdbcTemplate.update("INSERT INTO user_info (account, super_path) VALUES (?, ?)", account, "/top/" + account + "/");
    }

    /**
     * Builds a settled HB record whose valid amount equals its bet. All of its time fields are
     * betTime, with stat and rebate days fixed at 2024-05-01.
     */
    private HbBetRecord hb(String bill, String bet, String win, String betTime) {
        HbBetRecord r = new HbBetRecord();
        r.setBillNo(account + bill);
        r.setAccount(account);
        r.setGameType("slot-a");
        r.setBrandId("brand");
        r.setBetAmount(new BigDecimal(bet));
        r.setWinAmount(new BigDecimal(win));
        r.setValidAmount(new BigDecimal(bet));
        r.setSettle(1);
        r.setGameKind("slot");
        r.setGameInstanceId(bill);
        r.setBrandGameId("g1");
        r.setBetTime(betTime);
        r.setGmtBetTime(betTime);
        r.setAmesTime(betTime);
        r.setStatTime("2024-05-01");
        r.setRebateTime("2024-05-01");
        r.setAddTime(betTime);
        r.setUpdateTime(betTime);
        return r;
    }

    /**
     * The rebate day (2024-05-02) differs from the stat day so a test can tell which field it
     * read. settle is chosen per record because the PG listing depends on it.
     */
    private PgBetRecord pg(String bill, String bet, String win, String betTime, int settle) {
        PgBetRecord r = new PgBetRecord();
        r.setBillNo(account + bill);
        r.setAccount(account);
        r.setGameType("fortune");
        r.setGameKind("slot");
        r.setBetAmount(new BigDecimal(bet));
        r.setValidAmount(new BigDecimal(bet));
        r.setWinAmount(new BigDecimal(win));
        r.setSettle(settle);
        r.setBetTime(betTime);
        r.setStatTime("2024-05-01");
        r.setRebateTime("2024-05-02");
        r.setAddTime(betTime);
        r.setUpdateTime(betTime);
        r.setRowVersion(1L);
        return r;
    }

    private QueryBetRecordParam param(String orderByField, String orderBySort) {
        QueryBetRecordParam p = new QueryBetRecordParam();
        p.setAccount(account);
        p.setUserPaths("/top/");
        p.setOrderByField(orderByField);
        p.setOrderBySort(orderBySort);
        return p;
    }

    /**
     * Trailing zeros are stripped so that a stored 30.00 reads as "30".
     */
    private static List<String> bets(PageData<GameBetRecord> page) {
        return page.getData().stream().map(r -> r.getBetAmount().stripTrailingZeros().toPlainString()).collect(Collectors.toList());
    }

    @Test
    void hbStageMergePageAndTotal() {
        // The temp table is cleared first because it may still hold rows from an earlier batch or
        // run.
        hbBetRecordDao.deleteTemp();
        hbBetRecordDao.batchSaveTemp(Arrays.asList(hb("a", "10", "5", "2024-05-01 10:00:00"),
                hb("b", "20", "0", "2024-05-01 11:00:00")));
        assertEquals("2024-05-01", hbBetRecordDao.getTempStatTime().get(0).getStatTime());
        hbBetRecordDao.batchSaveByTemp();
        // The second batch updates bill a and adds bill c; bill b stays.
        hbBetRecordDao.deleteTemp();
        hbBetRecordDao.batchSaveTemp(Arrays.asList(hb("a", "15", "30", "2024-05-01 10:00:00"),
                hb("c", "30", "1", "2024-05-01 12:00:00")));
        hbBetRecordDao.batchSaveByTemp();

        // There are three bills and a page size of 2. Newest bet time comes first: c (30, 12:00),
        // then b (20, 11:00), while a (10:00) falls to page 2.
        PageData<GameBetRecord> page = hbBetRecordDao.queryPageBetRecord(param(null, null), new PageBean(1, 2));
        assertEquals(3, page.getTotalCount());
        assertEquals(Arrays.asList("30", "20"), bets(page));
        GameBetRecord total = hbBetRecordDao.queryBetRecordTotal(param(null, null));
        // The second batch replaced bill a, so the bets total 15 + 20 + 30 = 65 and the wins 30 +
        // 0 + 1 = 31.
        assertEquals(0, new BigDecimal("65").compareTo(total.getBetAmount()));
        assertEquals(0, new BigDecimal("31").compareTo(total.getWinAmount()));
        // Totals given a stat time count only that day, as the page does.
        HbBetRecord nextDay = hb("d", "99", "0", "2024-05-02 10:00:00");
        nextDay.setStatTime("2024-05-02");
        nextDay.setRebateTime(null);
        hbBetRecordDao.deleteTemp();
        hbBetRecordDao.batchSaveTemp(Arrays.asList(nextDay));
        hbBetRecordDao.batchSaveByTemp();
        QueryBetRecordParam day = param(null, null);
        day.setStatTime("2024-05-01");
        // With the stat day set to 2024-05-01, d's 99 is left out and the total stays 65.
        assertEquals(0, new BigDecimal("65").compareTo(hbBetRecordDao.queryBetRecordTotal(day).getBetAmount()));
        // A null rebate time must be stored as NULL through the merge.
        assertNull(jdbcTemplate.queryForObject("SELECT rebate_time FROM live_hb_bet_record WHERE bill_no = ?", String.class,
                nextDay.getBillNo()));
    }

    @Test
    void pgStageMergePageAndTotal() throws Exception {
        // getBean returns Object, so the DAO is cast to its generic type.
        @SuppressWarnings("unchecked")
        BaseBetRecordDao<PgBetRecord, Long> dao = (BaseBetRecordDao<PgBetRecord, Long>) context.getBean(LiveGame.getBeanName("pg"));
        dao.deleteTemp();
        dao.batchSaveTemp(Arrays.asList(pg("a", "10", "0", "2024-05-01 10:00:00", 0),
                pg("b", "20", "5", "2024-05-01 11:00:00", 1)));
        // The staged date rows also carry the rebate day, here 2024-05-02.
        assertEquals("2024-05-02", dao.getTempStatTime().get(0).getRebateTime());
        dao.batchSaveByTemp();
        // Bill a is settled by the second batch, bill c is new; only settled rows are listed.
        dao.deleteTemp();
        dao.batchSaveTemp(Arrays.asList(pg("a", "15", "40", "2024-05-01 10:00:00", 1),
                pg("c", "30", "0", "2024-05-01 12:00:00", 0)));
        dao.batchSaveByTemp();

        // Unsettled rows are not listed, so c is missing. a is settled by the second batch (15,
        // 40) and b already was (20, 5). b's 11:00 comes before a's 10:00, so the page reads 20,
        // 15.
        PageData<GameBetRecord> page = dao.queryPageBetRecord(param(null, null), new PageBean(1, 10));
        assertEquals(2, page.getTotalCount());
        assertEquals(Arrays.asList("20", "15"), bets(page));
        GameBetRecord total = dao.queryBetRecordTotal(param(null, null));
        // The totals cover settled rows only: bets 15 + 20 = 35 and wins 40 + 5 = 45.
        assertEquals(0, new BigDecimal("35").compareTo(total.getBetAmount()));
        assertEquals(0, new BigDecimal("45").compareTo(total.getWinAmount()));
        // The unsettled bill c is still stored once even though the page hides it.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM live_pg_bet_record WHERE bill_no = ?", Integer.class, account + "c"));
    }

    @Test
    void sortFieldGuards() throws Exception {
        hbBetRecordDao.deleteTemp();
        // Bill a is bet 10, win 9 at 12:00; bill b is bet 20, win 1 at 10:00.
        hbBetRecordDao.batchSaveTemp(Arrays.asList(hb("a", "10", "9", "2024-05-01 12:00:00"), hb("b", "20", "1", "2024-05-01 10:00:00")));
        hbBetRecordDao.batchSaveByTemp();
        // HB: a requested column sorts as asked; quotes are stripped so injected text stays one unknown column name.
        assertEquals(Arrays.asList("20", "10"), bets(hbBetRecordDao.queryPageBetRecord(param("win_amount", null), new PageBean())));
        // The padded " desc " is still taken as descending.
        assertEquals(Arrays.asList("20", "10"), bets(hbBetRecordDao.queryPageBetRecord(param("bet_amount", " desc "), new PageBean())));
        // The field reaches the database as one unknown column, so the query fails with a
        // DataAccessException instead of sorting on two columns.
        assertThrows(DataAccessException.class, () -> hbBetRecordDao.queryPageBetRecord(param("bet_amount` DESC, t.`win_amount", "DESC"), new PageBean()));

        // The same bean is used both as BetRecordDao for the query and as BaseBetRecordDao for
        // staging.
        BetRecordDao pgDao = (BetRecordDao) context.getBean("pgBetRecordDao");
        BaseBetRecordDao<PgBetRecord, Long> dao = (BaseBetRecordDao<PgBetRecord, Long>) pgDao;
        dao.deleteTemp();
        dao.batchSaveTemp(Arrays.asList(pg("a", "10", "0", "2024-05-01 12:00:00", 1), pg("b", "20", "0", "2024-05-01 10:00:00", 1)));
        dao.batchSaveByTemp();
        // PG: only column characters are taken; anything else falls back to the time type's column (bet_time).
        assertEquals(Arrays.asList("10", "20"), bets(pgDao.queryPageBetRecord(param("`bet_amount`", "asc"), new PageBean())));
        // This falls back to bet_time ascending, so b (10:00) comes before a (12:00), and the bets
        // read 20, 10.
        assertEquals(Arrays.asList("20", "10"), bets(pgDao.queryPageBetRecord(param("bet_amount,(SELECT 1)", "asc"), new PageBean())));
    }
}
