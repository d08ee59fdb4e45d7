package com.cz.gameplat.esports.service;

import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.dao.EsportsCompetitionDao;
import com.cz.gameplat.esports.entity.EsportsCompetition;
import com.cz.gameplat.esports.entity.EsportsOrders;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EsportsCompetitionService {

    @Resource
    private EsportsCompetitionDao competitionDao;

    @Resource
    private ESportsOrderDao esportsOrderDao;

    /**
     * Saves the plays the feed sends, or updates the ones already here, by id.
     */
    public void syncCompetition(List<EsportsCompetition> data) {
        List<Object[]> args = new ArrayList<>();
        for (EsportsCompetition c : data) {
            args.add(new Object[] {c.getId(), c.getResultId(), c.getCompetitionType(), c.getBetData(), c.getStrong(),
                    c.getResult()});
        }
        competitionDao.batchUpdate("INSERT INTO esports_competition"
                + " (id, result_id, competition_type, bet_data, strong, result) VALUES (?, ?, ?, ?, ?, ?)"
                + " ON DUPLICATE KEY UPDATE result_id = VALUES(result_id), competition_type = VALUES(competition_type),"
                + " bet_data = VALUES(bet_data), strong = VALUES(strong), result = VALUES(result)", args);
    }

    /**
     * Marks the placed orders whose match result has finished as waiting to settle.
     */
    public void updateOrderToBeSettled() {
        esportsOrderDao.updateOrderToBeSettled();
    }

    /**
     * Settles each order waiting to settle from its play's result, as a single order is settled.
     */
    public void settingResult() {
        for (EsportsOrders order : esportsOrderDao.queryToBeSettled()) {
            esportsOrderDao.revertOrderData(order);
        }
    }
}
