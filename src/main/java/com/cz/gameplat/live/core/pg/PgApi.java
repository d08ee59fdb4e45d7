/*
 * Connects the live-game platform to the PG provider: it builds game launch URLs, reads balances,
 * moves money into or out of a player's PG wallet, and pulls bet records from a separate
 * collection service. Each provider call goes through requestAPI, which adds the secret key and
 * operator token, posts the form, and returns the response's data element. play, getBalance and
 * transfer each run createPGAccountIfAbsent first, so the prefixed PG account exists and is active
 * before the real request. Player names are built by getPgAccount from the configured prefix. Game
 * codes come from a static map that is filled from the data dictionary while it is empty.
 */
package com.cz.gameplat.live.core.pg;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.live.core.api.GameApi;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.pg.bean.PgConfig;
import com.cz.gameplat.live.core.pg.entity.PgBetRecord;
import com.cz.gameplat.live.core.pg.entity.PgGame;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.sys.util.TokenManager;
import com.cz.rest.config.WafJsonMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class PgApi implements GameApi {
    private static final Logger logger = LoggerFactory.getLogger(PgApi.class);
    /**
     * Supplies the hosts, operator token, secret key, currency, account prefix and open flag used
     * by the calls below.
     */
    @Resource
    private PgConfig config;

    /**
     * The action_result value that marks a successful player action.
     */
    private static final Integer Success = 1;
    /**
     * Sent as bet_type in the launch URL.
     */
    private static final Integer Bet_Type_Real = 1;
    /**
     * Check status that counts as active; any other value leads to a reinstate.
     */
    private static final Integer User_Status_Active = 1;
    @Resource
    GameDataDictDao gameDataDictDao;
    /**
     * Static, so shared by every PgApi instance; it is loaded only while empty and is not reloaded
     * once filled.
     */
    private static Map<String, GameDataDict> dataDict = new HashMap<>();

    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl)
            throws Exception {
        // 判断PG帐号在PG平台是否已创建
        createPGAccountIfAbsent(account);

        // LinkedHashMap keeps insertion order, which getQueryStr follows, so the URL lists
        // language, bet_type, operator_token, operator_param and operator_player_session in that
        // order.
        Map<String, Object> params = new LinkedHashMap<>();
        // Locale.CHINESE gives the language code "zh".
        params.put("language", Locale.CHINESE.getLanguage());
        params.put("bet_type", String.valueOf(Bet_Type_Real));
        params.put("operator_token", config.getOperatorToken());
        //追加操作参数
        params.put("operator_param", URLEncoder.encode( Base64.getEncoder().encodeToString(getPgAccount(account).getBytes()), "UTF-8"));
        //追加登录令牌
        String playerToken = TokenManager.getRequestToken(((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest());
        if (StringUtils.isEmpty(playerToken)) {
            throw new BusinessException("Live/PG/Play/Error/NoToken", "会员未登陆.", null);
        }
        params.put("operator_player_session", URLEncoder.encode(playerToken, "UTF-8"));
        String host = StringUtils.lowerCase(config.getGameHost());
        if (StringUtils.isEmpty(host)) {
            throw new BusinessException("Live/PG/Play/Error/HostEmpty", "未配置PG_game_host.", null);
        }
        if (!host.startsWith("http")) {
            host = "https://" + host;
        }
        if (MapUtils.isEmpty(dataDict)) {
            dataDict = gameDataDictDao.getGameTypeMap(LiveGame.PG.getCode());
        }

        if (MapUtils.isEmpty(dataDict)) {
            throw new BusinessException("Live/PG/Play/Error/live_game_data_dict.", "live_game_data_dict配置错误", null);
        }

        // gameType must be a key of the dictionary map; its entry's game code becomes the URL path
        // segment.
        if (StringUtils.isEmpty(gameType) || !dataDict.containsKey(gameType)) {
            throw new BusinessException("Live/PG/Play/Error/GameType", "错误的gameType参数:" + gameType, null);
        }
        // The result has the form
        // host/<gameCode>/index.html?language=zh&bet_type=1&operator_token=... built from the
        // params above.
        return host + "/" + dataDict.get(gameType).getGameCode() + "/index.html?" + getQueryStr(params);
    }

    @Override
    public Double getBalance(String account) throws Exception {
        createPGAccountIfAbsent(account);
        // totalBalance from the wallet data is parsed through its string form, so a missing value
        // becomes "null" and raises NumberFormatException.
        return Double.parseDouble(String.valueOf(getPlayerWallet(account).get("totalBalance")));
    }

    @Override
    public String free() throws Exception {
        throw new Exception("[pg]不可以试玩！");
    }

    @Override
    public void isOpen() throws Exception {
        if (!config.isOpen())
            throw new BusinessException("PG/NOT-SUPPORT", "游戏未接入", null);
    }

    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {

        // The sign of the amount chooses the direction. For example, 50.0 uses TransferIn and
        // -50.0 uses TransferOut with amount "50.00". Zero or null is rejected.
        if (amount == null || amount == 0) {
            throw new BusinessException(String.format("pg转账异常,金额无效:%s", amount));
        }

        createPGAccountIfAbsent(account);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        // Absolute value rounded half-up to two places, e.g. 12.345 becomes "12.35".
        params.put("amount", BigDecimal.valueOf(Math.abs(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString());
        //商户传输参考
        params.put("transfer_reference", orderNo);
        params.put("currency", config.getCurrency());

        // Provider errors surface as exceptions from requestAPI, so reaching the return means the
        // response carried no error.
        requestAPI(amount > 0 ? API.TransferIn : API.TransferOut, params);
        return true;
    }

    /**
     * A failed check is logged and treated like an absent account, so a create is attempted; a
     * failed create or reinstate is only logged, and the caller goes on with its request.
     */
    private void createPGAccountIfAbsent(String account) throws Exception {
        //判断PG帐号在PG平台是否已创建
        Map<String, Object> pgInfo = null;
        try {
            pgInfo = checkPlayer(account);
        } catch (Exception e) {
            logger.error("------pg-------查看pg账号异常:" + e.toString());
        }
        if (pgInfo == null) {
            logger.info("------pg-------账户不存在,为会员创建pg账户:" + account);
            if (createAccount(account)) {
                logger.info("------pg-------创建pg账号成功.");
            } else {
                logger.error("------pg-------创建pg账号失败.");
            }
        } else if (!User_Status_Active.equals(pgInfo.get("status"))) {
            //如果用户非活动状态,解锁用户
            String msg = String.format("------pg-------用户[%s]PG账号已非活动状态:[%s],解冻账户.", account, pgInfo.get("status"));
            logger.error(msg);
            if (reinstatePlayer(account)) {
                logger.info(String.format("------pg-------用户[%s]解冻账户--成功---.", account));
            } else {
                logger.info(String.format("------pg-------用户[%s]解冻账户--失败---.", account));
            }
        }
    }

    /**
     * Uses the prefixed account as both player name and nickname; returns true only when
     * action_result equals 1.
     */
    private boolean createAccount(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        params.put("nickname",getPgAccount(account));
        params.put("currency", config.getCurrency());
        Map<String, Object> response = requestAPI(API.Create, params);
        return response != null && Success.equals(response.get("action_result"));
    }

    /**
     * Kick, suspend and reinstate share one shape: a single player_name parameter, with success
     * when action_result is 1.
     */
    private boolean kickPlayer(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        Map<String, Object> response = requestAPI(API.Kick, params);
        return response != null && Success.equals(response.get("action_result"));
    }

    private boolean suspendPlayer(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        Map<String, Object> response = requestAPI(API.Suspend, params);
        return response != null && Success.equals(response.get("action_result"));
    }

    private boolean reinstatePlayer(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        Map<String, Object> response = requestAPI(API.Reinstate, params);
        return response != null && Success.equals(response.get("action_result"));
    }

    /**
     * Returns the player's data map, or null when the response has no data element; provider
     * errors throw.
     */
    private Map<String, Object> checkPlayer(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        return requestAPI(API.Check, params);
    }

    private Map<String, Object> getPlayerWallet(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        return requestAPI(API.GetPlayerWallet, params);
    }

    /**
     * Looks up one transfer by the merchant's transfer_reference, the value that transfer sends
     * from its orderNo.
     */
    private Map<String, Object> getTransaction(String account, String orderNo) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        params.put("transfer_reference", orderNo);
        return requestAPI(API.GetTransaction, params);
    }

    /**
     * Moves the whole PG balance out and returns the amount the provider reports; a null data
     * element throws.
     */
    private Double transferAllOut(String account, String orderNo) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        params.put("transfer_reference", orderNo);
        params.put("currency", config.getCurrency());

        Map<String, Object> response = requestAPI(API.TransferAllOut, params);
        if (response != null) {
            return Double.parseDouble(String.valueOf(response.get("amount")));
        } else {
            throw new BusinessException("pg余额全部转系统异常:");
        }
    }

    private List<PgGame> getGame() throws Exception {
        // Sends no business parameters, only the credentials added in requestAPI, and returns the
        // data element as the list.
        return requestAPI(API.GetGame, null);
    }

    /**
     * Credentials are put in first and business parameters after, so a business key with the same
     * name would replace a credential.
     */
    private <T> T requestAPI(API api, Map<String, String> bizParams, Header... headers) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("secret_key", config.getSecurityKey());
        params.put("operator_token", config.getOperatorToken());
        if (MapUtils.isNotEmpty(bizParams)) {
            params.putAll(bizParams);
        }

        // parameters for logging, without the secret key
        Map<String, String> logParams = new LinkedHashMap<>(params);
        logParams.remove("secret_key");

        String url = config.getApiHost() + api.getUrl();
        logger.info(String.format("------pg-----请求API [%s]---URL[%s]---参数:%s", api.getName(), url, JsonUtil.toJson(logParams)));

        try {
            String responseStr = HttpClientUtils.doPost(url, params, headers);
            Map<String, Object> response = null;
            // An empty body leaves response null, which the next check turns into an error
            // carrying the raw body.
            if (StringUtils.isNotEmpty(responseStr)) {
                response = JsonUtil.toMapObject(responseStr);
            }
            if (MapUtils.isEmpty(response) || response.get("error") != null) {
                throw new BusinessException("live/pg/api/error", MapUtils.isEmpty(response) ? responseStr : JSON.toJSONString(response.get("error")), null);
            } else {
                logger.info(String.format("------pg---成功--请求API [%s]---URL[%s]---参数:%s", api.getName(), url, JsonUtil.toJson(logParams)));
                logger.info(String.format("------pg---响应:%s", responseStr));
                // The cast is unchecked: the caller's expected type decides how data is treated,
                // such as a Map for player calls or a List for games.
                return response.get("data") != null ? (T) response.get("data") : null;
            }
        } catch (Exception e) {
            // Every failure is caught here, including the BusinessException thrown above, logged
            // with its message, and replaced by one generic BusinessException, so callers see only
            // the generic text.
            logger.error(String.format("------pg---异常--请求API [%s]---URL[%s]---异常信息:%s", api.getName(), url, e.toString()));
            throw new BusinessException("请求PG平台接口异常.");
        }
    }

    public BetRecordRep<PgBetRecord> getBetRecord(Date startTime, Date endTime, Long rowVersion,
                                                  String account, Integer status, int page, int rows) throws Exception {
        // Underscores are removed from the prefix, e.g. "ab_" becomes "ab", the same stripping
        // getPgAccount uses; an empty prefix sends a null agentName.
        String agentName = StringUtils.isEmpty(config.getPrefix()) == true ? null : config.getPrefix().replaceAll("_", "");
        // Bet records come from the collection service at collectUrl with a GET, not from the PG
        // API host, and no secret key is added.
        HttpClient client = HttpClient.build().get(config.getCollectUrl());
        // Start and end times and the account are sent only when given; rowVersion, agentName,
        // status, page and rows are always added.
        if (startTime != null) {
            client.addPara("startTime", DateUtil.dateToYMDHMS(startTime));
        }
        if (endTime != null) {
            client.addPara("endTime", DateUtil.dateToYMDHMS(endTime));
        }
        if (account != null) {
            client.addPara("account", account);
        }
        client.addPara("rowVersion", rowVersion);
        client.addPara("agentName", agentName);
        client.addPara("status", status);
        client.addPara("page", page);
        client.addPara("rows", rows);
        HttpRespBean bean = client.execute();
        // Any status other than 200 throws, with the status in the error code, e.g.
        // HTTP/error/500.
        if (!Integer.valueOf(HttpStatus.SC_OK).equals(bean.getStatus())) {
            String errorMsg = String.format("---pg---请求采集中心[%s]异常:%s", client.getReqUrl(), JsonUtil.toJson(bean));
            logger.error(errorMsg);
            throw new BusinessException("HTTP/error/" + bean.getStatus(), errorMsg, null);
        } else {
            logger.info(String.format("---pg---请求采集中心[%s]----成功----响应:%s", client.getReqUrl(), bean.getRespBody()));
            return WafJsonMapper.parse(bean.getRespBody(), new TypeReference<BetRecordRep<PgBetRecord>>() {
            });
        }
    }

    /**
     * Joins entries as k=v with & between and does not encode them, so values must already be
     * encoded; {a=1, b=2} gives a=1&b=2, and an empty map gives null.
     */
    private String getQueryStr(Map<String, Object> map) {
        if (MapUtils.isEmpty(map)) {
            return null;
        }
        StringBuilder queryStr = new StringBuilder();
        map.forEach((k, v) -> queryStr.append(k).append("=").append(v).append("&"));
        return queryStr.deleteCharAt(queryStr.lastIndexOf("&")).toString();
    }

    private String getPgAccount(String account) throws BusinessException {
        // Example: prefix "ab_" gives "ab", and account 1001 becomes "ab_1001"; an empty prefix,
        // or one made only of underscores, throws.
        String prefix = StringUtils.isEmpty(config.getPrefix()) == true ? null : config.getPrefix().replaceAll("_", "");
        if(StringUtils.isEmpty(prefix)){
            throw new BusinessException("Live/PG/Config/Prefix/Null");
        }
        return prefix + '_' + account;
    }

    /**
     * Each constant pairs a label used in log messages with a path appended to the configured API
     * host.
     */
    private enum API {
        GetGame("获取Pg游戏列表", "/v1/Game/Get"),

        Kick("踢出pg玩家", "/v1/Player/Kick"),
        Create("注册pg用户", "/v1/Player/Create"),
        Check("查看pg玩家状态", "/v1/Player/Check"),
        Suspend("冻结pg玩家账号", "/v1/Player/Suspend"),
        Reinstate("恢复pg玩家账号", "/v1/Player/Reinstate"),

        TransferIn("玩家充值到pg账户", "/v3/Cash/TransferIn"),
        TransferOut("玩家转出pg金额", "/v3/Cash/TransferOut"),
        GetHistory("获取pg所有投注记录", "/v2/Bet/GetHistory"),
        GetPlayerHistory("获取单个玩家的pg投注记录", "/v1/Bet/GetPlayerHistory"),
        TransferAllOut("pg玩家余额全部转出", "/v3/Cash/TransferAllOut"),
        GetPlayerWallet("查询pg玩家钱包余额", "/v3/Cash/GetPlayerWallet"),
        GetTransaction("获取单个pg玩家转账记录", "/v3/Cash/GetSingleTransaction");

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
