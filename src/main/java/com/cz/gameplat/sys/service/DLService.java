/*
 * Keeps the per-user counters in the extension table (direct lower count and team count) in step
 * with the user tree, which is encoded in each user's slash-separated super path. updateDLNum
 * increments the counters for one user and every account on its path. recountDlLowerNumAndTeamNum
 * instead recomputes the counts from the user table and pushes only the difference up the path.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.dao.AdminDao;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DLService {

    private static final Logger logger = LoggerFactory.getLogger(DLService.class);

    @Resource
    private AdminDao adminDao;
    @Resource
    private UserExtInfoDao userExtInfoDao;
    @Resource
    private UserInfoDao userInfoDao;

    /**
     * Both increments run inside one Spring transaction. A SQLException from either is logged and
     * rethrown as BusinessException, so the team update is skipped when the first update fails.
     */
    @Transactional
    public void updateDLNum(UserInfo dl) throws BusinessException {
        // String.split drops trailing empty strings but keeps a leading one. For example, "/a/b/"
        // gives "", "a", "b", and all three are copied into accountList unfiltered.
        String[] accounts = dl.getSuperPath().split("/");

        // 更新该用户所属直接上级下线用户数量
        try {
            // Increments the lower count keyed by the given user's own id.
            userExtInfoDao.increaseLowerNum(dl.getUserId());
        } catch (SQLException e) {
            e.printStackTrace();
            logger.error("更新代理会员数出错" + e);
            throw new BusinessException("更新代理会员数出错");
        }

        List<String> accountList = new ArrayList<String>();
        for (int i = 0; i < accounts.length; i++) {
            accountList.add(accounts[i]);
        }
        // Appends the user's own account, so its team count rises together with every account on
        // its super path.
        accountList.add(dl.getAccount());
        try {
            // 更新该代理所有上级团队所用用户数量
            userExtInfoDao.increaseTeamNum(accountList);
        } catch (SQLException e) {
            logger.error("更新上级代理会员数出错" + e);
            throw new BusinessException("更新上级代理会员数出错");
        }

    }

    /**
     * No transaction here. If the account is unknown, userInfo is null and the next line throws
     * NullPointerException.
     */
    public void recountDlLowerNumAndTeamNum(String dlAccount){
        UserInfo userInfo = userInfoDao.get(dlAccount);
        UserExtInfo extInfo = userExtInfoDao.get(userInfo.getUserId());
        int lowerCount = userInfoDao.queryCountBySuperName(dlAccount);
        int newTeamNum = userInfoDao.queryTeamCount(userInfo.getSuperPath(), null, null);
        // A missing extension row or a null team count counts as 0, so the whole new count becomes
        // the change.
        int oldTeamNum = extInfo != null && extInfo.getTeamNum() != null ? extInfo.getTeamNum() : 0;
        // Example: a new count of 12 against a stored 9 gives +3. Each ancestor's team count is
        // moved by that delta rather than overwritten, because their totals also include other
        // branches.
        int teamChangeCount = newTeamNum - oldTeamNum;
        //更新下级数量
        userExtInfoDao.updateLowerNum(userInfo.getUserId(), lowerCount);
        //更新上级团队人数
        List<String> accountList = Stream.of(userInfo.getSuperPath().split("/")).filter(StringUtil::isNotBlank)
                .collect(Collectors.toList());
        userExtInfoDao.updateTeamNumChange(accountList, teamChangeCount);
    }


}
