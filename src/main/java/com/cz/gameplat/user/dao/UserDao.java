/*
 * Queries user_info joined with user_ext_info on user_id and maps the rows to UserInfoRep. One
 * method runs a paged search with optional filters; the other fetches active members by a list of
 * accounts for recharge handling.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserInfoReq;
import com.cz.gameplat.user.enums.UserStates;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserDao extends MysqlBaseDaoImpl<UserInfoRep, Long> {
  /**
   * Selects chosen user_info columns plus every user_ext_info column; WHERE 1=1 lets each
   * following clause start with AND. The start and end dates are passed together to fill the two
   * BETWEEN placeholders, and results come newest registration first.
   */
  public PageData<UserInfoRep> query(UserInfoReq info, PageBean pageBean) {
    return buildSQL(
            "SELECT u.`nickname`,u.`phone`,u.`email`,u.`super_id`,u.`super_name`,u.`state`,u.`limit_bet`,"
                + "u.`reg_way`,u.`reg_ip`,u.`add_time`,u.`rech_level`,u.`levels1`,u.`levels2`,"
                + "u.`qq`,u.`weixin`,e.* from user_info u JOIN user_ext_info e ON u.user_id = e.user_id WHERE 1=1")
        .addSqlAndArgs(" AND u.`limit_bet` = ? ", info.getLimitBet())
        .addSqlAndArgs(" AND u.`super_id` = ? ", info.getSuperId())
        .addSqlLikeRight(" AND u.super_path like ? ", info.getSuperPath())
        .addSqlLikeAll(" AND u.account like ? ", info.getAccount())
        .addSqlAndArgs(
            " AND u.`add_time` between ? AND ? ",
            info.getStartDate(), info.getEndDate())
        .addSqlAndArgs(" AND u.`state` = ? ", info.getState())
        .addSqlLikeAll(" AND u.`nickname` like ? ", info.getNickname())
        .addSql(" ORDER BY u.add_time desc")
        .queryPage(pageBean);
  }

  public List<UserInfoRep> queryByAccountsForRecharge(List<String> accounts) {
    // Only users whose type is the HY or VHY code and whose state is DEFAULT are returned, so the
    // result can hold fewer users than the accounts asked for.
    List<String> types = Arrays.asList(SysUserTypes.HY.getCode(), SysUserTypes.VHY.getCode());
    return buildSQL(
            "SELECT u.*, e.money, e.points from user_info u JOIN user_ext_info e ON u.user_id = e.user_id WHERE 1 = 1 ")
        .addSqlAndArgs(" AND u.state = ?", UserStates.DEFAULT.getValue())
        .addSqlIn(" AND u.`type` IN", types)
        .addSqlIn(" AND u.`account` IN", accounts)
        .queryList();
  }
}
