/*
 * Connects the platform's game API contract to the HB operator service over HTTP. Each remote call
 * posts a JSON body with the configured brand id and API key plus fields for that call, logs the
 * request through maskSecrets, and parses the JSON reply. getHbUserAccount turns a local user into
 * the HB username, derived password and client address that the balance, transfer and login calls
 * send. play and getBalance share loginOrCreatePlayer. When HB reports an existing player it
 * cannot authenticate, loginOrCreatePlayer resets the HB password through updatePassword and
 * requestAPI, then posts the login once more.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cz.framework.MapUtils;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.web.HttpUtil;
import com.cz.gameplat.live.core.api.hb.bean.HbBetRecordRep;
import com.cz.gameplat.live.core.api.hb.bean.HbUserAccount;
import com.cz.gameplat.live.core.config.HbConfig;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Registered as the Spring bean "hbApi". Its only instance state is the two injected
 * collaborators, so calls keep nothing between them.
 */
@Component("hbApi")
public class HbApi implements GameApi{
    private static final Logger logger = LoggerFactory.getLogger(HbApi.class);

    /**
     * Supplies the operator API base URL, the login page URL, the brand id, the API key, the
     * currency code and the open switch.
     */
    @Resource
    private HbConfig hbConfig;
    @Resource
    private UserInfoDao userInfoDao;

    @Override
    public Double getBalance(String account) throws Exception {
        // Built before any request, so an unknown account fails before anything is sent. The null
        // address makes getHbUserAccount read it from the current web request.
        HbUserAccount hbUserAccount = getHbUserAccount(account,null);
        //拼接查询玩家余额接口地址
        String apiUrl = hbConfig.getOperateapi() +"/" + "QueryPlayer";
        logger.info("[HB]查询玩家余额，请求URL：" + apiUrl);

        Map<String, String> params = new HashMap<>();
        params.put("BrandId", hbConfig.getBrandid());
        params.put("APIKey",hbConfig.getApiKey());
        params.put("Username",hbUserAccount.getUsername());
        params.put("Password",hbUserAccount.getPassword());

        String respJson = null; // 接收HB返回值
        try {
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString());
            logger.info("[HB]查询玩家余额，请求params：{},返回params：{}",maskSecrets(params),respJson);

            Map<String,Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String,Object>>(){});
            // Any reply whose Found is not exactly Boolean true, including a missing field, counts
            // as "no HB player". The player is then created through loginOrCreatePlayer with a
            // fixed host address, and 0 is returned without a second query.
            if(!Boolean.TRUE.equals(respondMap.get("Found"))){
                loginOrCreatePlayer(getHbUserAccount(account, "203.0.113.70"));
                return 0D;
            }

            // RealBalance is accepted as any JSON number, so a value of 12.5 comes back as 12.5.
            Number balanceAcount = (Number)respondMap.get("RealBalance");
            return balanceAcount.doubleValue();
        }catch(Exception ex){
            logger.error("[HB]查询玩家余额异常，响应数据："+ respJson );
            throw ex;
        }
    }

    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        // Only guards against unknown accounts. The deposit and withdraw helpers look the user up
        // again through getHbUserAccount.
        UserInfo info = this.userInfoDao.get(account);
        if (null == info) {
            throw new Exception("[HB]转账失败，会员不存在或者会员为黑名单!");
        }
        Map<String, Object> transferResult = null;
        // Positive amounts go to the deposit call. Zero and negative amounts take the withdraw
        // path.
        if(amount>0){
            transferResult = depositPlayerMoney(info,amount,orderNo);
        }else{
            transferResult = withdrawPlayerMoney(info,amount,orderNo);
        }

        // HB's Success flag decides the result. orderNo travels as RequestId, so checkTransfer can
        // later look up the same transfer.
        return (boolean)transferResult.get("Success");
    }

    private Map<String,Object> depositPlayerMoney(UserInfo userInfo,Double amount,String orderNo) throws Exception {
        //转账存款接口转账地址
        String apiUrl = hbConfig.getOperateapi()+"/"+ "DepositPlayerMoney";
        HbUserAccount hbUserAccount = getHbUserAccount(userInfo.getAccount(),null);
        logger.info("[HB]玩家存款，请求URL："+ apiUrl);

        Map<String, String> params = new HashMap<>();
        params.put("BrandId", hbConfig.getBrandid());
        params.put("APIKey",hbConfig.getApiKey());
        params.put("Username",hbUserAccount.getUsername());
        params.put("Password",hbUserAccount.getPassword());
        params.put("CurrencyCode",hbConfig.getCurrencyCode());
        // The amount is rounded half-up to two decimals and sent as a plain string. For example,
        // 10.005 becomes "10.01" and 1000.0 becomes "1000.00".
        params.put("Amount",BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        params.put("RequestId",orderNo);

        String respJson = null; // 接收HB返回值
        try {
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString());
            logger.info("[HB]玩家存款，请求params：{},返回params：{}",maskSecrets(params),respJson);

            return JSON.parseObject(respJson, new TypeReference<Map<String,Object>>(){});
        }catch(Exception ex){
            logger.error("[HB]玩家存款余额异常，响应数据："+ respJson );
            throw ex;
        }
    }

    private Map<String,Object> withdrawPlayerMoney(UserInfo userInfo,Double amount,String orderNo) throws Exception {
        //转账提款接口转账地址
        String apiUrl = hbConfig.getOperateapi()+"/"+ "WithdrawPlayerMoney";
        HbUserAccount hbUserAccount = getHbUserAccount(userInfo.getAccount(),null);
        logger.info("[HB]玩家提现，请求URL："+ apiUrl);

        Map<String, String> params = new HashMap<>();
        params.put("BrandId", hbConfig.getBrandid());
        params.put("APIKey",hbConfig.getApiKey());
        params.put("Username",hbUserAccount.getUsername());
        params.put("Password",hbUserAccount.getPassword());
        params.put("CurrencyCode",hbConfig.getCurrencyCode());
        // Formatted exactly as in depositPlayerMoney.
        params.put("Amount",BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        params.put("WithdrawAll","false");
        params.put("RequestId",orderNo);

        String respJson = null; // 接收HB返回值
        try {
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString());
            logger.info("[HB]玩家提现，请求params：{},返回params：{}",maskSecrets(params),respJson);

            return JSON.parseObject(respJson, new TypeReference<Map<String,Object>>(){});
        }catch(Exception ex){
            logger.error("[HB]提现异常，响应数据："+ respJson );
            throw ex;
        }
    }

    @Override
    public String free() throws Exception {
        // Trial play is not offered for HB, so every call fails.
        throw new Exception("[HB]不可以试玩！" );
    }

    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        //游戏类型，登录API gameType 使用直接登录方式  mode=Real
        String token = loginOrCreatePlayer(getHbUserAccount(account, ip));
        StringBuilder reqUrl = new StringBuilder();
        if (!StringUtils.startsWith(hbConfig.getLoginapi(),"http")) {
            reqUrl.append("http://");
        }

        // Applies the same scheme rule to the lobby return address.
        if (!StringUtils.startsWith(baseUrl,"http")) {
            baseUrl = "http://" + baseUrl;
        }

        reqUrl.append(hbConfig.getLoginapi());
        reqUrl.append("?brandid=");
        reqUrl.append(hbConfig.getBrandid());
        reqUrl.append("&keyname=");
        // gameType is sent as the HB game key. Like every value in this URL, it is appended as
        // given, with no encoding.
        reqUrl.append(gameType);
        reqUrl.append("&token=");
        reqUrl.append(token);
        reqUrl.append("&mode=Real");
        reqUrl.append("&locale=zh-CN");
        reqUrl.append("&lobbyurl=");
        reqUrl.append(baseUrl);

        return reqUrl.toString();
    }

    /**
     * Builds the HB identity for a local account and throws BusinessException when the account is
     * unknown.
     */
    private HbUserAccount getHbUserAccount(String account,String ipAddr) throws BusinessException {
        UserInfo info = userInfoDao.get(account);
        if(null == info){
            throw new BusinessException(String.format("---------HB----会员不存在:[%s]",account),null);
        }

        //获取访问用户的客户端IP地址的值。
        if(StringUtils.isEmpty(ipAddr)){
            // Without an explicit address, the client IP comes from the current servlet request.
            // This path therefore needs a thread bound to a web request, and getBalance, both
            // transfer helpers and updatePassword all take it.
            ServletRequestAttributes sra=(ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request=sra.getRequest();
            ipAddr = HttpUtil.getforwardedForIP(request);
        }

        HbUserAccount hbUserAccount = new HbUserAccount();
        // The HB password is derived from the account name plus a fixed "@hb" suffix and is never
        // read from storage. updatePassword sends this same value when it resyncs HB.
        hbUserAccount.setPassword(SecurityUtil.crtyMd5(info.getAccount()+"@hb"));
        // HB's UserAgent field carries the user's superName, not a browser string.
        hbUserAccount.setUserAgent(info.getSuperName());
        hbUserAccount.setUsername(info.getAccount());
        hbUserAccount.setPlayerHostAddress(ipAddr);//访问用户的客户端IP地址的值。

        return hbUserAccount;
    }

    @Override
    public void isOpen() throws Exception {
        // A disabled HB config raises the "HB/NOT-SUPPORT" business error.
        if(!this.hbConfig.isOpen()){
            throw new BusinessException("HB/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    private String loginOrCreatePlayer(HbUserAccount hbUserAccount) throws Exception{
        String apiUrl = hbConfig.getOperateapi() +"/" + "LoginOrCreatePlayer";
        logger.info("[HB]检测并创建游戏账号，请求URL：" + apiUrl);

        Map<String, String> params = new HashMap<>();
        params.put("BrandId", hbConfig.getBrandid());
        params.put("APIKey",hbConfig.getApiKey());
        params.put("PlayerHostAddress",hbUserAccount.getPlayerHostAddress());
        params.put("UserAgent",hbUserAccount.getUserAgent());
        params.put("KeepExistingToken","true");
        params.put("Username",hbUserAccount.getUsername());
        params.put("Password",hbUserAccount.getPassword());

        //币种说明
        params.put("CurrencyCode",hbConfig.getCurrencyCode());//玩家游戏币种
        params.put("LanguageCode","zh-CN");//游戏语言

        String respJson = null; // 接收HB返回值
        try {
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString());
            logger.info("[HB]检测并创建游戏账号，请求params：{},返回params：{}",maskSecrets(params),respJson);

            Map<String,Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String,Object>> (){});
            // A null or empty reply map is rejected before any field is read.
            if(MapUtils.isEmpty(respondMap)){
                throw new BusinessException("-----HB----检测创建游戏账户响应异常："+respJson);
            }
            // Recovery runs only when HB both withholds Authenticated true and returns no usable
            // token. A non-blank Token on its own is accepted.
            if(!Boolean.TRUE.equals(respondMap.get("Authenticated")) && (respondMap.get("Token")==null || StringUtils.isBlank(respondMap.get("Token").toString()))){
                //玩家已存在但未通过认证时视为密码错误，其他情况直接失败
                if(!Boolean.FALSE.equals(respondMap.get("PlayerCreated"))){
                    throw new BusinessException("HB用户授权认证失败，token无效！",null);
                }

                //密码错误，重置密码后重试登录
                logger.info(String.format("----------HB--------密码错误，尝试重置密码：%s",hbUserAccount.getUsername()));
                // Passing null makes updatePassword reset HB to the derived password, and then the
                // identical params are posted again. The retry's reply is not checked for
                // authentication.
                if(updatePassword(hbUserAccount.getUsername(),null)){
                    logger.info("----------HB--------重置密码--成功---重试登录--");
                    respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString());
                    logger.info("----------HB--------请求params：{},返回params：{}",maskSecrets(params),respJson);

                    respondMap = JSON.parseObject(respJson, new TypeReference<Map<String,Object>> (){});
                }
            }
            // The token is returned as text. A reply without a Token field ends in an exception,
            // which the catch logs and rethrows.
            return respondMap.get("Token").toString();
        }catch(Exception ex){
            logger.error("[HB]检测并创建游戏账号异常，响应数据："+ respJson );
            throw ex;
        }
    }


    /**
     * Looks up a transfer by the orderNo that was sent as RequestId and returns HB's Success flag.
     * The result is null when that field is absent.
     */
    public Boolean checkTransfer(String orderNo) throws  Exception{
        //拼接转账查询接口地址
        String apiUrl = hbConfig.getOperateapi() +"/" + "QueryTransfer";
        logger.info("[HB]转账查询，请求URL：" + apiUrl);

        Map<String, String> params = new HashMap<>();
        params.put("BrandId", hbConfig.getBrandid());
        params.put("APIKey",hbConfig.getApiKey());
        params.put("RequestId",orderNo);

        String respJson = null; // 接收HB返回值
        try {
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString());
            logger.info("[HB]转账查询，请求params：{},返回params：{}",maskSecrets(params),respJson);

            Map<String,Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String,Object>>(){});

            return (Boolean)respondMap.get("Success");
        }catch(Exception ex){
            logger.error("[HB]转账查询异常，响应数据："+ respJson );
            throw ex;
        }
    }

    /**
     * Fetches completed game results for a time window. startTime and endTime pass through
     * unchanged as DtStartUTC and DtEndUTC, so callers must format them in UTC as HB expects. The
     * reply is parsed as a JSON array and is not logged on success.
     */
    public List<HbBetRecordRep> transactionFeed(String startTime,String endTime) throws Exception{
        //拼接查注单列表URL
        String apiUrl = hbConfig.getOperateapi() +"/" + "GetBrandCompletedGameResults";

        Map<String, String> params = new HashMap<>();
        params.put("BrandId", hbConfig.getBrandid());
        params.put("APIKey",hbConfig.getApiKey());
        params.put("DtStartUTC",startTime);
        params.put("DtEndUTC",endTime);

        logger.info("[HB]注单列表，请求URL：" + apiUrl);

        String respJson = null; // 接收HB返回值
        try {
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString());

            return JSON.parseArray(respJson,HbBetRecordRep.class);
        }catch(Exception ex){
            logger.error("[HB]注单列表，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 修改密码
     */
    public Boolean updatePassword(String userName, String newPassword) throws Exception {
        if(StringUtils.isEmpty(userName)){
            throw new BusinessException(String.format("-------HB-----修改密码参数错误userName:[%s]",userName));
        }
        // A null or empty newPassword falls back to the derived password. This is how
        // loginOrCreatePlayer brings an HB account back in line.
        if(StringUtils.isEmpty(newPassword)){
            newPassword = getHbUserAccount(userName,null).getPassword();
        }
        Map<String,String> params = new LinkedHashMap<>();
        params.put("Username",userName);
        params.put("NewPassword", newPassword);

        Map<String, Object> response = requestAPI(API.Update_password, params);

        // The method never returns false: a missing reply, or one without Success true, raises
        // BusinessException instead.
        if (response!=null && Boolean.TRUE.equals( response.get("Success"))) {
            return true;
        }

        throw new BusinessException(String.format("-------HB-----更新用户HB密码失败：%s",userName));
    }

    /**
     * Shared POST helper. BrandId and APIKey come first in insertion order, then bizParams, which
     * replaces either one if it uses the same key. headers are handed on to HttpClientUtils.
     */
    private <T> T requestAPI(API api, Map<String, String> bizParams, Header... headers) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("BrandId", hbConfig.getBrandid());
        params.put("APIKey",hbConfig.getApiKey());
        if (MapUtils.isNotEmpty(bizParams)) {
            params.putAll(bizParams);
        }

        // API paths already start with "/", so no separator is added here, unlike the calls that
        // build their URLs by hand.
        String apiUrl = hbConfig.getOperateapi() + api.getUrl();
        // Only the masked copy is logged. The unmasked params are what gets posted.
        logger.info(String.format("-------HB-----请求API[%s]----URL:[%s]-----参数:%s",api.getName(),apiUrl,JSON.toJSON(maskSecrets(params))));

        String respJson = null;// 接收HB返回值
        try {
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString(),headers);

            logger.info(String.format("-------HB-----请求API[%s]----URL:[%s]-----响应:%s",api.getName(),apiUrl,respJson));
            return JSON.parseObject(respJson, new TypeReference<T>() {});
        } catch (Exception ex) {
            logger.error(String.format("-------HB-----异常----API：[%s]----URL:[%s]-----响应:%s-------异常信息:%s", api.getName(),apiUrl,respJson,ex.toString()));
            throw ex;
        }
    }

    /**
     * 复制请求参数并隐藏密钥和密码，仅用于日志输出
     */
    private static Map<String, String> maskSecrets(Map<String, String> params) {
        // Works on a copy so the map being posted keeps its real values. Only keys already present
        // are replaced.
        Map<String, String> masked = new LinkedHashMap<>(params);
        for (String key : new String[]{"APIKey", "Password", "NewPassword"}) {
            if (masked.containsKey(key)) {
                masked.put(key, "******");
            }
        }
        return masked;
    }

    /**
     * Endpoints called through requestAPI. name appears in the log lines, and url is the path
     * appended to the operator base URL.
     */
    private enum API {
        Update_password("更新密码", "/UpdatePlayerPassword");

        String name;
        String url;

        API(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
