package com.cz.gameplat.esports.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.esports.bean.EsportsOrderQueryVO;
import com.cz.gameplat.esports.bean.ImEsportsOrder;
import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.sports.bean.HistoryParams;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class EsportsOrdersServiceTest {

    /** Competition types of EsportsCompetitionTypeEnum: let points, rounds. */
    private static final int LET_POINTS = 1, ROUNDS = 2;

    @Resource
    private EsportsOrdersService ordersService;

    @Resource
    private ESportsOrderDao orderDao;

    @Resource
    private JdbcTemplate jdbcTemplate;

    /** The match result b, its plays b .. b+9 and the account belong to this test alone. */
    private final long b = System.nanoTime() / 1000 % 100_000_000 * 10;

    private final String account = "eo" + b;

    @AfterEach
    void clean() {
        jdbcTemplate.update("DELETE FROM esports_match_result WHERE id = ?", b);
        jdbcTemplate.update("DELETE FROM esports_competition WHERE id BETWEEN ? AND ?", b, b + 9);
        jdbcTemplate.update("DELETE FROM esports_orders WHERE account = ?", account);
    }

    private void result() {
        jdbcTemplate.update("INSERT INTO esports_match_result (id, home_team, away_team, valid_rounds, status)"
                + " VALUES (?, 'AG', 'QG', 3, 1)", b);
        jdbcTemplate.update("INSERT INTO esports_competition (id, result_id, competition_type, bet_data, strong, result)"
                + " VALUES (?, ?, ?, '1.5', 'home', 'home'), (?, ?, ?, NULL, NULL, 'over')",
                b, b, LET_POINTS, b + 1, b, ROUNDS);
    }

    private Long order(int type, String betItem, String betData, String strong, int status) {
        EsportsOrders o = new EsportsOrders();
        o.setAccount(account);
        o.setResultId(b);
        o.setCompetitionType(type);
        o.setBetItem(betItem);
        o.setBetMoney(new BigDecimal("100"));
        o.setOdds(new BigDecimal("2"));
        o.setBetData(betData);
        o.setStrong(strong);
        o.setStatus(status);
        return orderDao.save(o);
    }

    private List<Long> ids(PageData<EsportsOrders> page) {
        return page.getData().stream().map(EsportsOrders::getId).collect(Collectors.toList());
    }

    @Test
    void currentHistoryPlayTypeAndDetailPages() {
        result();
        Long missingData = order(LET_POINTS, "home", null, "away", 0);
        Long ownData = order(LET_POINTS, "home", "0.5", "away", 0);
        Long rounds = order(ROUNDS, "over", null, null, 26);
        Long cancelled = order(LET_POINTS, "away", "0.5", "away", 1);
        HistoryParams params = new HistoryParams();
        params.setAccount(account);

        // Current page by the account key (2) or the order id key (1); only let-point orders
        // missing a field take both from the play.
        PageData<EsportsOrders> current = ordersService.slaveQueryEsportsOrders(new PageBean(), 2, account, params);
        assertEquals(List.of(ownData, missingData), ids(current));
        assertEquals("1.5", current.getData().get(1).getBetData());
        assertEquals("home", current.getData().get(1).getStrong());
        assertEquals("0.5", current.getData().get(0).getBetData());
        assertEquals("away", current.getData().get(0).getStrong());
        assertEquals(List.of(missingData), ids(ordersService.slaveQueryEsportsOrders(new PageBean(), 1, missingData, params)));

        PageData<EsportsOrders> history = ordersService.slaveQueryHisEsportsOrders(new PageBean(1, 1), params);
        assertEquals(2, history.getTotalCount());
        EsportsOrders roundsOrder = ordersService.slaveQueryHisEsportsOrders(new PageBean(2, 1), params).getData().get(0);
        assertEquals(List.of(cancelled), ids(history));
        assertEquals(rounds, roundsOrder.getId());
        assertEquals(3, roundsOrder.getBo());
        assertEquals("AG", roundsOrder.getMatchResult().getHomeTeam());
        assertNull(history.getData().get(0).getBo());
        assertEquals("QG", history.getData().get(0).getMatchResult().getAwayTeam());

        jdbcTemplate.update("INSERT IGNORE INTO esports_competition_type (id, name) VALUES (?, 'Rounds')", ROUNDS);
        PageData<ImEsportsOrder> byType = ordersService.slaveQueryImEsportsOrder(ROUNDS, new PageBean(1, 1));
        assertEquals(rounds, byType.getData().get(0).getId());
        assertNotNull(byType.getData().get(0).getCompetitionTypeName());

        EsportsOrderQueryVO detail = new EsportsOrderQueryVO();
        detail.setAccount(account);
        detail.setCompetitionType(LET_POINTS);
        assertEquals(List.of(cancelled, ownData, missingData), ids(ordersService.slaveQueryOrderDetail(new PageBean(), detail)));
        detail.setStatus(1);
        assertEquals(List.of(cancelled), ids(ordersService.slaveQueryOrderDetail(new PageBean(), detail)));
    }

    @Test
    void updateOrderStatusIgnoresOtherStatusesThenSettlesAndCancels() {
        result();
        Long won = order(LET_POINTS, "home", "1.5", "home", 0);
        Long lost = order(ROUNDS, "under", null, null, 0);
        Long cancelled = order(ROUNDS, "over", null, null, 0);

        ordersService.updateOrderStatus(5, lost);
        assertEquals(0, orderDao.get(lost).getStatus());
        ordersService.updateOrderStatus(26, won);
        ordersService.updateOrderStatus(26, lost);
        ordersService.updateOrderStatus(1, cancelled);

        assertEquals(26, orderDao.get(won).getStatus());
        assertEquals(new BigDecimal("200.00"), orderDao.get(won).getWinMoney());
        assertEquals(26, orderDao.get(lost).getStatus());
        assertEquals(new BigDecimal("0.00"), orderDao.get(lost).getWinMoney());
        assertEquals(1, orderDao.get(cancelled).getStatus());
        assertNull(orderDao.get(cancelled).getWinMoney());
    }
}
