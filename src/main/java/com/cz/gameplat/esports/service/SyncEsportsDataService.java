/*
 * Pulls esports match types, matches, competition types, match results and competitions from a
 * remote API over HTTP GET, and hands each decoded list to the matching local service. Every sync
 * method takes the same path: return when the static base URL is unset or empty, build the
 * endpoint URL, fetch and parse a JSON array through sendGet, return on an empty array, convert it
 * to entity beans and pass them on. Exceptions are caught and logged inside each sync, so a failed
 * sync never throws to its caller. syncCompetition relies on results already stored locally, since
 * it asks only for competitions of match results not yet finished.
 */
package com.cz.gameplat.esports.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.esports.entity.EsportsCompetition;
import com.cz.gameplat.esports.entity.EsportsCompetitionType;
import com.cz.gameplat.esports.entity.EsportsMatch;
import com.cz.gameplat.esports.entity.EsportsMatchResult;
import com.cz.gameplat.esports.entity.EsportsMatchType;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import javax.annotation.Resource;

import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

@Component(value = "esportsDataService")
public class SyncEsportsDataService {

    private static final Logger logger = LoggerFactory.getLogger(SyncEsportsDataService.class);

    @Resource
    EsportsMatchTypeService matchTypeService;
    @Resource
    EsportsMatchService matchService;
    @Resource
    EsportsMatchResultService resultService;
    @Resource
    EsportsCompetitionTypeService competitionTypeService;
    @Resource
    EsportsCompetitionService competitionService;

    /**
     * Static and set through setApiBaseUrl, so one value is shared by all instances; until it
     * holds a non-empty string every sync method returns before any request.
     */
    private static String apiBaseUrl;

    public static void setApiBaseUrl(String api) {
        SyncEsportsDataService.apiBaseUrl = api;
    }

    /**
     * 发送get请求； 不带请求头和请求参数
     *
     * @param url 请求地址
     */
    private JSONArray sendGet(String url) throws IOException {

        // 30 seconds, used alike for the connect timeout, the wait for a pooled connection and the
        // socket read.
        int timeout = 30 * 1000;
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeout)
                .setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();

        // A new client is built on each call, so no connection is reused from one sync to the
        // next.
        HttpGet get = new HttpGet(url);
        // The client, with its connection, and the response are closed on every way out.
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
                CloseableHttpResponse response = httpClient.execute(get)) {
            // The body is read in full as UTF-8 before the status is checked, so an error
            // response's text can go into the exception message.
            String responseText = StreamUtils.copyToString(response.getEntity().getContent(), Charset.forName("utf-8"));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is expected to be JSON array text.
                return JSON.parseArray(responseText);
            } else {
                // A non-200 reply becomes an IOException holding the code and body, for example
                // "500 " followed by the body text, which the calling sync's catch logs.
                throw new IOException(response.getStatusLine().getStatusCode() + " " + responseText);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncMatchType() {
        // The catch also covers failures in the conversion and in the downstream service call, not
        // only the HTTP request.
        try {
            if (apiBaseUrl == null || apiBaseUrl.equals("")) {
                return;
            }
            // Some endpoints end in clientOrCenter and others in client; each sync method fixes
            // its own path.
            String url = apiBaseUrl + "/sports/esports/sync/matchType/clientOrCenter";
            JSONArray jsonArray = this.sendGet(url);
            // An empty array returns before the log line, so a sync that brings no rows leaves no
            // info entry.
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            // The name is left-padded to 10 and the count to 5 characters, so "match" with 12 rows
            // logs as "sync match      12    " followed by the URL.
            logger.info(String.format("sync %-10s %-5d %s", "matchType", jsonArray != null ? jsonArray.size() : 0, url));
            List<EsportsMatchType> data = JSONTransformUtils.jsonArrayTransform(jsonArray,
                    EsportsMatchType.class);
            matchTypeService.syncMatchType(data);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("同步王者荣耀赛事类型失败，{}", e.getMessage());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncMatch() {
        try {
            if (apiBaseUrl == null || apiBaseUrl.equals("")) {
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/match/clientOrCenter";
            JSONArray jsonArray = this.sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "match", jsonArray != null ? jsonArray.size() : 0, url));
            List<EsportsMatch> data = JSONTransformUtils.jsonArrayTransform(jsonArray,
                    EsportsMatch.class);
            matchService.syncMatch(data);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("同步王者荣耀赛事失败，{}", e.getMessage());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncCompetitionType() {
        try {
            if (apiBaseUrl == null || apiBaseUrl.equals("")) {
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/competitionType/client";
            JSONArray jsonArray = this.sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "competitionType", jsonArray != null ? jsonArray.size() : 0, url));
            List<EsportsCompetitionType> data = JSONTransformUtils.jsonArrayTransform(jsonArray,
                    EsportsCompetitionType.class);
            competitionTypeService.syncCompetitionType(data);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("同步王者荣耀玩法类型失败，{}", e.getMessage());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncNotFinishedResults() {
        try {
            if (apiBaseUrl == null || apiBaseUrl.equals("")) {
                return;
            }
            // Both unfinished and finished results go to the same resultService.syncResults; only
            // the endpoint differs.
            String url = apiBaseUrl + "/sports/esports/sync/notFinishedResults/clientOrCenter";
            JSONArray jsonArray = this.sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "notFinishedResults", jsonArray != null ? jsonArray.size() : 0, url));
            List<EsportsMatchResult> data = JSONTransformUtils.jsonArrayTransform(jsonArray,
                    EsportsMatchResult.class);
            resultService.syncResults(data);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("同步王者荣耀比赛未结束赛果失败，{}", e.getMessage());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncFinishedResults() {
        try {
            if (apiBaseUrl == null || apiBaseUrl.equals("")) {
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/finishedResults/client";
            JSONArray jsonArray = this.sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "finishedResults", jsonArray != null ? jsonArray.size() : 0, url));
            List<EsportsMatchResult> data = JSONTransformUtils.jsonArrayTransform(jsonArray,
                    EsportsMatchResult.class);
            resultService.syncResults(data);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("同步王者荣耀比赛已结束赛果失败，{}", e.getMessage());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncCompetition() {
        try {
            if (apiBaseUrl == null || apiBaseUrl.equals("")) {
                return;
            }
            // The ids come back as one string, and an empty set arrives as the text "[]".
            String resultsId = resultService.getNotFinishedMatchResultId();
            // With no unfinished results there is nothing to ask for, so this case is logged at
            // error level and no request is sent.
            if (resultsId.equals("[]")) {
                logger.error("没有需要同步玩法的赛事！");
                return;
            }
            // The id string is appended as the matchResultsId query value exactly as returned.
            String url = apiBaseUrl + "/sports/esports/sync/competition/client?matchResultsId=" + resultsId;
            JSONArray jsonArray = this.sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            // Unlike the other syncs, no info line with the row count is logged here.
            List<EsportsCompetition> data = JSONTransformUtils.jsonArrayTransform(jsonArray,
                    EsportsCompetition.class);
            competitionService.syncCompetition(data);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("同步有效赛事比赛玩法失败，{}", e.getMessage());
        }
    }

    /**
     * Delegated directly; a BusinessException reaches the caller, unlike the sync methods, which
     * catch everything.
     */
    public void updateOrderToBeSettled() throws BusinessException {
        competitionService.updateOrderToBeSettled();
    }

    /**
     * Delegated directly to the competition service; its BusinessException is not caught here.
     */
    public void settingResult() throws BusinessException {
        competitionService.settingResult();
    }

}
