/*
 * Tells BaseBetRecordDao how PG bet records map to columns: the live code, the key column, the
 * columns written on save and on update, and each record's values as text. The base class drives
 * the SQL, and this class only supplies these lists, whose order toStringArray must follow.
 */
package com.cz.gameplat.live.core.pg.dao;

import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.BaseBetRecordDao;
import com.cz.gameplat.live.core.pg.entity.PgBetRecord;

import java.util.Objects;

import org.springframework.stereotype.Repository;

/**
 * PG下注记录：live_pg_bet_record 与暂存表 live_pg_bet_record_temp，按注单号 bill_no 合并。
 * The bean name is the one LiveGame.getBeanName("pg") gives.
 */
@Repository("pgBetRecordDao")
public class PgBetRecordDao extends BaseBetRecordDao<PgBetRecord, Long> {

    /**
     * bill_no, account and add_time are not in this list, though all three are saved.
     */
    private static final String[] UPDATE_FIELDS = {"game_type", "game_kind", "bet_amount", "valid_amount",
            "win_amount", "settle", "bet_time", "stat_time", "rebate_time", "update_time", "row_version"};

    /**
     * There are fourteen columns, and toStringArray returns fourteen values in this same order, so
     * a column added here needs its value at the same index there.
     */
    private static final String[] SAVE_FIELDS = {"bill_no", "account", "game_type", "game_kind", "bet_amount",
            "valid_amount", "win_amount", "settle", "bet_time", "stat_time", "rebate_time", "add_time",
            "update_time", "row_version"};

    @Override
    protected String getLiveCode() {
        return LiveGame.PG.getCode();
    }

    @Override
    protected String getPrimaryKey() {
        return "bill_no";
    }

    @Override
    protected String[] getUpdateFields() {
        return UPDATE_FIELDS;
    }

    @Override
    protected String[] getSaveFields() {
        return SAVE_FIELDS;
    }

    /**
     * Values in the order of SAVE_FIELDS; a null value stays null.
     */
    @Override
    protected String[] toStringArray(PgBetRecord record) {
        // For example, a bet amount of new BigDecimal("10.50") becomes "10.50", keeping its scale.
        return new String[]{record.getBillNo(), record.getAccount(), record.getGameType(), record.getGameKind(),
                Objects.toString(record.getBetAmount(), null), Objects.toString(record.getValidAmount(), null),
                Objects.toString(record.getWinAmount(), null), Objects.toString(record.getSettle(), null),
                record.getBetTime(), record.getStatTime(), record.getRebateTime(), record.getAddTime(),
                record.getUpdateTime(), Objects.toString(record.getRowVersion(), null)};
    }
}
