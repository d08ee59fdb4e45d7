/*
 * Reads and updates user_ext_info, the per-user row holding balance, points, recharge and
 * withdrawal totals, login data, fund password and team counts. getByCache reads through the
 * user_ext cache under 'id_' plus the user id, while get always goes to the database. Most
 * single-user writes evict that key, and updateMoney clears the whole cache. Balances change in
 * three ways: updateUserMoney adds deltas guarded by the caller's original balance, updateMoney
 * adds deltas for many users in one batch, and resetUserMoney overwrites the values outright.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.entity.UserExtInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class UserExtInfoDao extends MysqlBaseDaoImpl<UserExtInfo, Long> {

    @Override
    @CacheEvict(value = "user_ext", key = "'id_' + #entity.userId")
    public void updateObject(UserExtInfo entity) throws SQLException {
        // Although it takes a whole entity, it writes only update_time and fund_pwd; the new
        // timestamp is also set on the passed entity.
        entity.setUpdateTime(new Date());
        buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" update_time = ? ", entity.getUpdateTime())
                .addSqlAndArgs(" ,`fund_pwd` = ? ", entity.getFundPwd())
                .addSqlAndArgs(" where `user_id` = ? ", entity.getUserId())
                .execSQL();
    }

    @CacheEvict(value = "user_ext", key = "'id_' + #userId")
    public void updateLoginInfo(String loginIP, Date loginDate, Long userId) {
        // MySQL applies single-table SET assignments left to right, so last_login_time and
        // last_login_ip receive the previous login values before login_time and login_ip are
        // overwritten; placing them later would copy the new values instead.
        buildSQL(" UPDATE " + getTableName() + " set "
                + "`last_login_time` = `login_time`,`last_login_ip` = `login_ip` ")
                .addSqlAndArgs(", update_time = ? ", new Date())
                .addSqlAndArgs(" ,`login_ip` = ? ", loginIP)
                .addSqlAndArgs(" ,`login_time` = ? ", loginDate)
                .addSqlAndArgs(" where `user_id` = ? ", userId)
                .execSQL();
    }

    /**
     * 修改个人数据
     * @param bean
     * @throws BusinessException
     */
    @CacheEvict(value = "user_ext",key = "'id_' + #bean.userId")
    public void updateUserMoney(UserMoneyBean bean) throws BusinessException {
        // Money, points, counts and totals are added as deltas, while rech_time, uw_time and
        // income_money are replaced. The AND money = ? guard works as an optimistic lock: with
        // origMoney 100, a stored balance of 100 and a delta of 20, the row becomes 120, but if
        // another write had already changed it to 90, no row matches.
        int count = buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" update_time = ? ", new Date())
                .addSqlAndArgs(" ,money = money + ?", bean.getMoney())
                .addSqlAndArgs(" ,points = points + ?", bean.getPoints())
                .addSqlAndArgs(" ,rech_count = rech_count + ?", bean.getRechCount())
                .addSqlAndArgs(" ,rech_money = rech_money + ?", bean.getRechMoney())
                .addSqlAndArgs(" ,rech_time = ? ", bean.getRechTime())
                .addSqlAndArgs(" ,uw_count = uw_count + ?", bean.getUwCount())
                .addSqlAndArgs(" ,uw_money = uw_money + ?", bean.getUwMoney())
                .addSqlAndArgs(" ,uw_time = ? ", bean.getUwTime())
                .addSqlAndArgs(" ,income_money = ? ", bean.getIncomeMoney())
                .addSqlAndArgs(" where user_id = ?", bean.getUserId())
                .addSqlAndArgs(" AND money=? ", bean.getOrigMoney())
                .execSQL();
        /**
         * 余额与原余额不一致时未更新任何行 抛出异常
         */
        if (count == 0) {
            throw new BusinessException("UC/UP_MONEY_FREQUENTLY", "操作太频繁", null);
        }
    }

    @CacheEvict(value = "user_ext", key = "'id_' + #userId")
    public void updateFundPassword(String fundPwd, Long userId) throws DataAccessException {
        super.updateField("fund_pwd", fundPwd, userId);

    }

    @Cacheable(value = "user_ext", key = "'id_' + #id")
    public UserExtInfo getByCache(Long id) {
        return super.get(id);
    }

    @Override
    public UserExtInfo get(Long id) {
        return super.get(id);
    }

    /**
     * 检查真实姓名是否存在
     *
     * @return true：存在 false：不存在
     */
    public boolean checkFullName(String fullName, String account) {
        // Returns true when any row has this full name, including the row of the user being
        // checked.
        List<UserExtInfo> list = getByFieldName("full_name", fullName);
        if (list != null && !list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 检查真实姓名是否存在
     *
     * @return true：存在 false：不存在
     */
    public boolean checkFullName(String fullName) {
        // Same lookup as the two-argument version: a null or empty result means no row uses the
        // name.
        List<UserExtInfo> list = getByFieldName("full_name", fullName);
        if (list != null && !list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 批量查询指定用户id的钱包余额
     *
     * @param userIds 用户id
     * @return List<UserExtInfo> 用户钱包信息
     */
    public List<UserExtInfo> getUserMoney(List<Long> userIds) {
        // Only user_id and money are selected, so the other fields of the returned entities stay
        // unset.
        return buildSQL("select user_id,money from user_ext_info where ")
                .addSqlIn("  user_id in ", userIds)
                .queryList();
    }

    /**
     * 批量查询指定账号的钱包余额
     *
     * @param accountList 用户账号
     * @return List<UserExtInfo> 用户钱包信息
     */
    public List<UserExtInfo> getUserMoneyByAccount(List<String> accountList) {
        // Selects user_id, account and money only; the list is matched on the account column of
        // user_ext_info itself.
        return buildSQL("select user_id,account,money from user_ext_info where ")
                .addSqlIn("  account in ", accountList)
                .queryList();
    }

    /**
     * 查询会员账户的余额总和
     *
     * @param superPath 上级路径前缀
     * @param userId 用户id
     * @return 余额总和
     */
    public Double queryTeamMoney(String superPath, Long userId) {
        // Sums money for HY-type users that match the given user id and super_path filter; in SQL,
        // SUM over no matching rows gives NULL rather than 0.
        return buildSQL("SELECT SUM(money) AS money FROM user_info u JOIN user_ext_info ue ON u.user_id = ue.user_id "
                        + "WHERE 1=1 ")
                .addSqlAndArgs(" AND u.user_id = ? ", userId)
                .addSqlAndArgs(" AND u.type = ? ", SysUserTypes.HY.getCode())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", superPath)
                .queryColVal(Double.class);
    }

    /**
     * 查询VHY的余额
     *
     * @param userId 用户id
     * @return 余额
     */
    public Double queryVHYMoney(Long userId) {
        // Reads one user's balance by user id; no type condition is applied, so any user's balance
        // is returned.
        return buildSQL("SELECT money AS money FROM user_ext_info " + "WHERE 1=1 ")
                .addSqlAndArgs(" AND user_id = ? ", userId)
                .queryColVal(Double.class);
    }

    /**
     * 批量查询指定用户id的充值次数与充值金额
     *
     * @param userIds 用户id
     */
    public List<UserExtInfo> getUserRech(List<Long> userIds) {
        return buildSQL("select user_id,rech_count,rech_money from user_ext_info where ")
                .addSqlIn("  user_id in ", userIds)
                .queryList();
    }

    /**
     * Every entry is evicted because one call can change any number of users.
     */
    @CacheEvict(value = "user_ext", allEntries = true)
    public void updateMoney(List<UserMoneyBean> list) {
        List<String> sqlList = new ArrayList<>();
        for (UserMoneyBean umb : list) {
            StringBuffer sql = new StringBuffer();
            // Each bean becomes a literal SQL statement: money 10, points null and user 3 give
            // "set update_time ='<now>',money = money + 10 WHERE user_id = 3".
            sql.append(" UPDATE ")
                    .append(getTableName())
                    .append(" set ")
                    .append(" update_time ='")
                    .append(DateUtil.getNowTime())
                    .append("'");
            // A null money or points leaves that column untouched; unlike updateUserMoney, there
            // is no original-balance guard and no row-count check.
            if (umb.getMoney() != null) {
                sql.append(",money = money + ").append(umb.getMoney());
            }
            if (umb.getPoints() != null) {
                sql.append(",points = points + ").append(umb.getPoints());
            }
            sql.append(" WHERE user_id = ").append(umb.getUserId());
            sqlList.add(sql.toString());
        }
        // An empty input list sends nothing to the database.
        if (CollectionUtils.isNotEmpty(sqlList)) {
            batchUpdate(sqlList.toArray(new String[sqlList.size()]));
        }
    }

    /**
     * 用户直属的下级人数加一
     *
     * @param uid
     * @return
     * @throws SQLException
     */
    public int increaseLowerNum(Long uid) throws SQLException {
        // A null or 0 id updates nothing and 0 is returned.
        if (uid != null && !uid.equals(0L)) {
            return buildSQL(" UPDATE "
                            + getTableName()
                            + " set lower_num = IF(lower_num is null ,0,lower_num) + 1 ")
                    .addSqlAndArgs(" where user_id = ? ", uid)
                    .execSQL();
        }
        return 0;
    }

    /**
     * 批量增加团队人数
     *
     * @param accountList
     * @return
     * @throws SQLException
     */
    public int increaseTeamNum(List<String> accountList) throws SQLException {
        // A null or empty list returns 0 without running a query, which also avoids building an
        // empty IN list.
        if (accountList != null && !accountList.isEmpty()) {
            // Every listed account gains one, and a null team_num counts as 0.
            return buildSQL(" UPDATE " + getTableName() + " set team_num = IF(team_num is null ,0,team_num) + 1 ")
                    .addSqlIn(" where account in ", accountList)
                    .execSQL();
        }
        return 0;
    }

    /**
     * 批量修改团队人数，结果不小于0
     *
     * @param accountList
     * @param teamNumChange
     */
    public void updateTeamNumChange(List<String> accountList, int teamNumChange) {
        // GREATEST clamps the result at zero: team_num 2 with change -5 stores 0, and a null
        // team_num with change 3 stores 3. The change is bound before the IN values, matching
        // placeholder order.
        buildSQL("update user_ext_info set team_num=GREATEST(IF(team_num is null ,0,team_num) + ?, 0)")
                .addArg(teamNumChange)
                .addSqlIn("where account in", accountList)
                .execSQL();
    }

    /**
     * 直接修改用户下级人数
     *
     * @param uid
     * @param lowerCount
     */
    public void updateLowerNum(Long uid, int lowerCount) {
        // Sets lower_num to an absolute count instead of incrementing it; the arguments follow
        // placeholder order, count first and user id second.
        buildSQL("update user_ext_info set lower_num=? where user_id=?")
                .addArgs(lowerCount, uid)
                .execSQL();
    }

    /**
     * 直接重设用户的资金数据
     */
    @CacheEvict(value = "user_ext", key = "'id_' + #entity.userId")
    public void resetUserMoney(UserExtInfo entity) throws BusinessException {
        // Writes absolute values instead of deltas and checks no original balance, so any
        // updateUserMoney change made between the caller's read and this reset is overwritten.
        buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" update_time = ? ", new Date())
                .addSqlAndArgs(" ,money =  ?", entity.getMoney())
                .addSqlAndArgs(" ,points =  ?", entity.getPoints())
                .addSqlAndArgs(" ,rech_count = ?", entity.getRechCount())
                .addSqlAndArgs(" ,rech_money  = ?", entity.getRechMoney())
                .addSqlAndArgs(" ,rech_time = ? ", entity.getRechTime())
                .addSqlAndArgs(" ,uw_count = ?", entity.getUwCount())
                .addSqlAndArgs(" ,uw_money= ?", entity.getUwMoney())
                .addSqlAndArgs(" ,uw_time = ? ", entity.getUwTime())
                .addSqlAndArgs(" ,income_money = ? ", entity.getIncomeMoney())
                .addSqlAndArgs(" where user_id = ?", entity.getUserId())
                .execSQL();
    }
}
