package com.cz.gameplat.esports.service;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.esports.dao.EsportsMatchResultDao;
import com.cz.gameplat.esports.entity.EsportsMatchResult;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EsportsMatchResultService {

    @Resource
    private EsportsMatchResultDao matchResultDao;

    /**
     * Saves the match results the feed sends, or updates the ones already here, by id.
     */
    public void syncResults(List<EsportsMatchResult> data) {
        List<Object[]> args = new ArrayList<>();
        for (EsportsMatchResult r : data) {
            args.add(new Object[] {r.getId(), r.getMatchId(), r.getHomeTeam(), r.getAwayTeam(), r.getScore(),
                    r.getValidRounds(), r.getStatus()});
        }
        matchResultDao.batchUpdate("INSERT INTO esports_match_result"
                + " (id, match_id, home_team, away_team, score, valid_rounds, status) VALUES (?, ?, ?, ?, ?, ?, ?)"
                + " ON DUPLICATE KEY UPDATE match_id = VALUES(match_id), home_team = VALUES(home_team),"
                + " away_team = VALUES(away_team), score = VALUES(score), valid_rounds = VALUES(valid_rounds),"
                + " status = VALUES(status)", args);
    }

    /**
     * The ids of the match results not finished yet as a JSON array, e.g. [3,5]; [] when none.
     */
    public String getNotFinishedMatchResultId() {
        return JSON.toJSONString(matchResultDao.queryNotFinishedIds());
    }
}
