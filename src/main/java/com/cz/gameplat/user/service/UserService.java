/*
 * Manages member accounts for both admin and player requests: profile, bank-card and password
 * edits, login with a failed-password counter and lockout, token issue and logout, paged queries,
 * batch balance updates, and moving a member under another agent. Most methods check a rule and
 * then delegate to the DAOs, while AdminCache holds the password-error counters and tokens. Moving
 * a member runs in two steps. The member's own row and the agent counts change inside the call.
 * The rows below the member are queued as tasks on the shared updateDlStep2Queue and run in order
 * by one background thread. That thread is started and cleared under this service's monitor.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.AppContext;
import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.CollectionUtils;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.exception.TransactionException;
import com.cz.framework.web.HttpUtil;
import com.cz.gameplat.bank.dao.BankBlackDao;
import com.cz.gameplat.bank.entity.BankBlack;
import com.cz.gameplat.game.util.UserDlUtil;
import com.cz.gameplat.log.annotation.LogType;
import com.cz.gameplat.manager.WarningLog;
import com.cz.gameplat.manager.WarningType;
import com.cz.gameplat.payment.constant.TrueFalse;
import com.cz.gameplat.payment.dao.RechargeOrderDao;
import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.sys.PlatConfig;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.cache.AdminCache;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.enums.ConfigEnums;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.limit.LoginLimit;
import com.cz.gameplat.sys.limit.RegisterLimit;
import com.cz.gameplat.sys.limit.enums.ErrorPwdLimit;
import com.cz.gameplat.sys.limit.enums.UserLimit;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.sys.service.DLService;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.sys.util.TokenManager;
import com.cz.gameplat.user.bean.HighProfitUser;
import com.cz.gameplat.user.bean.RegUserBank;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserInfoReq;
import com.cz.gameplat.user.bean.UserInfoVO;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.dao.BlacklistDao;
import com.cz.gameplat.user.dao.UserBankDao;
import com.cz.gameplat.user.dao.UserDao;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.dao.UserSettingDao;
import com.cz.gameplat.user.entity.UserBank;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.UserSetting;
import com.cz.gameplat.user.enums.UserStates;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 用户服务
 */
@Service
public class UserService {

    private static final Logger logger = LoggerFactory.getLogger(UserService.class);

    /**
     * 默认密码的MD5，用于判断用户是否仍在使用默认密码
     */
    private static final String DEFAULT_PASSWORD_MD5 = SecurityUtil.crtyMd5("88888888");

    @Resource
    private UserInfoDao userInfoDao;

    @Resource
    private UserExtInfoDao userExtInfoDao;

    @Resource
    private UserDao userDao;

    @Resource
    private UserBankDao userBankDao;

    @Resource
    private AdminCache adminCache;

    @Resource
    private PushMessageService pushMessageService;

    @Resource
    private BlacklistDao blacklistDao;

    @Resource
    private DLService dlService;

    @Resource
    private LimitInfoService limitInfoService;

    @Resource
    private BankBlackDao bankBlackDao;

    @Resource
    private UserSettingDao userSettingDao;
    
    @Resource
    private RechargeOrderDao rechargeOrderDao;
    
    @Resource
    private UserFindPwdService userFindPwdService;
    
    @Resource
    private PlatConfig platConfig;
    
    @Resource
    private ConfigService configService;

    /**
     * Accepts only digits and commas, 1 to 100 characters, so "3,,7" or ",5" still pass. The
     * string is stored unchanged as the user's setting of type lmcl_game_ids.
     */
    public void saveUserFavoriteLmclGameIds(Long userId, String ids) throws BusinessException {

        // 游戏ID错误
        if (StringUtil.isBlank(ids) || !ids.matches("[0-9,]{1,100}")) {
            throw new BusinessException("游戏ID错误");
        }

        UserSetting userSetting = new UserSetting();
        userSetting.setData(ids);
        userSetting.setUserId(userId);
        userSetting.setType("lmcl_game_ids");

        userSettingDao.saveSetting(userSetting);
    }

    /**
     * Reads the same lmcl_game_ids setting back. A missing or blank setting gives an empty array.
     * split drops trailing empty parts, so "3,7," gives ["3","7"], but "3,,7" gives ["3","","7"].
     */
    public String[] getUserFavoriteLmclGameIds(Long userId) {
        UserSetting userSetting = userSettingDao.getUserSetting(userId, "lmcl_game_ids");
        if (userSetting == null || StringUtil.isBlank(userSetting.getData())) {
            return new String[] {};
        } else {
            String data = userSetting.getData();
            return data.split(",");
        }
    }

    /**
     * 后台修改用户信息，需要做记录
     * 
     * @param user
     * @param admin
     * @throws Exception
     * @throws TransactionException
     */
    public void update(UserInfoVO user, Admin admin) throws Exception, TransactionException {
        // Each part of the VO is optional and only the parts present are written. The type and
        // agent rules below compare the incoming values with the row as currently stored.
        if (user.getUserInfo() != null) {
            if (StringUtil.isBlank(user.getUserInfo().getHyLevel())){
                throw new BusinessException("会员层级不能为空!");
            }
            // Called with isAdminEdit true, so checkUnique returns at once and this admin path
            // does no phone-uniqueness check.
            checkUnique(user.getUserInfo(), true);

            UserInfo info = user.getUserInfo();
            UserInfo current = this.userInfoDao.get(user.getUserInfo().getUserId());
            
            // The demotion check runs only when the incoming isDl is explicitly false; a null isDl
            // leaves the flag alone. Any user whose superName is this account counts as a child.
            if(current.getIsDl() && info.getIsDl()!=null && !info.getIsDl()){
            		int childUserCount = userInfoDao.queryCountBySuperName(current.getAccount());
            		if(childUserCount > 0){
            			throw new BusinessException("代理还有下级会员,无法转为会员!");
            		}
            }
            
            //非试玩账号不能转为试玩账号
            if (SysUserTypes.TEST.getCode().equals(current.getType()) == false && SysUserTypes.TEST.getCode().equals(info.getType()) == true) {
                throw new BusinessException("正式会员无法转为试玩账号");
            }
            // With these three checks, no account can become a test account from another type, and
            // no account can enter or leave the VHY type. A null incoming type counts as "not
            // VHY", so a null type sent for a VHY account is rejected.
            if (SysUserTypes.VHY.getCode().equals(current.getType()) == false && SysUserTypes.VHY.getCode().equals(info.getType()) == true) {
                throw new BusinessException("正式会员无法转为推广账号");
            }
            if (SysUserTypes.VHY.getCode().equals(current.getType()) == true && SysUserTypes.VHY.getCode().equals(info.getType()) == false) {
                throw new BusinessException("推广账号无法转为正式会员");
            }
            info.setRebate(null); // 防止修改返点
            // fk is recomputed from the stored account, the new full name and the app key, so it
            // stays matched to the name just written.
            if(StringUtils.isNotEmpty(user.getUserInfo().getFullName())) {
            	info.setFk(SecurityUtil.crtyMd5(false, current.getAccount() + info.getFullName() + AppContext.getInstance().getAppKey()));
            }
            userInfoDao.updateObject(info);

            //转为正式会员时重置资金信息
            if(SysUserTypes.HY.getCode().equals(info.getType()) == true && current.getType().equals(info.getType()) == false){
                // The ext row is read before the reset so the log can show the values before and
                // after.
                UserExtInfo currentExt = userExtInfoDao.get(user.getUserInfo().getUserId());
                UserExtInfo userExtInfo = new UserExtInfo();
                userExtInfo.setMoney(0.0);
                userExtInfo.setPoints(0.0);
                userExtInfo.setRechCount(0);
                userExtInfo.setRechMoney(0.0);
                userExtInfo.setUwCount(0);
                userExtInfo.setUwMoney(0.0);
                userExtInfo.setIncomeMoney(0.0);
                userExtInfo.setUserId(info.getUserId());
                userExtInfoDao.resetUserMoney(userExtInfo);

                //记录日志
                this.saveUpdateUserAndUserExtLog(current,user.getUserInfo(),currentExt,userExtInfo,admin);
            }
        }

        // Ext info and bank rows sent by the caller are written after any type-change reset.
        if (user.getExtInfo() != null) {
            this.userExtInfoDao.updateObject(user.getExtInfo());
        }
        if (user.getUserBank() != null) {
            userBankDao.updateObject(user.getUserBank());
        }
        // Copies the user's colour onto that user's recharge orders so they show the same colour
        // as the profile.
        if(user.getUserInfo() != null && user.getUserInfo().getUserColor() != null) {
    		//更新user_recharge_order的颜色信息;
    		RechargeOrder rechargeOrder = new RechargeOrder();
    		rechargeOrder.setUserId(user.getUserInfo().getUserId());
    		rechargeOrder.setUserColor(user.getUserInfo().getUserColor());
    		
    		this.rechargeOrderDao.updateUserColor(rechargeOrder);
    	}
    }

    /**
     * 修改用户信息
     * 
     * @param userInfo
     * @param regUserBank
     * @param userId
     * @throws Exception
     */
    public void update(UserInfo userInfo, RegUserBank regUserBank, Long userId) throws Exception {
        // Player-side edit. A fresh object carries only contact fields and full name, so other
        // fields in the request, such as type or rebate, never reach the update.
        UserInfo current = this.userInfoDao.get(userId);
        if (current == null) {
            throw new BusinessException("UC/USER_NOT_EXIST", "uc.user_not_exist", null);
        }

        UserInfo updateUserInfo = new UserInfo();
        updateUserInfo.setUserId(userId);
        updateUserInfo.setPhone(userInfo.getPhone());
        updateUserInfo.setWeixin(userInfo.getWeixin());
        updateUserInfo.setEmail(userInfo.getEmail());
        updateUserInfo.setQq(userInfo.getQq());
        // Once a full name is stored it is echoed back unchanged, so the name can be set only
        // once. fk is computed only on that first setting.
        if (StringUtils.isNotEmpty(current.getFullName())) {
            updateUserInfo.setFullName(current.getFullName());
        } else if (StringUtils.isNotEmpty(userInfo.getFullName())) {
            updateUserInfo.setFk(SecurityUtil.crtyMd5(false, current.getAccount() + userInfo.getFullName() + AppContext.getInstance().getAppKey()));
            updateUserInfo.setFullName(userInfo.getFullName());
        }
        userInfoDao.updateObject(updateUserInfo);

        //创建银行卡
        if (regUserBank != null) {
            // The card is handled only when both bank name and card number are non-blank.
            // createUserBank then checks the blacklist again with its own message.
            if (StringUtil.isNotBlank(regUserBank.getBankName()) && StringUtil.isNotBlank(regUserBank.getCardNo())) {
                BankBlack bankBlack = new BankBlack();
                bankBlack.setCardNo(regUserBank.getCardNo());
                BankBlack isBlack = bankBlackDao.queryByCardNo(bankBlack);
                if (isBlack != null) {
                    throw new BusinessException("该银行卡已被列入黑名单，请联系客服人员!");
                }
                this.createUserBank(userId,regUserBank,null);
            }
        }
    }

    /**
     * 用户解冻
     * 
     * @param uid
     */
    public void relieveLimited(Long uid)throws Exception {
    	  // Clears the cached wrong-password count and writes the default limit value. Login reads
    	  // that count, so without clearing it the user would stay blocked.
    	  adminCache.delErrorPwdNum(uid,SysUserTypes.HY.getCode());
    	  userInfoDao.updateLimited(uid, UserLimit.DEFAULT.getValue());
    }
    
    /**
     * 更新用户充值限制
     * 
     * @param uid
     * @param limitRech
     */
    public void updateLimitRech(Long uid, Integer limitRech) throws Exception {
        userInfoDao.updateRechLimit(uid, limitRech);
    }

    /**
     * 用户删除修改状态
     * 
     * @param uid
     * @param state
     */
    public void updateState(Long uid, Integer state) throws Exception {
        // The error counter is cleared along with the state change, so an account that is
        // re-enabled is not blocked again at once by an old count.
        userInfoDao.updateState(uid, state);
        adminCache.delErrorPwdNum(uid,SysUserTypes.HY.getCode());
    }

    //转代理第二步的待执行任务，由后台线程依次异步执行
    private List<Runnable> updateDlStep2Queue = Collections.synchronizedList(new ArrayList<Runnable>());

    /**
     * Worker running the queued step-2 tasks. It is null when no worker is alive and is read or
     * written only while holding this service's monitor.
     */
    private Thread updateDlStep2Thread = null;

    /**
     * 会员账户转变代理账户
     *
     * @param uid
     * @param dlAccount
     */
    public void updateDL(Long uid, String dlAccount) throws BusinessException {
        // 只允许0点-12点操作
        Calendar calendar = Calendar.getInstance();
        // Uses the server's default time zone. Hours 12 to 23 are refused, so 11:59 passes and
        // 12:00 fails.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 12) {
            throw new BusinessException("转代理请在[00:00 - 12:00]操作");
        }

        // The target must exist and be an agent. Moving a member to itself is refused next.
        UserInfo dlInfo = userInfoDao.get(dlAccount);
        if (dlInfo == null || !dlInfo.getIsDl()) {
            throw new BusinessException("UC/NOT_DL", dlAccount + "不是代理账号", null);
        }
        if (uid.equals(dlInfo.getUserId())) {
            throw new BusinessException("不能转代理到自己名下");
        }

        // The member row is read by id. Its superPath, rebate and level drive every step below.
        UserInfo info = userInfoDao.get(uid);
        // Stops loops in the tree. If the member's account is a segment of the target's path, the
        // target sits under the member. Example: target path "/a/b/c/" and member "b" contain
        // "/b/", so the move is refused.
        if (dlInfo.getSuperPath().contains(String.format("/%s/", info.getAccount()))) {
            throw new BusinessException(String.format("[%s]为该会员下级", dlAccount));
        }

        if (info.getRebate() > dlInfo.getRebate()) {
            throw new BusinessException(info.getAccount() + "返水值不能大于上级代理", null);
        }

        String oldUserPath = info.getSuperPath();
        // The new path is the target's path plus the member's own account. Example: "/a/c/" and
        // member "m" give "/a/c/m/".
        String newUserPath = dlInfo.getSuperPath() + info.getAccount() + "/";
        // Four entries are read from the result below, so it must return an array of at least
        // length four.
        String[] userSuperAccounts = UserDlUtil.getDlAccount(newUserPath);
        
        //代理层级数量验证
        Config configData = this.configService.getByNameAndKey(ConfigEnums.DlMaxNumber.getName(), ConfigEnums.DlMaxNumber.getKey());
        // No config row, or a value of 0 or less, turns the depth check off. A non-numeric value
        // throws NumberFormatException. Example max 3: a target at level 3 accepts members but not
        // agents, and a level-4 target accepts nobody.
        if(null != configData) {
        	int maxNumber= Integer.parseInt(configData.getConfigValue());
        	if(maxNumber > 0) {
        		if (dlInfo.getDlLevel() == maxNumber && info.getIsDl() == true) {
        			throw new BusinessException("当前代理不能添加下级代理");
        		}
        		if (dlInfo.getDlLevel() > maxNumber) {
        			throw new BusinessException("当前代理不能添加下级");
        		}
        	}
        }
        	

        // All DAO parameters are passed as strings in one map. The same map is later captured by
        // the step-2 task, so it must not change after this method returns.
        Map<String, String> map = new HashMap<String, String>();

        // 转入代理
        map.put("superId", String.valueOf(dlInfo.getUserId()));
        map.put("superName", dlInfo.getAccount());
        map.put("oldUserPath", oldUserPath);
        // LIKE 匹配用: 转义旧路径中的通配符(_ %)
        map.put("oldUserPathLike", oldUserPath.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%"));
        map.put("newUserPath", newUserPath);
        // The member's new level is the target's level plus one. dlLevelChange is the shift for
        // every row below the member. Example: target level 2 and member level 5 give new level 3
        // and change -2.
        map.put("newDlLevel", String.valueOf(dlInfo.getDlLevel() + 1));
        map.put("dlLevelChange", String.valueOf((dlInfo.getDlLevel() + 1) - info.getDlLevel()));

        // 被代理代理
        map.put("userId", String.valueOf(info.getUserId()));
        map.put("userAccount", info.getAccount());

        // 用户新路径上的代理
        map.put("dgdAccount", userSuperAccounts[0]);
        map.put("gdAccount", userSuperAccounts[1]);
        map.put("zdlAccount", userSuperAccounts[2]);
        map.put("dlAccount", userSuperAccounts[3]);

        // Only the timing of step 1 is measured here; step 2 logs its own timing inside the task.
        long startTime = System.currentTimeMillis();
        logger.info(String.format("---------------- updateUserDlStep1[%s ==> %s] start  --------------------------------------------", map.get("userAccount"), map.get("superName")));

        // The table indexes of the rows below the member are looked up by the old path, before any
        // row is rewritten. Step 2 receives this list.
        List<Integer> childUserTableIndexList = userInfoDao.getUserTableIndexBySuperPath(map.get("oldUserPath"));
        logger.info(String.format("%s routeTableSize: %d", map.get("newUserPath"), childUserTableIndexList.size()));

        // 同步修改自己的代理路径
        userInfoDao.updateUserDlStep1(map);
        // 重新计算代理 团队/下级人数/会员人数
        dlService.recountDlLowerNumAndTeamNum(dlAccount);
        // Both the new parent and the old parent are recounted. info was loaded before step 1, so
        // its superName is still the old parent.
        dlService.recountDlLowerNumAndTeamNum(info.getSuperName());

        logger.info(String.format("---------------- updateUserDlStep1[%s ==> %s] finish cost %-14s-------------------------",
                                  map.get("userAccount"),
                                  map.get("superName"),
                                  String.valueOf(System.currentTimeMillis() - startTime) + "ms"));

        // The method returns before the rows below the member are updated. Step 2 finishes later
        // on the worker thread.
        this.asyncUpdateDlStep2(map, info.getUserId(), childUserTableIndexList);
    }

    /**
     * Holds the monitor while queuing and checking the worker field. The worker clears the field
     * under the same lock only when it finds the queue empty, so each new task is either seen by
     * the running worker or starts a fresh thread. Tasks run one at a time, in the order they were
     * added.
     */
    private synchronized void asyncUpdateDlStep2(Map<String, String> map, Long userId, List<Integer> childUserTableIndexList) {
        this.updateDlStep2Queue.add(() -> {
            long startTime = System.currentTimeMillis();
            logger.info(String.format("---------------- updateDlStep2Task[%s ==> %s] start  --------------------------------------------", map.get("userAccount"), map.get("superName")));
            // The route table of the moved member is computed from its id inside the task, at run
            // time.
            int routeTableIndex = CloudatlasShardUtils.getRouteTableIndex(userId);
            userInfoDao.updateUserDlStep2(map, routeTableIndex, childUserTableIndexList);
            logger.info(String.format("---------------- updateDlStep2Task[%s ==> %s] finish cost %-14s-------------------------",
                                      map.get("userAccount"),
                                      map.get("superName"),
                                      String.valueOf(System.currentTimeMillis() - startTime) + "ms"));
        });
        if (this.updateDlStep2Thread == null) {
            this.updateDlStep2Thread = new Thread(this::updateDlStep2Task, "update-dl-step2-thread");
            this.updateDlStep2Thread.start();
        }
    }

    /**
     * Only one worker exists at a time, because a thread is created only while the field is null.
     * That single consumer can take the head of the queue outside the lock without racing another
     * consumer.
     */
    private void updateDlStep2Task() {
        logger.info("---------------- start updateDlStep2Task Thread ---------------- ");
        while (true) {
            // 与 asyncUpdateDlStep2 同锁: 队列为空时清除线程, 之后加入的任务会启动新线程
            synchronized (this) {
                if (this.updateDlStep2Queue.isEmpty()) {
                    this.updateDlStep2Thread = null;
                    break;
                }
            }
            Runnable runnable = this.updateDlStep2Queue.get(0);
            this.updateDlStep2Queue.remove(0);
            // Throwable is caught so one failing task cannot end the loop. If the thread died, the
            // field would stay non-null and later tasks would never run. A failed task is logged
            // and dropped, not retried.
            try {
                runnable.run();
            } catch (Throwable e) {
                logger.error("updateDlStep2Task failed", e);
            }
        }
        logger.info("---------------- stop updateDlStep2Task Thread ---------------- ");
    }

    /**
     * 分页查询
     * 
     * @param info
     * @param pageBean
     * @return
     */
    public PageData<UserInfoRep> slaveQuery(UserInfoReq info, PageBean pageBean) throws BusinessException {
        return userInfoDao.query(info, pageBean);
    }
    
    /**
     * 分页查询(权限隐藏后)
     * 
     * @param info
     * @param pageBean
     * @return
     */
    public PageData<UserInfoRep> slavePrivateQuery(UserInfoReq info, PageBean pageBean) throws BusinessException {
    	return userInfoDao.privateQuery(info, pageBean);
    }

    /**
     * 分页查询子帐号用户列表
     * 
     * @param info
     * @param pageBean
     * @return
     */
    public PageData<UserInfoRep> slaveQuerySubUsers(UserInfoReq info, PageBean pageBean) throws BusinessException {
        // Online status is filled only for a non-empty page. Null or empty data is returned as the
        // DAO gave it.
        PageData<UserInfoRep> userUbfoRep = userInfoDao.querySubUsers(info, pageBean);
        if (null == userUbfoRep.getData() || userUbfoRep.getData().size() < 1){
            return userUbfoRep;
        }
        adminCache.setHYOnlineStatus(userUbfoRep.getData());
        return userUbfoRep;
    }

    /**
     * Accepts the password either as sent or after MD5. So a client may send the plain password or
     * its digest, and both are checked against the stored salted hash.
     */
    private static boolean matchesPassword(final UserInfo userInfo, final String password) {
        if (isPasswordEqual(userInfo, password) || isPasswordEqual(userInfo, SecurityUtil.crtyMd5(password))) {
            return true;
        }
        logger.info("密码匹配失败：帐号<{}>", userInfo.getAccount());
        return false;
    }

    /**
     * The stored form is MD5(password + "@" + account). Three spellings are tried. Example with
     * account "Bob": "pw@Bob" as is, the whole string lowercased to "pw@bob" (the password
     * lowercased as well), then only the account lowercased.
     */
    private static boolean isPasswordEqual(UserInfo userInfo, final String password) {
        String md5Password = SecurityUtil.crtyMd5(password + "@" + userInfo.getAccount());
        if (md5Password.equals(userInfo.getPassword())) {
            return true;
        }

        //兼容大小写不同的密码存储方式
        md5Password = SecurityUtil.crtyMd5((password + "@" + userInfo.getAccount()).toLowerCase());
        if (md5Password.equals(userInfo.getPassword())) {
            return true;
        }

        md5Password = SecurityUtil.crtyMd5(password + "@" + userInfo.getAccount().toLowerCase());
        if (md5Password.equals(userInfo.getPassword())) {
            return true;
        }
        return false;
    }

    /**
     * 会员登录
     * 
     * @param account
     * @param password
     * @param equipment
     * @param loginType
     * @return
     * @throws TransactionException
     * @throws BusinessException
     */
    @Caching(put = {@CachePut(value = "tokenInfo", key = "'user_'+#result.uid", condition = "#result != null"), @CachePut(value = "online", key = "'user_'+#result.uid", condition = "#result != null")})
    public TokenInfo login(String account, String password, UserEquipmentVO equipment, String loginType) throws Exception, TransactionException {
        // Reads without the cache so state and password are current. A returned token is put into
        // the tokenInfo and online caches under "user_" + uid. A thrown exception caches nothing.
        UserInfo userInfo = userInfoDao.getByAccountWithoutCaching(account);
        if (userInfo == null) {
            throw new BusinessException("UC/USER_NOT_EXIST", "用户信息不存在", null);
        }
        
         // Agent logins reject accounts that are not agents.
         if(loginType.equals(SysUserTypes.DL.getCode()) && userInfo.getIsDl() == false){
         	throw new BusinessException("UC/USER_NOT_EXIST", "该账号不是代理账号", null);
         }
        
        // Test accounts skip the state, lock and password checks and go straight to the login
        // record and token.
        if (!userInfo.getType().equals(SysUserTypes.TEST.getCode())) {
            if (!UserStates.isLogin(userInfo.getState())) {
                throw new BusinessException("UC/ACCOUNT_STATE_ERROR", "uc.account_state_error", null);
            }
            // A missing login-limit config makes every non-test login fail here.
            LoginLimit loginLimit = limitInfoService.get(LimitEnums.userLoginLimit.getName(), LoginLimit.class);
            if (loginLimit == null) {
                throw new BusinessException("UC/LOGIN_LIMIT_NULL", "uc.login_limit_null", null);
            }

            // 密码，错误限制
            int num = adminCache.getErrorPwdNum(userInfo.getUserId(),SysUserTypes.HY.getCode());
            // There are two lock modes. In ADMIN_RELIEVE mode any state other than DEFAULT blocks
            // the login. In DEFAULT mode a cached count at or above errorPwdCount blocks it before
            // the password is checked. && binds tighter than ||, so each mode's conditions group
            // together.
            if (ErrorPwdLimit.ADMIN_RELIEVE.getValue().equals(loginLimit.getErrorPwdLimit()) && !UserStates.DEFAULT.getValue().equals(userInfo.getState())
                || ErrorPwdLimit.DEFAULT.getValue().equals(loginLimit.getErrorPwdLimit()) && loginLimit.getErrorPwdCount() != null && num >= loginLimit.getErrorPwdCount()) {
                throw new BusinessException("UC/USER_LIMITED", "uc.user_limited", null);
            }
            // 设置初始密码
            if (StringUtils.isEmpty(userInfo.getPassword()) && TrueFalse.TRUE.getValue() == loginLimit.getInitPwdIfEmpty().intValue()) {
                logger.info("未设置密码会员 <id: {} |account: {}> 初始化密码", userInfo.getUserId(), userInfo.getAccount());
                updatePassword(userInfo.getUserId(), null, password, null, false);
                userInfo.setPassword(SecurityUtil.crtyMd5(password + "@" + userInfo.getAccount()));
            }
            // The counter grows only while below the limit, so it stops at the limit. Example with
            // limit 3: failures store 1, 2 and 3, then the next attempt is blocked at the lock
            // check.
            if (!matchesPassword(userInfo, password)) {
                //密码错误 次数加 1
                if (loginLimit.getErrorPwdCount() != null && num < loginLimit.getErrorPwdCount()) adminCache.setErrorPwdNum(userInfo.getUserId(), ++num,SysUserTypes.HY.getCode());
                // In ADMIN_RELIEVE mode, the failure that brings the count to the limit sets state
                // 2. Login then stays blocked until an admin changes the state. Example: limit 3
                // and num 2 becomes 3, so the state is written.
                if (ErrorPwdLimit.ADMIN_RELIEVE.getValue().equals(loginLimit.getErrorPwdLimit()) && loginLimit.getErrorPwdCount() != null && num == loginLimit.getErrorPwdCount()){
                    userInfoDao.updateField("state",2,userInfo.getUserId());
                }
                throw new BusinessException("UC/PASSWORD_ERROR", "uc.password_error", null);
            }
            //密码验证成功 清除密码错误信息
            if (num > 0){
                // The cache delete is skipped when there were no earlier failures.
                adminCache.delErrorPwdNum(userInfo.getUserId(),SysUserTypes.HY.getCode());
            }
        }

        // The login IP and time are recorded for every account type, test accounts included.
        userExtInfoDao.updateLoginInfo(equipment.getIpAddress(), new Date(), userInfo.getUserId());

        Date nowDate = new Date();
        // The token includes uid, the platform code, the login time and the IP. The same time is
        // stored as loginDate.
        String token = TokenManager.createToken(userInfo.getUserId(), platConfig.getCustomCode(), nowDate, equipment.getIpAddress());
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setUid(userInfo.getUserId());
        tokenInfo.setLoginDate(nowDate);
        tokenInfo.setExpiresIn(1800000);
        tokenInfo.setToken(token);
        tokenInfo.setDeviceType(HttpUtil.parseDeviceType(equipment.getUserAgent()));
        tokenInfo.setLoginIp(equipment.getIpAddress());
        tokenInfo.setAccount(userInfo.getAccount());

        //头像颜色
        tokenInfo.setColour(userInfo.getUserColor());
        // The display name is the full name, or the nickname when the full name is blank.
        tokenInfo.setName(StringUtil.isBlank(userInfo.getFullName()) ? userInfo.getNickname() : userInfo.getFullName());
        
        // Agents are always reported with the DL type, whatever their stored type.
        if(userInfo.getIsDl()) {
        	tokenInfo.setType(SysUserTypes.DL.getCode());
        }else {
        	tokenInfo.setType(userInfo.getType());
        }

        QueueManager.createQueue(equipment, userInfo);
        return tokenInfo;
    }

    /**
     * 获取token信息
     * 
     * @param uid
     * @return
     */
    public TokenInfo getTokenInfo(Long uid) throws BusinessException {
        // Returns the cached token. On a hit, expire is called for that uid and type. A miss
        // returns null and touches nothing.
        TokenInfo info = this.adminCache.getHYTokenInfo(uid);
        if (info != null) {
            adminCache.expire(uid, info.getType());
        }

        return info;
    }

    /**
     * 退出
     */
    @Caching(evict = {@CacheEvict(value = "tokenInfo", key = "'user_'+#uid", beforeInvocation = true), @CacheEvict(value = "online", key = "'user_'+#uid", beforeInvocation = true)})
    public void logout(Long uid) {
        // The annotations do the real work: both cache entries are evicted before this body runs,
        // so they are removed even if it fails.
        logger.info("@CacheEvict TokenInfo token=" + uid);
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo(Long uid) {
        // The getUserInfo overloads and the getters below only pass through to the DAOs.
        return this.userInfoDao.get(uid);
    }

    /**
     * 用户信息获取
     * slave
     */
    public UserInfo getUserInfo(String account) {
        return this.userInfoDao.get(account);
    }

    /**
     * 用户信息从salve获取
     * slave
     * @param account
     * @param superPath
     * @return
     */
    public UserInfo getUserInfo(String account, String superPath) {
        return this.userInfoDao.getByAccountSuperPath(account, superPath);
    }

    /**
     * slave based on account's list
     * @param accountList
     * @return
     */
    public List<UserInfo> getByInAccount(List<String> accountList){
        return this.userInfoDao.getByInAccount(accountList);
    }

    public UserExtInfo getUserExtInfoByCahe(Long uid) {
        return userExtInfoDao.getByCache(uid);
    }

    public UserExtInfo getUserExtInfo(Long uid) {
        return userExtInfoDao.get(uid);
    }

    /**
     * 用户的银行卡信息获取
     * slave
     */
    public UserBank getUserBank(Long uid) {
        return this.userBankDao.get(uid);
    }

    /**
     * 获取用户详细信息
     */
    public UserInfoVO get(Long uid) {
        // Builds the detail view from the info row, the cached ext row and the bank row. The user
        // must exist, since the default-password check reads the account.
        UserInfoVO user = new UserInfoVO();

        user.setUserInfo(this.getUserInfo(uid));
        user.setExtInfo(this.getUserExtInfoByCahe(uid));
        UserBank bank = userBankDao.get(uid);
        user.setUserBank(bank);

        //通过密码来判断
        String userDefaultPWD = SecurityUtil.crtyMd5(DEFAULT_PASSWORD_MD5 + "@" + user.getUserInfo().getAccount());
        // The flag is true when the stored password equals MD5(defaultDigest + "@" + account).
        // That is what updatePassword stores when a client sends the digest of the default
        // password.
        user.setDefaultPassword(userDefaultPWD.equals(user.getUserInfo().getPassword()));

        return user;
    }

    /**
     * An unknown account returns an empty VO, not null.
     */
    public UserInfoVO get(String account) {
        UserInfo userInfo = userInfoDao.get(account);
        UserInfoVO user = new UserInfoVO();
        if (userInfo != null) {
            user = this.get(userInfo.getUserId());
        }
        return user;
    }

    /**
     * 实时从主库获取用户信息
     */
    public UserInfoVO getUserInfoVoByAccount(String account) {
        // Same view as get(uid), but the ext row comes from getUserExtInfo instead of the cache
        // variant.
        UserInfo userInfo = userInfoDao.get(account);
        UserInfoVO user = new UserInfoVO();
        if (userInfo != null) {
            user.setUserInfo(this.getUserInfo(userInfo.getUserId()));
            user.setExtInfo(this.getUserExtInfo(userInfo.getUserId()));
            UserBank bank = this.userBankDao.get(userInfo.getUserId());
            user.setUserBank(bank);
            //通过密码来判断
            String userDefaultPWD = SecurityUtil.crtyMd5(DEFAULT_PASSWORD_MD5 + "@" + user.getUserInfo().getAccount());
            user.setDefaultPassword(userDefaultPWD.equals(user.getUserInfo().getPassword()));
        }
        return user;
    }

    /**
     * 密码修改 checkOldPassword 是否检查原密码
     * 
     * @param uid
     * @param oldPassword
     * @param password
     * @param userMemo
     * @param checkOldPassword
     * @throws BusinessException
     */
    public void updatePassword(Long uid, String oldPassword, String password, String userMemo, boolean checkOldPassword) throws BusinessException {
        // The new password must not be blank. The user row must exist, because its account salts
        // the hash.
        if (StringUtils.isBlank(password)) {
            throw new BusinessException("新密码不能为空！");
        }
        UserInfo userInfo = userInfoDao.get(uid);
        // The old password is checked with the same lenient matching as login, so either the plain
        // text or its MD5 is accepted.
        if (checkOldPassword && !matchesPassword(userInfo, oldPassword)) {
            throw new BusinessException("UC/PASSWORD_ERROR", "uc.password_error", null);
        }

        // Reads the current HTTP request for logging. Outside a request thread
        // getRequestAttributes returns null and this line throws, which also applies when login
        // sets an initial password.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        logger.info(String.format("updatePassword [%s], userAgent:%s Referer:%s",
                                  userInfo.getAccount(),
                                  request.getHeader("User-Agent"),
                                  request.getHeader("Referer")));

        // Stored as MD5(new + "@" + account), the first form isPasswordEqual tries.
        password = SecurityUtil.crtyMd5(password + "@" + userInfo.getAccount());
        this.userInfoDao.updatePassword(uid, password, userMemo);
        // A new password also clears the error counter and cancels any pending password-reset
        // request.
        adminCache.delErrorPwdNum(uid,SysUserTypes.HY.getCode());
        //清除找回密码的记录
        userFindPwdService.cancelResetByAccount(uid);
    }

    /**
     * 资金密码修改 checkOldFundPwd 是否验证原密码
     * 
     * @param uid
     * @param oldFundPwd
     * @param fundPwd
     * @param checkOldFundPwd
     * @throws BusinessException
     */
    public void updateFundPwd(Long uid, String oldFundPwd, String fundPwd, boolean checkOldFundPwd) throws BusinessException {
        // When no fund password is stored yet, the old one is not required. Otherwise it must be
        // present and its plain MD5 must match.
        if (checkOldFundPwd) {
            UserExtInfo extInfo = userExtInfoDao.getByCache(uid);
            if (StringUtils.isNotEmpty(extInfo.getFundPwd())
                && (StringUtils.isEmpty(oldFundPwd) || !extInfo.getFundPwd().equals(SecurityUtil.crtyMd5(oldFundPwd)))) {
                throw new BusinessException("UC/USER_FUND_PWD_ERROR", "uc.user_fund_pwd_error", null);
            }
        }

        // The fund password is stored as plain MD5 with no account salt, unlike the login
        // password.
        fundPwd = SecurityUtil.crtyMd5(fundPwd);
        userExtInfoDao.updateFundPassword(fundPwd, uid);
    }

    /**
     * 账号唯一性判断
     * 
     * @param account
     * @return
     */
    public boolean checkAccount(String account) {
        // Returns true when the account already exists, meaning the name is taken.
        UserInfo info = this.userInfoDao.checkAccount(account);
        if (info != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 真实名称唯一性判断
     * 
     * @param fullName
     * @return
     */
    public boolean checkFullName(String fullName) {
        return this.userInfoDao.checkFullName(fullName);
    }

    /**
     * 电话号码唯一性判断
     * 
     * @param phone
     * @return
     */
    public boolean checkPhone(String phone) {
        return this.userInfoDao.checkPhone(phone);
    }

    /**
     * 创建会员银行卡
     * 
     * @param userId
     * @param regUserBank
     * @param userMemo
     * @throws Exception
     */
    public void createUserBank(Long userId, RegUserBank regUserBank, String userMemo) throws Exception {
        // The user must exist, and a blacklisted card number is refused before any insert or
        // update.
        UserInfo userInfo = this.userInfoDao.get(userId);
        if (userInfo == null) {
            throw new BusinessException("RowEmptyError");
        }
        BankBlack bankBlack = new BankBlack();
        bankBlack.setCardNo(regUserBank.getCardNo());
        BankBlack isBlack = bankBlackDao.queryByCardNo(bankBlack);
        if (isBlack != null) {
            throw new BusinessException("该银行卡已被列入黑名单");
        }
        // There is no bank row yet, so a new one is inserted. The uniqueness check runs before the
        // insert.
        UserBank userBank = this.userBankDao.get(userId);
        if (userBank == null) {
            this.checkUniqueBankCard(regUserBank.getCardNo());
            userBank = new UserBank();
            userBank.setUserId(userInfo.getUserId());
            userBank.setCardNo(regUserBank.getCardNo());
            userBank.setBankName(regUserBank.getBankName());
            // With a blank province the given subAddress is kept. Otherwise province, city, area
            // and address are joined with no separator, e.g. "A"+"B"+"C"+"D" gives "ABCD".
            if (StringUtil.isBlank(regUserBank.getBankProvince())) {
                userBank.setSubAddress(regUserBank.getSubAddress());
            } else {
                userBank.setSubAddress(regUserBank.getBankProvince() + regUserBank.getBankCity() + regUserBank.getBankArea() + regUserBank.getBankAddress());
            }
            userBank.setAddTime(new Date());
            this.userBankDao.save(userBank);
        } else {
            // On update, uniqueness is checked only when the card number actually changes, so the
            // user's own row is never matched. The update branch stores subAddress as given,
            // without composing it from the parts.
            if (StringUtils.isNotBlank(userBank.getCardNo())
                && StringUtils.isNotBlank(regUserBank.getCardNo())
                && !userBank.getCardNo().equals(regUserBank.getCardNo())) {
                this.checkUniqueBankCard(regUserBank.getCardNo());
            }
            userBank.setUserId(userInfo.getUserId());
            userBank.setCardNo(regUserBank.getCardNo());
            userBank.setBankName(regUserBank.getBankName());
            userBank.setSubAddress(regUserBank.getSubAddress());
            userBank.setUpdateTime(new Date());
            this.userBankDao.updateObject(userBank);
        }

        // A null memo leaves user_memo untouched; an empty string clears it.
        if (userMemo != null) {
            this.userInfoDao.updateField("user_memo", userMemo, userId);
        }

    }

    /**
     * No check runs for a blank card, a missing register-limit config, or the onlyBankCard flag
     * not set to TRUE. Otherwise any existing row with that card number is refused.
     */
    private void checkUniqueBankCard(String cardNo) throws BusinessException {
        if (StringUtils.isBlank(cardNo)) {
            return;
        }
        RegisterLimit limit = limitInfoService.get(LimitEnums.registerLimit.getName(), RegisterLimit.class);

        if (limit == null) {
            return;
        }

        if (limit.getOnlyBankCard() != null && limit.getOnlyBankCard() == TrueFalse.TRUE.getValue()) {
            UserBank userBank = this.userBankDao.getObjectByFieldName("card_no", cardNo);
            if (userBank != null) {
                throw new BusinessException("UC/BANKCARD_IS_EXISTS", "uc.bankcard_is_exists", null);
            }
        }
    }

    /**
     * 查询未锁定的会员
     * 
     * @param info
     * @param pageBean
     * @return
     */
    public PageData<UserInfoRep> queryNotInBlack(UserInfoReq info, PageBean pageBean) {
        // Every blacklisted account is loaded and passed whole to the paged query.
        List<String> blackUserList = this.blacklistDao.queryAllGroupByUserAccount();
        return this.userInfoDao.queryNotInBlack(info, blackUserList, pageBean);
    }

    public List<UserExtInfo> getUserMoney(List<Long> userIds) {
        return this.userExtInfoDao.getUserMoney(userIds);
    }

    public List<UserExtInfo> getUserMoneyByAccount(List<String> accountList) {
        return this.userExtInfoDao.getUserMoneyByAccount(accountList);
    }

    public List<Long> getUserIdsByLevelForRecharge(String levels) {
        // A blank levels string passes an empty list. "," splits to a zero-length array and also
        // passes an empty list. parseInt throws on non-numbers or spaces, such as "1, 2". Example:
        // "1,3" gives [1, 3].
        List<Integer> list = new ArrayList<>();
        if (StringUtil.isNotBlank(levels)) {
            String[] levelArray = levels.split(",");
            if (levelArray == null || levelArray.length == 0) {
                return userInfoDao.getUserIdsByLevelForRecharge(list);
            }
            for (String str : levelArray) {
                list.add(Integer.parseInt(str));
            }
        }
        return userInfoDao.getUserIdsByLevelForRecharge(list);
    }


    /**
     * 平台清分 批量更新用户信息
     * 
     * @param list
     */
    public void updateMoney(List<UserMoneyBean> list) {
        // Rows are written in chunks, with 500 passed as the chunk size. Each chunk is one DAO
        // call.
        if (CollectionUtils.isEmpty(list)) {
            LogUtil.warn("updateMoney UserMoneyBean is null");
            return;
        }
        long t = System.currentTimeMillis();
        LogUtil.info("共有 userExtInfos size :" + list.size());
        List<List<UserMoneyBean>> dataPages = CollectionUtils.splitList(list, 500);
        for (List<UserMoneyBean> dataPage : dataPages) {
            this.userExtInfoDao.updateMoney(dataPage);
        }
        LogUtil.info("批量更新用户金额耗时：" + (System.currentTimeMillis() - t));
    }

    public void updateMoney(UserMoneyBean bean) throws BusinessException {
        // An interned string gives one lock per user id, so updates for the same user inside this
        // JVM run one after another while different users proceed in parallel. Other processes are
        // not covered.
        synchronized(("updateMoney_" + bean.getUserId()).intern()) {
            this.userExtInfoDao.updateUserMoney(bean);
        }
    }

    public boolean checkSubUser(UserInfo info, Long userId) {
        return this.userInfoDao.checkSubUser(info, userId);
    }

    public List<UserInfoRep> queryList(UserInfoReq info) throws BusinessException {
        return this.userInfoDao.queryList(info);
    }

    public List<UserInfoRep> slaveQueryByAccountsForRecharge(List<String> accounts) {
        return userDao.queryByAccountsForRecharge(accounts);
    }

    /**
     * 用户手机号是否允许重复 允许为false，否则true
     * 
     * @param userInfo
     * @param isAdminEdit 后台编辑时不做校验
     * @throws Exception
     */
    private void checkUnique(UserInfo userInfo, boolean isAdminEdit) throws Exception {
        // Admin edits skip the check. With no config, or the phone flag off, nothing is checked.
        if (isAdminEdit) {
            return;
        }
        RegisterLimit limit = limitInfoService.get(LimitEnums.registerLimit.getName(), RegisterLimit.class);

        if (limit == null) {
            return;
        }
        // 手机号
        if (limit.getOnlyfullPhone() != null && limit.getOnlyfullPhone() == TrueFalse.TRUE.getValue()) {
            String newPhone = userInfo.getPhone();
            // For an existing user a phone is checked only when it changed, and a missing old row
            // skips the check. For a new user any non-blank phone is checked.
            if (userInfo.getUserId() != null) {
                UserInfo old = this.userInfoDao.get(userInfo.getUserId());
                if (old == null) {
                    return;
                }
                String oldPhone = old.getPhone();
                if (StringUtils.isNotBlank(newPhone) && !newPhone.equals(oldPhone)) {
                    UserInfo user = userInfoDao.getObjectByFieldName("phone", newPhone);
                    if (user != null) {
                        throw new BusinessException("UC/PHONE_IS_EXISTS", "uc.phone_is_exists", null);
                    }
                }
            } else {
                if (StringUtils.isNotBlank(newPhone)) {
                    UserInfo user = userInfoDao.getObjectByFieldName("phone", newPhone);
                    if (user != null) {
                        throw new BusinessException("UC/PHONE_IS_EXISTS", "uc.phone_is_exists", null);
                    }
                }
            }
        }
    }

    public List<UserInfo> slaveQueryLevelCount() {
    	return userInfoDao.queryHyLevelCount();
    }

    /**
     * 高盈利玩家检查
     */
    public void slaveCheckHighProfitUser() {

        List<HighProfitUser> highProfitUsers = userInfoDao.queryHighProfitUser();

        for (HighProfitUser user : highProfitUsers) {
            // The rate is the current balance plus withdrawals, as a percentage of deposits.
            // Example: balance 300, withdrawn 900 and deposited 1000 give 120% and a win of 200. A
            // zero deposit gives Infinity or NaN, not an exception.
            double profitRate = (user.getMoney() + user.getWithdrawMoney()) / user.getRechMoney() * 100;
            double winMoney = user.getMoney() + user.getWithdrawMoney() - user.getRechMoney();
            WarningLog.log(WarningType.HIGH_PROFIT_USER,
                           String.format("[%s] 盈利率 %.2f%% 盈利金额:%.2f", user.getAccount(), profitRate, winMoney),
                           String.format("当前余额: %.2f 入款金额: %.2f 出款金额: %.2f", user.getMoney(), user.getRechMoney(), user.getWithdrawMoney())
                    );
        }
    }

    /**
     * 编辑用户余额调整
     * @param currentUser
     * @param newUser
     * @param currentExt
     * @param newExt
     * @param admin
     * @throws Exception
     * @throws TransactionException
     */
    public void saveUpdateUserAndUserExtLog(UserInfo currentUser,UserInfo newUser,UserExtInfo currentExt,UserExtInfo newExt,Admin admin) throws Exception, TransactionException {
        // Puts the before and after type, balance, points and deposit and withdrawal counts and
        // totals into one line of text. The type codes must resolve through SysUserTypes.get.
        StringBuffer logs = new StringBuffer();
        logs.append("编辑会员:会员ID："+currentUser.getUserId()+" ;会员名称:"+currentUser.getAccount());
        //记录 会员类型修改 余额修改 积分修改 充值 和 提现信息修改
        logs.append("; 修改前后类型："+SysUserTypes.get(currentUser.getType()).getDesc()+"|"+SysUserTypes.get(newUser.getType()).getDesc());
        logs.append("; 修改前后余额："+currentExt.getMoney()+"|"+newExt.getMoney());
        logs.append("; 修改前后积分："+currentExt.getPoints()+"|"+newExt.getPoints());
        logs.append("; 修改前后充值次数："+currentExt.getRechCount()+"|"+newExt.getRechCount());
        logs.append("; 修改前后充值金额："+currentExt.getRechMoney()+"|"+newExt.getRechMoney());
        logs.append("; 修改前后出款次数："+currentExt.getUwCount()+"|"+newExt.getUwCount());
        logs.append("; 修改前后出款金额："+currentExt.getUwMoney()+"|"+newExt.getUwMoney());

        // 记录日志
        LogOperate logVO = new LogOperate();
        logVO.setAddTime(new Date());
        logVO.setContent(logs.toString());
        logVO.setType(LogType.HY.getValue());
        // With no admin the log carries no operator. The entry is queued instead of being written
        // here.
        if (admin != null) {
            logVO.setUserId(admin.getId());
            logVO.setUserName(admin.getAccount());
        }
        QueueManager.createQueue(logVO);
    }

	/**
	 * This and the two methods below only delegate to the info DAO.
	 */
	public int getMaxDlNumber(Integer dlLevel) {
		return userInfoDao.getMaxDlNumber(dlLevel);
	}

	public int getSpreedDLNumber(Integer dlLevel) {
		return userInfoDao.getSpreedDlNumber(dlLevel);
	}

	public List<UserInfo> queryAllValidUserInfo() {
		return userInfoDao.queryAllValidUserInfo();
	}
}
