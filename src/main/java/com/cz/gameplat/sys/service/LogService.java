/*
 * Reads and writes operation logs and login logs through two DAOs. The two login-log readers build
 * a LogUserLogin probe from only the non-empty filter strings, run either a paged or a full query,
 * and then mask the IP info and login address of accounts starting with "open" or "dev" before
 * returning. The batch save methods receive the shared queues that QueueManager's consumer threads
 * flush. The clear method deletes from both log tables with the same cutoff time.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sys.dao.LogOperateDao;
import com.cz.gameplat.sys.dao.LogUserLoginDao;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.entity.LogUserLogin;
import com.cz.gameplat.sys.entity.QueryLogOperate;

import java.util.Date;
import java.util.List;
import java.util.Queue;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class LogService {

    @Resource
    private LogOperateDao logOperateDao;
    @Resource
    private LogUserLoginDao logUserLoginDao;

    /**
     * Plain pass-through. Filtering, fuzzy content matching and the date range are all handled by
     * the DAO query.
     */
    public PageData<LogOperate> slaveQueryPageLogOperate(LogOperate logOperate, boolean contentFuzzy, Date beginDate,
                                                         Date endDate, PageBean pageBean) throws Exception {
        return logOperateDao.queryPage(logOperate, contentFuzzy, beginDate, endDate, pageBean);
    }

    public List<LogOperate> query(QueryLogOperate queryLogOperate) throws Exception {
        return logOperateDao.query(queryLogOperate);
    }

    /**
     * Each filter string is copied to the probe only when it is neither null nor empty, so ""
     * leaves that field unset, the same as null. accountFuzzy is set unconditionally, even when it
     * is null.
     */
    public PageData<LogUserLogin> slaveQueryPageLogUserLogin(String userAccount, String loginAddress, String loginIp, Date beginDate, Date endDate, String type,
                                                             PageBean pageBean, String ipInfo, Boolean accountFuzzy)
            throws Exception {
        LogUserLogin logUserLogin = new LogUserLogin();
        if (StringUtils.isNotEmpty(userAccount)) {
            logUserLogin.setAccount(userAccount);
        }
        if (StringUtils.isNotEmpty(type)) {
            logUserLogin.setType(type);
        }
        if (StringUtils.isNotEmpty(loginAddress)) {
            logUserLogin.setLoginAddress(loginAddress);
        }
        if (StringUtils.isNotEmpty(loginIp)) {
            logUserLogin.setLoginIp(loginIp);
        }
        if (StringUtils.isNotEmpty(ipInfo)) {
            logUserLogin.setIpInfo(ipInfo);
        }
        logUserLogin.setAccountFuzzy(accountFuzzy);
        PageData<LogUserLogin> pageData = logUserLoginDao.queryPage(logUserLogin, beginDate, endDate, pageBean);

        // Masks the rows in place on the returned page. For example, account "dev01" gets "*****"
        // for both ipInfo and loginAddress, while "admin" is left unchanged. A row with a null
        // account would throw NullPointerException here.
        pageData.getData().stream().forEach(
                login ->{
                    if (login.getAccount().startsWith("open") || login.getAccount().startsWith("dev")) {
                        login.setIpInfo("*****");
                        login.setLoginAddress("*****");
                    }
                }
        );
        return pageData;
    }

    /**
     * Uses the same probe-building rules as the paged query but takes no PageBean and returns
     * every matching row, for export.
     */
    public List<LogUserLogin> exportLogUserLogin(String userAccount, String loginAddress, String loginIp, Date beginDate, Date endDate,
                                                 String type, String ipInfo, Boolean accountFuzzy)
            throws Exception {
        LogUserLogin logUserLogin = new LogUserLogin();
        if (StringUtils.isNotEmpty(userAccount)) {
            logUserLogin.setAccount(userAccount);
        }
        if (StringUtils.isNotEmpty(type)) {
            logUserLogin.setType(type);
        }
        if (StringUtils.isNotEmpty(loginAddress)) {
            logUserLogin.setLoginAddress(loginAddress);
        }
        if (StringUtils.isNotEmpty(loginIp)) {
            logUserLogin.setLoginIp(loginIp);
        }
        if (StringUtils.isNotEmpty(ipInfo)) {
            logUserLogin.setIpInfo(ipInfo);
        }
        logUserLogin.setAccountFuzzy(accountFuzzy);
        List<LogUserLogin> loginList = logUserLoginDao.queryAllLogUserLogin(logUserLogin, beginDate, endDate);

        // Applies the same masking as the paged view, so an export shows no more than the page
        // does.
        loginList.stream().forEach(
                login -> {
                    if (login.getAccount().startsWith("open") || login.getAccount().startsWith("dev")) {
                        login.setIpInfo("*****");
                        login.setLoginAddress("*****");
                    }
                }
        );

        return loginList;
    }

    /**
     * Hands the whole live queue to the DAO. QueueManager calls this again at once whenever the
     * queue is still non-empty, so its loop relies on batchInsert removing the entries it writes.
     */
    public void saveLogOperate(Queue<LogOperate> operateQueue) {
        this.logOperateDao.batchInsert(operateQueue);
    }

    public void saveLogUserLogin(Queue<LogUserLogin> userLoginQueue) {
        this.logUserLoginDao.batchInsert(userLoginQueue);
    }

    /**
     * Login logs are cleaned first, then operation logs, with no shared transaction. A failure in
     * the first call skips the second.
     */
    public void clear(Date endTime) {
        logUserLoginDao.clean(endTime);
        logOperateDao.clean(endTime);
    }

}
