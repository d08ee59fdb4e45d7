/*
 * Reads and writes user_info rows for a sharded MySQL store through the base DAO's fluent SQL
 * builder, with a Spring cache named userInfo whose entries are keyed 'id_' plus the user id.
 * get(Long) fills that cache, get(String) writes into it, and every single-user mutator evicts
 * that user's entry. Agent hierarchy is held as a '/'-separated super_path string, so team lookups
 * are LIKE matches on it. Moving a user to a new agent takes updateUserDlStep1 and then
 * updateUserDlStep2, which substitute escaped map values into SQL templates to rewrite paths and
 * agent names across many tables. The search methods share one long chain of optional filters and
 * a whitelisted sort column.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.HighProfitUser;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserInfoReq;
import com.cz.gameplat.user.bean.UserRebateInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.UserStates;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Repository;

/**
 * Repository bean for UserInfo rows with a Long user id; the base class supplies buildSQL,
 * buildSelect, getTableName and the generic CRUD helpers used throughout.
 */
@Repository
public class UserInfoDao extends MysqlBaseDaoImpl<UserInfo, Long> {

    /**
     * Used only by updateUserDlStep2, to log each rewritten statement with its run time.
     */
    private static final Logger logger = LoggerFactory.getLogger(UserInfoDao.class);

    /**
     * Inserts the user and then stores the shard index, which is derived from the generated id and
     * so can only be written after the insert returns; the result is the new user id.
     */
    @Override
    public Long save(UserInfo userInfo) throws DataAccessException {
        // Both timestamps come from separate Date calls, so they can differ by a millisecond.
        userInfo.setAddTime(new Date());
        userInfo.setUpdateTime(new Date());
        long userId = super.save(userInfo);
        // The shard table index is computed from the id alone, so the same user always routes to
        // the same table.
        int tableIndex = CloudatlasShardUtils.getRouteTableIndex(userId);
        // Calls the base updateField directly, so this class's evicting override is skipped; the
        // id is new and cannot yet be in the cache.
        super.updateField("table_index", tableIndex, userId);
        return userId;
    }

    /**
     * Evicts the cached entry first so the next get(Long) rereads the row. password, account and
     * super_path are not in this column list, so they change only through their own methods.
     */
    @Override
    @CacheEvict(value = "userInfo", key = "'id_' + #userInfo.userId")
    public void updateObject(UserInfo userInfo) throws SQLException {
        // Stamps the passed object as well, so the caller sees the same update_time that is
        // written.
        userInfo.setUpdateTime(new Date());
        // update_time comes first because it is the only clause without a leading comma; any
        // column added to this list must start with a comma and sit before the where clause.
        buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" update_time = ? ", userInfo.getUpdateTime())
                .addSqlAndArgs(" ,`qq` = ? ", userInfo.getQq())
                .addSqlAndArgs(" ,`phone` = ? ", userInfo.getPhone())
                .addSqlAndArgs(" ,`email` = ? ", userInfo.getEmail())
                .addSqlAndArgs(" ,`nickname` = ? ", userInfo.getNickname())
                .addSqlAndArgs(" ,`full_name` = ? ", userInfo.getFullName())
                .addSqlAndArgs(" ,`state` = ? ", userInfo.getState())
                .addSqlAndArgs(" ,`type` = ? ", userInfo.getType())
                .addSqlAndArgs(" ,`is_dl` = ? ", userInfo.getIsDl())
                .addSqlAndArgs(" ,`rebate` = ? ", userInfo.getRebate())
                .addSqlAndArgs(" ,`state` = ? ", userInfo.getState())
                .addSqlAndArgs(" ,`limit_bet` = ? ", userInfo.getLimitBet())
                .addSqlAndArgs(" ,`hy_level` = ? ", userInfo.getHyLevel())
                .addSqlAndArgs(" ,`receive` = ? ", userInfo.getReceive())
                .addSqlAndArgs(" ,`is_day_wage` = ? ", userInfo.getIsDayWage())
                .addSqlAndArgs(" ,`birthday` = ? ", userInfo.getBirthday())
                .addSqlAndArgs(" ,`weixin` = ? ", userInfo.getWeixin())
                .addSqlAndArgs(" ,`address` = ? ", userInfo.getAddress())
                .addSqlAndArgs(" ,`fk` = ? ", userInfo.getFk())
                .addSqlAndArgs(" ,`perfect_info` = ? ", userInfo.getPerfectInfo())
                .addSqlAndArgs(" ,`user_color` = ? ", userInfo.getUserColor())
                .addSqlAndArgs(" ,`user_memo` = ? ", userInfo.getUserMemo())
                .addSqlAndArgs(" where `user_id` = ? ", userInfo.getUserId())
                .execSQL();
    }

    /**
     * Overrides only to add cache eviction around the base single-column update.
     */
    @Override
    @CacheEvict(value = "userInfo", key = "'id_' + #id")
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
        return super.updateField(fieldName, val, id);
    }

    /**
     * Besides the password, this rewrites user_memo and refreshes update_time in the same
     * statement.
     */
    @CacheEvict(value = "userInfo", key = "'id_' + #userId")
    public void updatePassword(Long userId, String password, String userMemo) throws DataAccessException {
        buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" update_time = ? ", new Date())
                .addSqlAndArgs(" ,`password` = ? ", password)
                .addSqlAndArgs(" ,`user_memo` = ? ", userMemo)
                .addSqlAndArgs(" where `user_id` = ? ", userId)
                .execSQL();
    }

    /**
     * Null results are not cached, so a user looked up before being inserted is found once the row
     * exists.
     */
    @Override
    @Cacheable(value = "userInfo", key = "'id_' + #id", unless = "#result == null")
    public UserInfo get(Long id) {
        return super.get(id);
    }

    /**
     * Writes only the password column; update_time is left unchanged, unlike updatePassword.
     */
    @CacheEvict(value = "userInfo", key = "'id_' + #userId")
    public void updateAccountPassword(Long userId, String account, String password) throws DataAccessException {
        buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" `password` = ? ", password)
                .addSqlAndArgs(" where `user_id` = ? ", userId)
                .execSQL();
    }

    /**
     * Changes only super_path; dl_level and super_name stay as they were, so callers keep them
     * consistent.
     */
    @CacheEvict(value = "userInfo", key = "'id_' + #userId")
    public void updateSuperPath(Long userId, String path) {
        buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" super_path = ? ", path)
                .addSqlAndArgs(" where `user_id` = ? ", userId).execSQL();
    }

    /**
     * CachePut always runs the query and then stores the row under its id key, so a later
     * get(Long) for the same user is served from cache; a null result is not stored.
     */
    @CachePut(value = "userInfo", key = "'id_' + #result.userId", condition = "#result != null")
    public UserInfo get(String account) {
        return getObjectByFieldName("account", account);
    }

    /**
     * Same account lookup as get(String) but leaves the cache untouched.
     */
    public UserInfo getByAccountWithoutCaching(String account) {
        return getObjectByFieldName("account", account);
    }

    /**
     * Matches the account only among rows whose super_path fits the LIKE pattern built from
     * superPath.
     */
    public UserInfo getByAccountSuperPath(String account, String superPath) {
        return buildSelect().addSqlAndArgs(" where account = ?", account)
                .addSqlLikeRight(" AND super_path like ? ", superPath)
                .queryOne();
    }

    /**
     * Returns the full rows of every user whose super_path matches the pattern built from
     * superPath.
     */
    public List<UserInfo> getBySuperPath(String superPath) {
        return buildSelect().addSqlLikeAll(" where super_path like ? ", superPath).queryList();
    }

    /**
     * 获取当前层级及下级代理所有的代理分片表索引
     */
    public List<Integer> getUserTableIndexBySuperPath(String superPath) {
        // Groups by table_index so each shard index appears once; rows whose super_path equals
        // superPath exactly are excluded by the second condition.
        return buildSQL("select table_index from user_info")
                .addSqlLikeAll(" where super_path like ? ", superPath).addSqlAndArgs(" and super_path != ? group by " +
                        "table_index", superPath).queryRowVal(new SingleColumnRowMapper<>(Integer.class));
    }

    /**
     * Loads full rows for every account in the list with one IN query.
     */
    public List<UserInfo> getByInAccount(List<String> accountList) {
        return buildSQL(getSqlSelectAll()).addSqlIn(" WHERE account in ", accountList).queryList();
    }

    /**
     * Looks up a single user by the wx_unionid column.
     */
    public UserInfo getByWxUnicode(String unicode) {
        return buildSelect().addSqlAndArgs(" where wx_unionid = ?", unicode).queryOne();
    }


    /**
     * Returns the matching row rather than a boolean, so callers test the result themselves; it
     * does not touch the cache.
     */
    public UserInfo checkAccount(String account) {
        return getObjectByFieldName("account", account);
    }

    /**
     * True when at least one row already has this full name; several matches still give true.
     */
    public boolean checkFullName(String fullName) {
        return CollectionUtils.isNotEmpty(getByFieldName("full_name", fullName));
    }

    /**
     * True when at least one row already has this phone number.
     */
    public boolean checkPhone(String phone) {
        return CollectionUtils.isNotEmpty(getByFieldName("phone", phone));
    }

    /**
     * A soft delete: the row stays and only state becomes DISABLE with a fresh update_time, so
     * get(Long) still returns it after the eviction.
     */
    @Override
    @CacheEvict(value = "userInfo", key = "'id_' + #id")
    public int delete(Long id) throws DataAccessException {
        return buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" update_time = ? ", new Date())
                .addSqlAndArgs(" ,`state` = ? ", UserStates.DISABLE.getValue())
                .addSqlAndArgs(" where `user_id` = ? ", id)
                .execSQL();
    }

    // 修改用户的 limited 字段
    @CacheEvict(value = "userInfo", key = "'id_' + #uid")
    public void updateLimited(Long uid, Integer limited) throws SQLException {
        // Only the limited column changes; update_time is not refreshed.
        buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" limited = ? ", limited)
                .addSqlAndArgs(" where `user_id` = ? ", uid)
                .execSQL();
    }

    /**
     * Sets limit_rech, the same column the search builders filter as the recharge limit.
     */
    @CacheEvict(value = "userInfo", key = "'id_' + #uid")
    public void updateRechLimit(Long uid, Integer limitRech) throws SQLException {
        buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" limit_rech = ? ", limitRech)
                .addSqlAndArgs(" where `user_id` = ? ", uid)
                .execSQL();
    }

    // 修改用户状态
    @CacheEvict(value = "userInfo", key = "'id_' + #uid")
    public void updateState(Long uid, Integer state) throws SQLException {
        // Writes the state value as given, with no check against UserStates and no update_time
        // change.
        buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" state = ? ", state)
                .addSqlAndArgs(" where `user_id` = ? ", uid)
                .execSQL();
    }


    /**
     * 修改代理关系第二步 修改更改推广的用户用户记录的信息
     *
     * @param map                      替换参数 , newUserPath(更改推广后的新的层级), oldUserPath(更改推广前的旧的层级),
     *                                 dgdAccount(顶级代理名), gdAccount(股东名), zdlAccount(总代理名), dlAccount(代理名), superName(上级用户名)
     * @param routeTableIndex          所更改用户的自己的分片
     * @param childUserTableIndexList  所更改用户下级的所有分片表（不包含自己所在的表）
     * @see #updateUserDlStep1 第一步更新updateUserDlStep1之外的表
     */
    public void updateUserDlStep2(Map<String, String> map, int routeTableIndex, List<Integer> childUserTableIndexList) {
        // The first group rewrites the moved user's own rows by user_id with the names from the
        // map; the second rewrites every descendant's rows by swapping oldUserPath for
        // newUserPath. In the second group MySQL evaluates SET assignments left to right, so the
        // *_name columns are cut from the already rewritten path; user_paths must stay the first
        // assignment. For a path '/r/a/b/c/d/', counts 3, 4, 5 and 6 yield a, b, c and d. REPLACE
        // swaps every occurrence of oldUserPath in the path.
        List<String> batchUpdateSqlList = new ArrayList<>(Arrays.asList(
                // 1. 更新所修改用户(自身)的记录
                // 1.1.更新用户自身投注数据表
                "UPDATE user_bet SET user_paths='${newUserPath}', dl_id=${superId}, dgd_name='${dgdAccount}', gd_name='${gdAccount}', zdl_name='${zdlAccount}', dl_name='${dlAccount}' WHERE user_id=${userId}",
                // 1.2.更新用户自身追号投注数据表
                "UPDATE trace_order_info SET user_paths='${newUserPath}', dl_id=${superId}, dgd_name='${dgdAccount}', gd_name='${gdAccount}', zdl_name='${zdlAccount}', dl_name='${dlAccount}' WHERE user_id=${userId}",
                // 1.3.更新用户自身账变记录表
                "UPDATE user_bill SET user_paths='${newUserPath}' WHERE user_id=${userId}",
                // 1.4.更新用户自身充值记录表
                "UPDATE recharge_order SET super_path='${newUserPath}', super_id=${superId}, super_account='${superName}' WHERE user_id=${userId}",
                "UPDATE recharge_order_history SET super_path='${newUserPath}', super_id=${superId}, super_account='${superName}' WHERE user_id=${userId}",
                // 1.5.更新用户自身提现记录表
                "UPDATE user_withdraw SET super_path='${newUserPath}', super_id=${superId}, super_name='${superName}' WHERE user_id=${userId}",
                "UPDATE user_withdraw_history SET super_path='${newUserPath}', super_id=${superId}, super_name='${superName}' WHERE user_id=${userId}",
                // 1.6.更新用户自身彩票订单
                "UPDATE orders SET superPath='${newUserPath}', Max_Agent='${dgdAccount}', Super_Agent='${gdAccount}', All_Agent='${zdlAccount}', Agent='${dlAccount}', super_name='${superName}' WHERE UserID=${userId}",
                "UPDATE orders_logs SET superPath='${newUserPath}', Max_Agent='${dgdAccount}', Super_Agent='${gdAccount}', All_Agent='${zdlAccount}', Agent='${dlAccount}', super_name='${superName}' WHERE UserID=${userId}",
                "UPDATE orders_chuan SET superPath='${newUserPath}', Max_Agent='${dgdAccount}', Super_Agent='${gdAccount}', All_Agent='${zdlAccount}', Agent='${dlAccount}' WHERE UserID=${userId}",
                "UPDATE orders_chuan_logs SET superPath='${newUserPath}', Max_Agent='${dgdAccount}', Super_Agent='${gdAccount}', All_Agent='${zdlAccount}', Agent='${dlAccount}' WHERE UserID=${userId}",

                // 2. 更新用户下级的所有相关表记录(除个人的基本信息表之外)
                // 2.1.更新用户下级的追号记录表
                "update trace_order_info set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",
                // 2.2.更新用户下级的充值记录表
                "update recharge_order set super_path=replace(super_path, '${oldUserPath}', '${newUserPath}')  where super_path like '${oldUserPathLike}%' and super_path != '${oldUserPath}'",
                "update recharge_order_history set super_path=replace(super_path, '${oldUserPath}', '${newUserPath}')  where super_path like '${oldUserPathLike}%' and super_path != '${oldUserPath}'",
                // 2.3.更新用户下级的提现记录表
                "update user_withdraw set super_path=replace(super_path, '${oldUserPath}', '${newUserPath}')  where super_path like '${oldUserPathLike}%' and super_path != '${oldUserPath}'",
                "update user_withdraw_history set super_path=replace(super_path, '${oldUserPath}', '${newUserPath}')  where super_path like '${oldUserPathLike}%' and super_path != '${oldUserPath}'",
                // 2.4.更新用户下级的投注表
                "update user_bet set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",
                // 2.5.更新用户下级的流水表
                "update user_bill set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}') where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'"
        ));

        // The map must also hold userId, superId and oldUserPathLike (oldUserPath with LIKE's
        // wildcards escaped), which the javadoc does not list. userId and superId go in unquoted,
        // so they must be plain numbers; escaping only protects the quoted placeholders. A missing
        // or null key leaves its ${...} text in the SQL.
        StrSubstitutor substitutor = new StrSubstitutor(escapeSqlLiterals(map));
        // One slot per template, filled as each statement is substituted and run.
        String[] batchUpdateSql = new String[batchUpdateSqlList.size()];
        // Statements run one at a time in list order, so the moved user's own rows are rewritten
        // before the descendants' rows.
        for (int i = 0; i < batchUpdateSql.length; i++) {
            // Substitution happens per statement just before it runs, so the logged text is
            // exactly the SQL executed.
            batchUpdateSql[i] = substitutor.replace(batchUpdateSqlList.get(i));
            // Timed per statement to report how long each table's rewrite took.
            long startTime = System.currentTimeMillis();
            this.update(batchUpdateSql[i]);
            // The cost column is left-aligned and padded to 14 characters, so for example 35ms and
            // 1200ms line up in the log.
            logger.info(String.format("execute cost:%-14s sql:%s", (System.currentTimeMillis() - startTime) + "ms", batchUpdateSql[i]));
        }
    }

    /**
     * 修改代理关系第一步 更新user_info表及各报表中的层级信息
     *
     * @param map 替换参数 , newUserPath(更改推广后的新的层级), oldUserPath(更改推广前的旧的层级),
     *            dgdAccount(顶级代理名), gdAccount(股东名), zdlAccount(总代理名), dlAccount(代理名), superName(上级用户名), newDlLevel(代理新的深度);
     */
    @CacheEvict(value = "userInfo", allEntries = true)
    public void updateUserDlStep1(Map<String, String> map) {
        // Clears the whole userInfo cache, because descendants' super_path and dl_level change too
        // and their ids are not known here. Besides the documented keys, the map needs userId,
        // superId, newDlLevel, oldUserPathLike and dlLevelChange. Descendants in user_info and
        // dl_day_wage shift dl_level by dlLevelChange, so a change of 2 turns level 3 into 5. In
        // sport_order_day_report, super_name takes the last named segment: SUBSTRING_INDEX of
        // '/r/a/b/' with -2 gives 'b/', then 1 gives 'b'.
        String[] batchUpdateSql = new String[]{
                // 1.更新user_info表中所修改用户的记录
                "UPDATE user_info SET super_id=${superId}, super_name='${superName}',super_path='${newUserPath}',dl_level=${newDlLevel} WHERE user_id=${userId}",
                // 2.更新user_bet_day_report表中所修改用户的记录
                "UPDATE user_bet_day_report SET user_paths='${newUserPath}', dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}' WHERE user_id=${userId}",
                // 3.更新sport_order_day_report表中所修改用户的记录
                "UPDATE sport_order_day_report SET user_paths='${newUserPath}', dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}', super_name='${superName}' WHERE user_id=${userId}",
                // 4.更新user_bet_report表中所修改用户的记录
                "UPDATE user_bet_report SET user_paths='${newUserPath}', dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}' WHERE user_id=${userId}",
                // 5.更新user_rw_report表中所修改用户的记录
                "UPDATE user_rw_report SET super_path='${newUserPath}', dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}' WHERE user_id=${userId}",
                // 6.更新dl_rebate_report表中所修改用户的记录
                "UPDATE dl_rebate_report SET paths='${newUserPath}', dgd_name='${dgdAccount}', gd_name='${gdAccount}', zdl_name='${zdlAccount}', dl_name='${dlAccount}' WHERE user_id=${userId}",
                // 7.更新user_bus_day_report表中所修改用户的记录
                "UPDATE user_bus_day_report SET user_paths='${newUserPath}', dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}' WHERE user_id=${userId}",
                // 8.更新dl_day_wage表中所修改用户的记录
                "UPDATE dl_day_wage SET user_paths='${newUserPath}', dl_level=${newDlLevel} WHERE user_id=${userId}",
                // 9.更新live_rebate_data表中所修改用户的记录
                "UPDATE live_rebate_data SET user_paths='${newUserPath}',dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}' WHERE user_id=${userId}",
                // 10.更新live_rebate_report表中所修改用户的记录
                "UPDATE live_rebate_report SET user_paths='${newUserPath}',dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}' WHERE user_id=${userId}",
                // 11.更新live_rebate_detail表中所修改用户的记录
                "UPDATE live_rebate_detail SET user_paths='${newUserPath}',dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}' WHERE user_id=${userId}",
                // 12.更新live_user_day_report表中所修改用户的记录
                "UPDATE live_user_day_report SET user_paths='${newUserPath}',dgd_account='${dgdAccount}', gd_account='${gdAccount}', zdl_account='${zdlAccount}', dl_account='${dlAccount}' WHERE user_id=${userId}",


                // 同步更新在user_info表中下级代理用户的super_path
                "UPDATE user_info SET super_path=REPLACE(super_path, '${oldUserPath}', '${newUserPath}'),dl_level=dl_level + ${dlLevelChange} WHERE super_path LIKE '${oldUserPathLike}%' AND super_path != '${oldUserPath}'",
                 // 同步更新在dl_day_wage表中下级代理用户的user_paths
                "UPDATE dl_day_wage SET user_paths=REPLACE(user_paths, '${oldUserPath}', '${newUserPath}'),dl_level=dl_level + ${dlLevelChange}  WHERE user_paths LIKE '${oldUserPathLike}%' AND user_paths != '${oldUserPath}'",

                // 同步更新其他表中下级代理用户的层级信息

                "update user_bet_day_report set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",

                "update sport_order_day_report set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1), super_name=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', -2 ),'/',1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",

                "update user_bet_report set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",
                "update user_rw_report set super_path=replace(super_path, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(super_path, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(super_path , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(super_path, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(super_path, '/', 6 ),'/',-1) where super_path like '${oldUserPathLike}%'  and super_path != '${oldUserPath}'",
                "update dl_rebate_report set paths=replace(paths, '${oldUserPath}', '${newUserPath}'), dgd_name=SUBSTRING_INDEX(SUBSTRING_INDEX(paths, '/', 3),'/',- 1), gd_name=SUBSTRING_INDEX(SUBSTRING_INDEX(paths , '/', 4 ),'/',-1), zdl_name=SUBSTRING_INDEX(SUBSTRING_INDEX(paths, '/', 5 ),'/',-1), dl_name=SUBSTRING_INDEX(SUBSTRING_INDEX(paths, '/', 6 ),'/',-1)  where paths like '${oldUserPathLike}%'   and paths != '${oldUserPath}'",
                "update live_rebate_data set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",
                "update live_rebate_report set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",
                "update live_rebate_detail set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",
                "update live_user_day_report set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'",
                "update user_bus_day_report set user_paths=replace(user_paths, '${oldUserPath}', '${newUserPath}'), dgd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 3),'/',- 1), gd_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths , '/', 4 ),'/',-1), zdl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 5 ),'/',-1), dl_account=SUBSTRING_INDEX(SUBSTRING_INDEX(user_paths, '/', 6 ),'/',-1) where user_paths like '${oldUserPathLike}%'  and user_paths != '${oldUserPath}'"
        };

        // Values are escaped before substitution, so a quote inside a name cannot end its quoted
        // literal.
        StrSubstitutor substitutor = new StrSubstitutor(escapeSqlLiterals(map));
        // The array is rewritten in place, each template becoming its final SQL.
        for (int i = 0; i < batchUpdateSql.length; i++) {
            batchUpdateSql[i] = substitutor.replace(batchUpdateSql[i]);
        }

        // All statements go to the database as a single batch, unlike step 2, which runs them one
        // by one.
        batchUpdate(batchUpdateSql);
    }

    /**
     * Returns a new map and leaves the caller's map unchanged; null values stay null, so their
     * placeholders are left unreplaced.
     */
    private static Map<String, String> escapeSqlLiterals(Map<String, String> map) {
        // Sized to the input so the copy needs no resizing.
        Map<String, String> escaped = new HashMap<>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            // Backslashes are doubled before quotes are escaped; in the other order the backslash
            // added before a quote would itself be doubled, leaving the quote bare. O'Neil becomes
            // O\'Neil and a\ becomes a\\.
            escaped.put(entry.getKey(), value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'"));
        }
        return escaped;
    }

    /**
     * Reads account, id, rebate and path for every user, with no filter and no paging.
     */
    public List<UserRebateInfo> getAllRebate() {
        return buildSQL("select account,user_id, rebate,super_path from user_info ").queryList(UserRebateInfo.class);
    }

    /**
     * Keeps only HY users with dl_level above 0, in the DEFAULT state and at one of the given
     * member levels, then pulls userId out of each row.
     */
    public List<Long> getUserIdsByLevelForRecharge(List<Integer> levelList) {
        List<UserInfo> list = buildSQL("SELECT user_id FROM user_info WHERE type = 'HY' AND dl_level > 0")
                .addSqlAndArgs(" AND state = ?", UserStates.DEFAULT.getValue())
                .addSqlIn(" AND hy_level IN ", levelList)
                .queryList();

        return CollectionUtils.getPropertyList(list, "userId");
    }

    /**
     * Paged search that uses the shared filters without the bank details column.
     */
    public PageData<UserInfoRep> query(UserInfoReq info, PageBean pageBean) {
        return buildSql(info, false).queryPage(pageBean, UserInfoRep.class);
    }

    /**
     * Selects a narrower column set. user_bank is joined only when a card number is given, because
     * only the card number filter uses the ub alias; the base text already ends in WHERE dl_level
     * > 0, so every appended clause starts with AND.
     */
    public PageData<UserInfoRep> privateQuery(UserInfoReq info, PageBean pageBean) {
        return queryUserImpl(
                "SELECT u.user_id, u.account, u.full_name, u.hy_level,u.state,u.limit_bet, u.super_path,u.limit_rech, "
                        + "u.dl_level , u.super_name, u.rebate, u.is_dl, u.user_color, u.add_time , u.type, u" +
                        ".user_memo, "
                        +
                        "ue.`money`, ue.`login_ip`, ue.`login_time`, ue.`last_login_ip`, ue.`last_login_time` , " +
                        "ue.`points`, ue.`rech_count`, ue"
                        + ".`rech_money`, ue.`rech_time`, ue.`uw_count` , ue.`uw_money`, ue.`uw_time`, ue.`dml_money`, "
                        + "ue"
                        + ".lower_num FROM user_info u JOIN user_ext_info ue ON u.user_id = ue.user_id "
                        + (StringUtil.isNotBlank(info.getCardNo()) ? " LEFT JOIN user_bank ub ON u.user_id = ub.user_id " : " ")
                        + " "
                        + " WHERE dl_level > 0", info).queryPage(pageBean, UserInfoRep.class);
    }


    /**
     * With getUserBank, the bank details are concatenated into one userBank column. The Java "\\n"
     * reaches MySQL as \n inside the string literal and becomes a newline there. IFNULL keeps a
     * missing sub-address or add time from turning the whole CONCAT into NULL. Without it, user_bank
     * is joined only for a card number filter.
     */
    private SQLUtil buildSql(UserInfoReq info, boolean getUserBank) {
        // 1.查询要显示的字段
        SQLUtil sql = buildSQL("SELECT u.*,ue.`money`,ue.`login_ip`,ue.`login_time`,ue.`last_login_ip`,ue"
                + ".`last_login_time`,ue.`points`,ue.`rech_count`,ue"
                + ".`rech_money`,ue.`rech_time`,ue.`uw_count`,ue.`uw_money`,ue.`uw_time`,ue.`dml_money`,ue.lower_num "
                + (getUserBank ? " , concat( '银行名称：', ub.bank_name, '\\n支行地址：',\n IFNULL(ub.sub_Address, '')" +
                ", '\\n银行卡号:',\n ub.card_No,  '\\n添加时间：',\n ifnull(ub" +
                ".add_time, '')  )  as userBank " : "")
                + " from user_info u JOIN user_ext_info ue ON u.user_id = ue.user_id " + (getUserBank ? " LEFT JOIN "
                + "user_bank ub ON u.user_id = ub.user_id WHERE dl_level > 0"
                : StringUtil.isNotBlank(info.getCardNo()) ? " JOIN user_bank ub ON u.user_id = ub.user_id " : ""));

        // 2.用户账户的特殊处理
        if (info.getAccoutList().size() > 1) {
            // With more than one account the list becomes an IN filter; with exactly one element
            // the list is ignored and the single getAccount value is used.
            sql.addSqlIn(" AND u.account IN ", info.getAccoutList());
        } else {
            // Matches by equality or LIKE, depending on isAccountFuzzy.
            sql.addSqlLikeOrEqualAll(" AND u.account ", info.getAccount(), info.isAccountFuzzy());
        }

        // 3.通用查询构建逻辑
        sql.addSqlLikeAll(" AND u.`nickname` like ? ", info.getNickname())
                // 真实姓名
                .addSqlLikeOrEqualAll(" AND u.`full_name` ", info.getFullName(), info.isFullNameFuzzy())
                // 手机号
                .addSqlLikeAll(" AND u.`phone` LIKE ? ", info.getPhone())
                .addSqlAndArgs(" AND u.`email` = ? ", info.getEmail())
                .addSqlAndArgs(" AND u.`qq` = ? ", info.getQq()).addSqlAndArgs(" AND u.`weixin` = ? ", info.getWeixin())
                // 上级ID
                .addSqlAndArgs(" AND u.`super_id` = ? ", info.getSuperId())
                // 上级用户名
                .addSqlAndArgs(" AND u.`super_name` = ? ", info.getAgentAccount())
                // 团队信息
                .addSqlLikeRight(" AND u.super_path like ? ", info.getSuperPath())
                // 推荐码
                .addSqlAndArgs(" AND u.`intr_code` = ? ", info.getIntrCode())
                // 用户类型
                .addSqlAndArgs(" AND u.`type` = ? ", info.getType())
                // 赠送状态
                .addSqlAndArgs(" AND u.`receive` = ? ", info.getReceive())
                // 完善个人资料
                .addSqlAndArgs(" AND u.`perfect_info` = ? ", info.getPerfectInfo())
                // 注册IP
                .addSqlLikeOrEqualAll(" AND u.`reg_ip` ", info.getRegIp(), info.isRegIpFuzzy())
                // 登录IP
                .addSqlAndArgs(" AND ue.`login_ip` = ? ", info.getLoginIp())
                // 余额
                .addSqlAndArgs(" AND ue.`money` >= ? ", info.getMoney())
                // 投注状态
                .addSqlAndArgs(" AND u.`limit_bet` = ? ", info.getLimitBet())
                // 限制充值
                .addSqlAndArgs(" AND u.`limit_rech` = ? ", info.getLimitRech())
                // 日工资
                .addSqlAndArgs(" AND u.`is_day_wage` = ? ", info.getIsDayWage())
                // 会员层级
                .addSqlAndArgs(" AND u.`hy_level` = ? ", info.getHyLevel())
                .addSqlIn(" AND u.`hy_level` IN  ", info.getLevelList())
                // 代理等级
                .addSqlAndArgs(" AND u.`dl_level` = ? ", info.getDlLevel())
                // 是否为代理
                .addSqlAndArgs(" AND u.`is_dl` = ? ", info.getIsDl())
                // 代理等级范围
                .addSqlAndArgs(" AND u.`dl_level` between ? and ? ",
                        info.getMinDlLevel(), info.getMaxDlLevel())
                // 注册日期
                .addSqlAndArgs(" AND u.`add_time` between ? AND ? ",
                        DateUtil.getDateFirst(info.getStartDate()),
                        DateUtil.getDateLast(info.getEndDate()))
                // 用户状态
                .addSqlAndArgs(" AND u.`state` = ? ", info.getState())
                // 银行卡号
                .addSqlLikeAll(" AND ub.`card_no` like ? ", info.getCardNo())
                // 指定天数未充值
                .addSqlAndArgs(" AND TO_DAYS(NOW()) - TO_DAYS(ue.rech_time) > ? ", info.getDaysWithoutRech())
                // 首充
                .addSql(" AND ue.rech_count = 0 ", info.isNoRech())
                // 二充
                .addSql(" AND ue.rech_count = 1 ", info.isNoSecRech())
                // 充值次数
                .addSqlAndArgs(" AND ue.rech_count >= ? ", info.getRechCount())
                // 充值金额
                .addSqlAndArgs(" AND ue.rech_money >= ? ", info.getRechMoney())
                // 积分
                .addSqlAndArgs(" AND ue.points >= ? ", info.getPoints())
                // 登录时间范围
                .addSqlAndArgs(" AND ue.`login_time` BETWEEN ? AND ? ", info.getLoginDateFrom(), info.getLoginDateTo())
                // 登录时间
                .addSqlAndArgs(" AND ue.`login_time` < ?", info.getLoginDateBefore())
                .addOrderBy(" u.add_time ", convertOrderByColumn(info.getOrderBy()),
                        StringUtils.equalsIgnoreCase(info.getSort(), "ASC") ? "ASC" : "DESC");
        // The builder is returned without running, so callers choose paging or a plain list. The
        // sort takes the column through convertOrderByColumn, and any direction other than ASC in
        // any letter case becomes DESC.
        return sql;

    }

    /**
     * sql语句拼接
     *
     * @param sql  需要拼接的语句
     * @param info 查询参数
     */
    private SQLUtil queryUserImpl(String sql, UserInfoReq info) {

        // Applies the same filters as buildSql to a caller-supplied select; that SQL must alias
        // user_info as u and user_ext_info as ue, and join user_bank as ub when a card number
        // filter is set, since the clauses use those aliases.
        SQLUtil sqls = buildSQL(sql);

        // Same account rule as buildSql: an IN list only when more than one account is given.
        if (info.getAccoutList().size() > 1) {
            sqls.addSqlIn(" AND u.account IN ", info.getAccoutList());
        } else {
            // A single account is matched by equality or LIKE, following isAccountFuzzy.
            sqls.addSqlLikeOrEqualAll(" AND u.account ", info.getAccount(), info.isAccountFuzzy());

        }
        // 通用查询构建逻辑
        sqls.addSqlLikeAll(" AND u.`nickname` like ? ", info.getNickname())
                // 真实姓名
                .addSqlLikeOrEqualAll(" AND u.`full_name` ", info.getFullName(), info.isFullNameFuzzy())
                // 手机号
                .addSqlLikeAll(" AND u.`phone` LIKE ? ", info.getPhone())
                .addSqlAndArgs(" AND u.`email` = ? ", info.getEmail())
                .addSqlAndArgs(" AND u.`qq` = ? ", info.getQq()).addSqlAndArgs(" AND u.`weixin` = ? ", info.getWeixin())
                // 上级ID
                .addSqlAndArgs(" AND u.`super_id` = ? ", info.getSuperId())
                // 上级用户名
                .addSqlAndArgs(" AND u.`super_name` = ? ", info.getAgentAccount())
                // 团队信息
                .addSqlLikeRight(" AND u.super_path like ? ", info.getSuperPath())
                // 推荐码
                .addSqlAndArgs(" AND u.`intr_code` = ? ", info.getIntrCode())
                // 用户类型
                .addSqlAndArgs(" AND u.`type` = ? ", info.getType())
                // 赠送状态
                .addSqlAndArgs(" AND u.`receive` = ? ", info.getReceive())
                // 完善个人资料
                .addSqlAndArgs(" AND u.`perfect_info` = ? ", info.getPerfectInfo())
                // 注册IP
                .addSqlLikeOrEqualAll(" AND u.`reg_ip` ", info.getRegIp(), info.isRegIpFuzzy())
                // 登录IP
                .addSqlAndArgs(" AND ue.`login_ip` = ? ", info.getLoginIp())
                // 余额
                .addSqlAndArgs(" AND ue.`money` >= ? ", info.getMoney())
                // 投注状态
                .addSqlAndArgs(" AND u.`limit_bet` = ? ", info.getLimitBet())
                // 限制充值
                .addSqlAndArgs(" AND u.`limit_rech` = ? ", info.getLimitRech())
                // 日工资
                .addSqlAndArgs(" AND u.`is_day_wage` = ? ", info.getIsDayWage())
                // 会员层级
                .addSqlAndArgs(" AND u.`hy_level` = ? ", info.getHyLevel())
                .addSqlIn(" AND u.`hy_level` IN  ", info.getLevelList())
                // 代理等级
                .addSqlAndArgs(" AND u.`dl_level` = ? ", info.getDlLevel())
                // 是否为代理
                .addSqlAndArgs(" AND u.`is_dl` = ? ", info.getIsDl())
                // 代理等级范围
                .addSqlAndArgs(" AND u.`dl_level` between ? and ? ",
                        info.getMinDlLevel(), info.getMaxDlLevel())
                // 注册日期
                .addSqlAndArgs(" AND u.`add_time` between ? AND ? ",
                        DateUtil.getDateFirst(info.getStartDate()),
                        DateUtil.getDateLast(info.getEndDate()))
                // 用户状态
                .addSqlAndArgs(" AND u.`state` = ? ", info.getState())
                // 银行卡号
                .addSqlLikeAll(" AND ub.`card_no` like ? ", info.getCardNo())
                // 指定天数未充值
                .addSqlAndArgs(" AND TO_DAYS(NOW()) - TO_DAYS(ue.rech_time) > ? ", info.getDaysWithoutRech())
                // 首充
                .addSql(" AND ue.rech_count = 0 ", info.isNoRech())
                // 二充
                .addSql(" AND ue.rech_count = 1 ", info.isNoSecRech())
                // 充值次数
                .addSqlAndArgs(" AND ue.rech_count >= ? ", info.getRechCount())
                // 充值金额
                .addSqlAndArgs(" AND ue.rech_money >= ? ", info.getRechMoney())
                // 积分
                .addSqlAndArgs(" AND ue.points >= ? ", info.getPoints())
                // 登录时间范围
                .addSqlAndArgs(" AND ue.`login_time` BETWEEN ? AND ? ", info.getLoginDateFrom(), info.getLoginDateTo())
                // 登录时间
                .addSqlAndArgs(" AND ue.`login_time` < ?", info.getLoginDateBefore())
                .addOrderBy(" u.add_time ", convertOrderByColumn(info.getOrderBy()),
                        StringUtils.equalsIgnoreCase(info.getSort(), "ASC") ? "ASC" : "DESC");
        // Returned unexecuted; privateQuery runs it as a paged query.
        return sqls;

    }

    /**
     * 只允许白名单内的排序字段，其余一律按 u.add_time 排序
     */
    public static String convertOrderByColumn(String orderBy) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (orderBy == null) {
            return "u.add_time";
        }
        // Only these six column names reach the ORDER BY text; for example ue.money is kept and
        // u.password becomes u.add_time.
        switch (orderBy) {
            case "u.add_time":
            case "ue.login_time":
            case "u.account":
            case "ue.money":
            case "u.nickname":
            case "ue.points":
                return orderBy;
            default:
                return "u.add_time";
        }
    }

    /**
     * Unpaged search that also builds the concatenated userBank column from user_bank.
     */
    public List<UserInfoRep> queryList(UserInfoReq info) {
        return buildSql(info, true).queryList(UserInfoRep.class);
    }

    /**
     * daysWithoutLogin is the day count since the last login, so a login yesterday gives 1.
     * dl_level in (?, ?) matches only the two given levels, not those between them. Ordering on
     * ue.user_id = the given id DESC puts that user's own row first, then the rest by latest
     * login.
     */
    public PageData<UserInfoRep> querySubUsers(UserInfoReq info, PageBean pageBean) {
        return buildSQL("SELECT u.user_id,u.account,u.full_name,u.add_time,u.dl_level,u.is_dl,u.rebate,u.type,u" +
                ".state,u.super_path,u.super_name,u"
                        + ".super_id,ue.money,ue.login_time,(TO_DAYS(NOW()) - TO_DAYS(ue.login_time))AS daysWithoutLogin "
                        + "FROM user_info u JOIN "
                        + "user_ext_info ue ON u.user_id = ue.user_id WHERE 1=1").addSqlAndArgs(" AND u.account = ? ",
                info.getAccount())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", info.getSuperPath())
                .addSqlAndArgs(" AND u.dl_level in (? ,?)", info.getMinDlLevel(), info.getMaxDlLevel())
                .addSqlAndArgs(" AND ue.money >= ? ", info.getMoneyFrom())
                .addSqlAndArgs(" AND ue.money <= ? ", info.getMoneyTo())
                .addSqlAndArgs(" AND ue.login_time BETWEEN ? AND ? ", DateUtil.getDateFirst(info.getStartDate()),
                        DateUtil.getDateLast(info.getEndDate()))
                .addSql(String.format(" ORDER BY ue.user_id = %d DESC, ue.login_time DESC ", info.getUserId()))
                .queryPage(pageBean, UserInfoRep.class);
    }

    /**
     * Returns how many users match the path pattern and registered between the start of
     * startDate's day and the end of endDate's day, as DateUtil bounds them.
     */
    public Integer queryTeamCount(String superPath, Date startDate, Date endDate) {
        return buildSQL("SELECT * FROM user_info u  WHERE 1=1 ").addSqlLikeRight(" AND u.super_path LIKE ? ",
                superPath).addSqlAndArgs(" AND u.add_time BETWEEN ? AND ? ", DateUtil.getDateFirst(startDate),
                DateUtil.getDateLast(endDate)).queryCount();
    }


    /**
     * Counts direct subordinates by super_name alone, with no type or state filter.
     */
    public int queryCountBySuperName(String superName) {
        return buildSQL("SELECT COUNT(1) FROM user_info WHERE super_name=?").addArgs(superName).queryCount();
    }


    /**
     * True when userId's row exists and its super_path matches the pattern built from info's
     * super_path.
     */
    public boolean checkSubUser(UserInfo info, Long userId) {
        SQLUtil sqlUtil = buildSQL("SELECT * FROM user_info WHERE 1=1 ")
                .addSqlLikeRight(" AND super_path LIKE ? ", info.getSuperPath())
                .addSqlAndArgs(" AND user_id = ? ", userId);
        return CollectionUtils.isNotEmpty(sqlUtil.queryList());
    }

    /**
     * 分页获取指定会员层级的会员
     *
     * @param level     指定层级
     * @param start     限制开始条数（分页）
     * @param pageCount 每页条数（分页）
     */
    public List<UserInfo> queryByLevel(String level, Integer start, Integer pageCount) throws DataAccessException {
        // Only user_id and account are filled. The page comes from LIMIT start,count, so start 200
        // and pageCount 100 give rows 201 to 300.
        SQLUtil sqlUtil = buildSQL("SELECT user_id,account from user_info where 1=1")
                .addSqlAndArgs(" and hy_level = ? ", level)
                .addSqlAndArgs(" and type = ? ", SysUserTypes.HY.getCode()).addSql(" limit " + start + "," + pageCount);
        return sqlUtil.queryList();
    }

    /**
     * 查询直属上级为指定用户的会员
     *
     * @param superName 直属上级
     */
    public List<UserInfo> queryBySuperName(String superName) throws DataAccessException {
        // Returns full rows of HY-type users whose direct superior is superName.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1").addSqlAndArgs(" and super_name = ?", superName)
                .addSqlAndArgs(" and type = ?", SysUserTypes.HY.getCode());
        return sqlUtil.queryList();
    }

    /**
     * 查询不属于该黑名单列表的用户列表
     *
     * @param info          查询参数
     * @param blackUserList 黑名单列表
     * @param pageBean      分页参数
     */
    public PageData<UserInfoRep> queryNotInBlack(UserInfoReq info, List<String> blackUserList, PageBean pageBean) {
        // Joins the two tables in the WHERE clause, excludes blacklisted accounts with NOT IN and
        // lists the newest user ids first.
        return buildSQL("SELECT u.user_id, u.account, u.full_name from user_info u,user_ext_info ue WHERE 1=1 and " +
                "u.user_id = ue"
                + ".user_id").addSqlLikeAll(" and u.account like ? ", info.getAccount()).addSqlAndArgs(" and u" +
                ".`super_id` = ? ", info.getSuperId())
                .addSqlLikeRight(" and u.super_path like ? ", info.getSuperPath())
                .addSqlIn(" and u.account not in", blackUserList).addSql(" ORDER BY u.user_id desc")
                .queryPage(pageBean, UserInfoRep.class);
    }

    // 根据会员层级获取用户账号
    public List<String> queryUserInfoByLevels(List<String> levelList) {
        // Loads full rows and keeps only the account values, in query order.
        List<UserInfo> result =
                buildSelect().addSqlIn(" where hy_level IN ", levelList).queryList();
        return CollectionUtils.getPropertyList(result, "account");
    }

    /**
     * 查询用户层级信息(层级,用户数)
     *
     * @return 用户层级信息
     */
    public List<UserInfo> queryHyLevelCount() {
        // One row per hy_level, with the count placed in the userAmount property of UserInfo.
        return buildSQL("SELECT hy_level as hyLevel,count(1) as userAmount from user_info GROUP BY hy_level").queryList();
    }

    /**
     * 获取该高额利润人员列表
     */
    public List<HighProfitUser> queryHighProfitUser() {
        // Picks HY users with a balance over 1000, some recharge, and triple the total recharge
        // below balance plus total withdrawals. Recharge adds bank, online and manual amounts
        // summed per user over user_rw_report. For example, recharge 500, withdrawn 800 and
        // balance 1200 give 1500 < 2000, so the user is listed.
        String sql = "SELECT ext.user_id AS userId,ext.account, money, rw.withdraw_money AS withdrawMoney," +
                " rw.rech_money AS rechMoney FROM user_ext_info ext JOIN user_info info ON info.user_id=ext.user_id" +
                " JOIN (SELECT SUM(withdraw_money) AS withdraw_money, SUM(bank_money + online_money + hand_rech_money) AS " +
                "rech_money, user_id FROM user_rw_report r GROUP BY user_id) rw ON rw.user_id=ext.user_id WHERE info" +
                ".type = 'HY' AND money > 1000 AND rw.rech_money > 0 AND rw.rech_money * 3 < money + rw" +
                ".withdraw_money";
        // Results are mapped into HighProfitUser through the column aliases.
        return buildSQL(sql).queryList(HighProfitUser.class);
    }

    /**
     * 统计同一个ip下相同类型注册方式用户的个数
     */
    public int countByRegIpAndRegWay(String regIp, Integer regWay) {
        // Counts users with the same registration IP and registration way; both must match
        // exactly.
        return buildSelect().addSql(" WHERE reg_ip = ? AND reg_way = ?").addArgs(regIp, regWay).queryCount();
    }

    /**
     * 统计用户Id不等于指定Id并且指定字段等于特定值的个数
     *
     * @param fieldName 字段名称
     * @param fieldValue 字段值
     */
    public int countByUserIdNotAndFieldEq(Long userId, String fieldName, Object fieldValue) {
        // fieldName goes into the SQL text as a column name while fieldValue is bound; the result
        // is how many other users hold that value, with 0 meaning none.
        return buildSelect().addSql(" WHERE 1 = 1").addSqlAndArgs(" AND user_id != ?", userId).addSql(String.format(
                " AND %s = ?", fieldName)).addArg(fieldValue).queryCount();
    }

    /**
     * Counts agents whose dl_level is strictly greater than the given level.
     */
    public int getMaxDlNumber(Integer dl_level) {
        return buildSelect().addSql(" WHERE is_dl = 1 and dl_level > ? ").addArgs(dl_level).queryCount();
    }

    /**
     * 统计大于层级的推广人数
     */
    public int getSpreedDlNumber(Integer dl_level) {
        // Passing dl_level - 1 with > makes the given level inclusive: 3 becomes dl_level > 2, so
        // levels 3 and deeper count. Only agents with at least one spread_info row of user_type 1
        // are counted.
        return buildSelect().addSql(" where exists( select 1 from spread_info  where user_type=1 and  spread_info" +
                ".agent_id=user_info.user_id)  and is_dl=1 and  dl_level > ?").addArgs(dl_level - 1).queryCount();
    }

    public List<UserInfo> queryAllValidUserInfo() {
        // Returns only user_id and account for HY users whose state is 1.
        return buildSQL("SELECT user_id,account from user_info where type='HY' and state=1 ").queryList();

    }

}
