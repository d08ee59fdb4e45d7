package com.cz.gameplat.esports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.entity.EsportsMatchResult;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class EsportsMatchResultDao extends MysqlBaseDaoImpl<EsportsMatchResult, Long> {

    /**
     * The valid rounds of a match result; null when it has none or is not found.
     */
    public Integer getValidRounds(Long resultId) {
        return buildSQL("SELECT valid_rounds FROM esports_match_result WHERE id = ?").addArg(resultId)
                .queryColVal(Integer.class);
    }

    /**
     * Ids of the match results not finished yet (status 0).
     */
    public List<Long> queryNotFinishedIds() {
        return buildSQL("SELECT id FROM esports_match_result WHERE status = 0 ORDER BY id").queryList(Long.class);
    }
}
