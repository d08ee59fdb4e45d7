package com.cz.gameplat.esports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.entity.EsportsCompetition;

import org.springframework.stereotype.Repository;

@Repository
public class EsportsCompetitionDao extends MysqlBaseDaoImpl<EsportsCompetition, Long> {

    /**
     * The play of a match result and competition type, whose let-point data orders are backfilled
     * from; null when there is none.
     */
    public EsportsCompetition queryForLetPoint(Long resultId, Integer competitionType) {
        return buildSelect().addSql(" WHERE result_id = ? AND competition_type = ?")
                .addArgs(resultId, competitionType).queryOne();
    }
}
