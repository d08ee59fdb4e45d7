/*
 * Stores HB bet records in MySQL through the staging table live_hb_bet_record_temp and reads them
 * back for paging and totals. Records are written to staging by batchSaveTemp and merged into
 * live_hb_bet_record by batchSaveByTemp, keyed on bill_no. getTempStatTime reads the distinct
 * stat_time/rebate_time pairs of what is staged. The merge reads every staging row, so deleteTemp
 * should run before batchSaveTemp, or leftover rows from an earlier batch are merged again. The
 * two query methods share the same user_info join and filters: one returns a page of rows, the
 * other their sums.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.TimeType;
import com.cz.gameplat.live.core.entity.HbBetRecord;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class HbBetRecordDao extends MysqlBaseDaoImpl<HbBetRecord, Long> implements BetRecordDao {

    /**
     * Empties the whole staging table with no filter, not just one batch.
     */
    public void deleteTemp() {
        String sql = "DELETE FROM live_hb_bet_record_temp";
        SQLUtil sqlUtil = buildSQL(sql);
        sqlUtil.execSQL();
    }

    /**
     * One entry per distinct stat_time/rebate_time pair currently staged, with only those two
     * values selected.
     */
    public List<HbBetRecord> getTempStatTime() {
        SQLUtil sqlUtil =
            buildSQL(" SELECT distinct stat_time,rebate_time FROM live_hb_bet_record_temp ");
        return sqlUtil.queryList();
    }

    public void batchSaveTemp(List<HbBetRecord> list) {
        // A null or empty list returns before any SQL is built, since an INSERT with an empty
        // VALUES clause would be invalid.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();
        sb.append("INSERT INTO `live_hb_bet_record_temp`")
            .append(
                " ( `bill_no`, `account`, `game_type`, `brand_id`,`bet_amount`, `win_amount` ")
                .append(
                    ", `valid_amount`, `settle`, `game_kind`, `game_instance_id`, `brand_game_id`, `bet_time`")
                .append(
                    ", `gmt_bet_time`, `ames_time`, `stat_time`,`rebate_time`, `add_time`, `update_time`");
        sb.append(" ) VALUES ");
        // The pattern ends with a comma after {17}; the loop cuts that comma off and closes the
        // tuple with ") ,", so each record adds "(v0,...,v17) ,".
        formSb.append("({0},{1},{2},{3},{4},{5},{6}")
            .append(",{7}, {8},{9},{10},{11},{12},{13},{14},{15},{16},{17},");
        // One MessageFormat is reused for every record; the quotes are in the arguments, not the
        // pattern, so quote characters in values are inserted as they are and not read as
        // MessageFormat quoting.
        MessageFormat form = new MessageFormat(formSb.toString());
        for (HbBetRecord hb : list) {
            // The position of each value must match the column list. Numeric fields are turned
            // into text, a null one staying null.
            String[] args =
                {hb.getBillNo(), hb.getAccount(), hb.getGameType(), hb.getBrandId(),
                    Objects.toString(hb.getBetAmount(), null), Objects.toString(hb.getWinAmount(), null),
                    Objects.toString(hb.getValidAmount(), null),
                    Objects.toString(hb.getSettle(), null), hb.getGameKind(), hb.getGameInstanceId(),
                    hb.getBrandGameId(), hb.getBetTime(), hb.getGmtBetTime(), hb.getAmesTime(),
                    hb.getStatTime(), hb.getRebateTime(), hb.getAddTime(), hb.getUpdateTime()};
            // escape values embedded in the quoted SQL literals; a null value is written as NULL
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    // Backslashes are doubled first and single quotes second, so the added
                    // backslashes are not touched by the quote step; for example it's becomes
                    // 'it''s' and a\b becomes 'a\\b'.
                    args[i] = "'" + args[i].replace("\\", "\\\\").replace("'", "''") + "'";
                } else {
                    args[i] = "NULL";
                }
            }
            String formStr = form.format(args);
            sb.append(formStr.substring(0, formStr.length() - 1) + ") ,");
        }
        String insertSql = sb.toString();
        // Drops the comma after the last tuple; with two records the text ends "(...) ,(...) "
        // after this cut.
        insertSql = insertSql.substring(0, insertSql.length() - 1);
        // All records go in a single multi-row INSERT statement, so its length grows with the size
        // of the list.
        batchUpdate(new String[]{insertSql});
    }

    /**
     * updateSql updates rows whose bill_no already exists, and insertNewSql then inserts only the
     * bill_nos not yet present. The update leaves account, brand_id, game_kind and add_time
     * unchanged on existing rows.
     */
    public void batchSaveByTemp() {
        // The target row always takes settle and the amounts from the staged row, so a bet stored
        // earlier with one settle value picks up the newer one from a later batch.
        String updateSql =
            "update live_hb_bet_record, live_hb_bet_record_temp set live_hb_bet_record.update_time=live_hb_bet_record_temp.update_time,live_hb_bet_record.bet_amount=live_hb_bet_record_temp.bet_amount,live_hb_bet_record.win_amount=live_hb_bet_record_temp.win_amount,live_hb_bet_record.valid_amount=live_hb_bet_record_temp.valid_amount,live_hb_bet_record.game_type=live_hb_bet_record_temp.game_type,live_hb_bet_record.game_instance_id=live_hb_bet_record_temp.game_instance_id,live_hb_bet_record.brand_game_id=live_hb_bet_record_temp.brand_game_id,live_hb_bet_record.stat_time=live_hb_bet_record_temp.stat_time,live_hb_bet_record.ames_time=live_hb_bet_record_temp.ames_time,live_hb_bet_record.rebate_time=live_hb_bet_record_temp.rebate_time,live_hb_bet_record.bet_time=live_hb_bet_record_temp.bet_time,live_hb_bet_record.gmt_bet_time=live_hb_bet_record_temp.gmt_bet_time,live_hb_bet_record.settle=live_hb_bet_record_temp.settle  where live_hb_bet_record.bill_no = live_hb_bet_record_temp.bill_no";

        StringBuffer insertNewSql = new StringBuffer();
        insertNewSql.append("INSERT INTO `live_hb_bet_record`")
            .append(
                " ( `bill_no`, `account`, `brand_id`,`game_type`, `bet_amount`, `win_amount` ")
            .append(
                ", `valid_amount`, `settle`, `game_kind`, `game_instance_id`, `brand_game_id`, `bet_time`")
            .append(
                ", `gmt_bet_time`, `ames_time`,`stat_time`, `rebate_time`, `add_time`, `update_time`");
        insertNewSql.append(" ) ");
        insertNewSql.append(
                "SELECT t.`bill_no`, t.`account`,t.`brand_id`, t.`game_type`, t.`bet_amount`,t.`win_amount` ")
            .append(
                ",t.`valid_amount`,t.`settle`, t.`game_kind`,t.`game_instance_id`,t.`brand_game_id`,t.`bet_time`")
            .append(
                ",t.`gmt_bet_time`,t.`ames_time`,t.`stat_time`,t.`rebate_time`,t.`add_time`, t.`update_time` ")
            .append(
                " FROM live_hb_bet_record_temp t LEFT JOIN live_hb_bet_record m ON t.bill_no=m.bill_no WHERE m.bill_no IS NULL");

        // Both statements are passed in one batchUpdate call, with the update listed first.
        batchUpdate(new String[]{updateSql, insertNewSql.toString()});
    }

    @Override
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean) {
        // WHERE 1=1 lets every filter below start with AND.
        String sql = "SELECT * FROM live_hb_bet_record t " +
                "inner join user_info u on t.account=u.account WHERE 1=1";
        SQLUtil sqlUtil = buildSQL(sql);
        // TimeType chooses which time column the BETWEEN filter uses and, when no sort field is
        // given, the default sort column.
        TimeType tt = TimeType.getValue(param.getTimeType());
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=? ", param.getGameKind())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ",
                        param.getBetStartDate(), param.getBetEndDate());
        if (StringUtils.isNotBlank(param.getOrderByField())) {
            // keep the sort column inside its quoting and the direction to ASC/DESC
            String orderSort = "DESC".equalsIgnoreCase(StringUtils.trim(param.getOrderBySort())) ? "DESC" : "ASC";
            // Backticks are removed from the field, so a`b becomes ab inside the quoted column
            // name.
            sqlUtil.addSql(" ORDER BY t.`" + param.getOrderByField().replace("`", "") + "` " + orderSort);
        } else {
            // Without an explicit sort, rows come newest first by the column TimeType names.
            sqlUtil.addSql(" ORDER BY t.`" + tt.getOrderField() + "` DESC");
        }
        return sqlUtil.queryPage(pageBean, GameBetRecord.class);
    }

    @Override
    public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param) {
        // Totals count only settled rows (settle=1).
        String sql = "SELECT SUM(win_amount) AS win_amount,SUM(bet_amount) AS bet_amount," +
                "SUM(valid_amount) AS valid_amount FROM live_hb_bet_record t " +
                "inner join user_info u on t.account=u.account WHERE t.`settle`=1 ";
        SQLUtil sqlUtil = buildSQL(sql);
        TimeType tt = TimeType.getValue(param.getTimeType());
        // Same filters as the page query, so the totals cover the listed rows, except that only
        // settled rows are summed.
        sqlUtil.addSqlAndArgs(" AND t.`account`=?", param.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", param.getUserPaths())
                .addSqlAndArgs(" AND t.`stat_time`=? ", param.getStatTime())
                .addSqlAndArgs(" AND t.`game_kind`=?", param.getGameKind())
                .addSqlAndArgs(" AND t.`" + tt.getField() + "` BETWEEN  ? AND ? ",
                        param.getBetStartDate(), param.getBetEndDate());
        List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
        // An aggregate without GROUP BY yields one row, so when nothing matches the result is an
        // object whose sums are null; null comes back only for a null or empty list.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

}
