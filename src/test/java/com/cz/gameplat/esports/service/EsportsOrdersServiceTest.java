/*
 * Runs the e-sports order service against the database inside a Spring Boot context. Before each
 * test it inserts a finished match result and a let-point play that share one run-unique id. Each
 * test then saves orders for an account built from that id. It checks what the current, history,
 * by-type and detail queries return and fill in, and which statuses updateOrderStatus applies.
 * After each test the fixture rows are deleted by that id and account.
 */
package com.cz.gameplat.esports.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.esports.bean.EsportsOrderQueryVO;
import com.cz.gameplat.esports.bean.ImEsportsOrder;
import com.cz.gameplat.esports.constants.EsportsCompetitionTypeEnum;
import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.sports.bean.HistoryParams;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class EsportsOrdersServiceTest {

    private static final int LET_POINTS = EsportsCompetitionTypeEnum.KG_LET_POINTS.getType(),
            ROUNDS = EsportsCompetitionTypeEnum.KG_ROUNDS.getType();

    @Resource
    private EsportsOrdersService ordersService;

    @Resource
    private ESportsOrderDao orderDao;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /** The match result, play and play type with this id and the account belong to this test alone. */
    private final long baseId = System.nanoTime() / 1000 % 100_000_000 * 10;

    /**
     * A nanoTime of 123456789012345 gives 123456789012, then 56789012, so baseId is 567890120 and
     * the account is eo567890120.
     */
    private final String account = "eo" + baseId;

    @BeforeEach
    void finishedResultWithLetPointPlay() {
        // Valid rounds 3 and home team AG reappear in the history assertions; the play's bet data
        // 1.5 and strong home are what an order missing a field takes.
        jdbcTemplate.update("INSERT INTO esports_match_result (id, home_team, valid_rounds, status) VALUES (?, 'AG', 3, 1)", baseId);
        jdbcTemplate.update("INSERT INTO esports_competition (id, result_id, competition_type, bet_data, strong, result)"
                + " VALUES (?, ?, ?, '1.5', 'home', 'home')", baseId, baseId, LET_POINTS);
    }

    @AfterEach
    void clean() {
        jdbcTemplate.update("DELETE FROM esports_match_result WHERE id = ?", baseId);
        jdbcTemplate.update("DELETE FROM esports_competition WHERE id = ?", baseId);
        jdbcTemplate.update("DELETE FROM esports_competition_type WHERE id = ?", baseId);
        jdbcTemplate.update("DELETE FROM esports_orders WHERE account = ?", account);
    }

    /**
     * Every order shares the account, match result, bet item, money 100 and odds 2. Only play
     * type, bet data, strong and status vary, and the saved id is returned for the assertions.
     */
    private Long order(int type, String betData, String strong, int status) {
        EsportsOrders o = new EsportsOrders();
        o.setAccount(account);
        o.setResultId(baseId);
        o.setCompetitionType(type);
        o.setBetItem("home");
        o.setBetMoney(new BigDecimal("100"));
        o.setOdds(new BigDecimal("2"));
        o.setBetData(betData);
        o.setStrong(strong);
        o.setStatus(status);
        return orderDao.save(o);
    }

    private List<Long> ids(PageData<? extends EsportsOrders> page) {
        return page.getData().stream().map(EsportsOrders::getId).collect(Collectors.toList());
    }

    @Test
    void currentHistoryPlayTypeAndDetailPages() {
        Long ownData = order(LET_POINTS, "0.5", "away", 0);
        Long noStrong = order(LET_POINTS, "0.5", null, 2);
        Long rounds = order(ROUNDS, null, null, 26);
        // baseId is at most 999999990, under the int limit, so the cast keeps its value; the name
        // row for this play type is inserted only after the orders are saved.
        Long typed = order((int) baseId, null, null, 1);
        jdbcTemplate.update("INSERT INTO esports_competition_type (id, name) VALUES (?, 'Winner')", baseId);
        HistoryParams params = new HistoryParams();
        params.setAccount(account);

        // Current orders by the account key (2): only a let-point order missing a field takes both from its play.
        PageData<EsportsOrders> current = ordersService.slaveQueryEsportsOrders(new PageBean(), 2, account, params);
        // The expected list has the later-saved order first and leaves out the orders with status
        // 26 and 1. noStrong's own bet data 0.5 is replaced by the play's 1.5 along with the
        // missing strong.
        assertEquals(List.of(noStrong, ownData), ids(current));
        EsportsOrders missing = current.getData().get(0), own = current.getData().get(1);
        assertEquals(List.of("1.5", "home", "0.5", "away"),
                List.of(missing.getBetData(), missing.getStrong(), own.getBetData(), own.getStrong()));
        // With key 1 the third argument is an order id, so the same query returns just that order.
        assertEquals(List.of(ownData), ids(ordersService.slaveQueryEsportsOrders(new PageBean(), 1, ownData, params)));

        // History, second page of one: the round-count order with the valid rounds and the match result.
        PageData<EsportsOrders> history = ordersService.slaveQueryHisEsportsOrders(new PageBean(2, 1), params);
        // A total of 2 with a page size of 1 means two pages, and the second holds the rounds
        // order.
        assertEquals(2, history.getTotalCount());
        assertEquals(List.of(rounds), ids(history));
        assertEquals(3, history.getData().get(0).getBo());
        assertEquals("AG", history.getData().get(0).getMatchResult().getHomeTeam());

        PageData<ImEsportsOrder> byType = ordersService.slaveQueryImEsportsOrder((int) baseId, new PageBean());
        assertEquals(List.of(typed), ids(byType));
        // The name comes from a type row inserted after the order was saved, so it is read at
        // query time, not stored on the order.
        assertEquals("Winner", byType.getData().get(0).getCompetitionTypeName());

        EsportsOrderQueryVO detail = new EsportsOrderQueryVO();
        detail.setAccount(account);
        detail.setStatus(2);
        assertEquals(List.of(noStrong), ids(ordersService.slaveQueryOrderDetail(new PageBean(), detail)));
    }

    @Test
    void updateOrderStatusSettlesCancelsAndIgnoresOtherStatuses() {
        Long settled = order(LET_POINTS, null, null, 2);
        Long cancelled = order(LET_POINTS, null, null, 0);

        // Status 5 leaves the order at 0, while 26 and 1 below are written as given.
        ordersService.updateOrderStatus(5, cancelled);
        assertEquals(0, orderDao.get(cancelled).getStatus());
        ordersService.updateOrderStatus(26, settled);
        ordersService.updateOrderStatus(1, cancelled);
        assertEquals(26, orderDao.get(settled).getStatus());
        assertEquals(1, orderDao.get(cancelled).getStatus());
    }
}
