/*
 * Integrates a gateway whose signatures are MD5 over field values run together with no names or
 * separators, followed by the merchant key. generateDispatchParameters fills a plain map, and
 * createHttpClientView posts it over HTTPS. The response body then goes to the base class's String
 * overload, and getQrCodeData takes the payment URL from the JSON reply. asyncCallback rebuilds
 * the digest from status, merchant id, order number and fee and compares it exactly with fxsign.
 * The merchant map must supply fxid and key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("baoYingPayDispatcher")
public class BaoYingPayDispatcher extends AbstractThirdPartyDispatcher {


    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("fxid", context.getMerchantParameters().get("fxid"));
        paramMap.put("fxddh", context.getOrderNo());
        // The description field repeats the order number.
        paramMap.put("fxdesc", context.getOrderNo());
        // The fee is sent as a yuan string.
        paramMap.put("fxfee", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("fxnotifyurl", context.getAsyncCallbackUrl());
        paramMap.put("fxbackurl", context.getSyncCallbackUrl());
        paramMap.put("fxpay", context.getPayType());
        paramMap.put("fxip", context.getUserIpAddress());

        StringBuilder strSign = new StringBuilder();

        // Only fxid, fxddh, fxfee and fxnotifyurl are signed, in that order, then the key. fxdesc,
        // fxpay, fxip and fxbackurl are sent unsigned. A null value is appended as the text
        // "null".
        strSign.append(paramMap.get("fxid")).
                append(paramMap.get("fxddh")).
                append(paramMap.get("fxfee")).
                append(paramMap.get("fxnotifyurl")).
                append(context.getMerchantParameters().get("key"));

        // The digest is used in the case getMD5 returns, with no case conversion.
        String fxsign = SecurityUtil.getMD5(strSign.toString());
        paramMap.put("fxsign", fxsign);
        return paramMap;
    }


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("fxsign");
        StringBuilder strSign = new StringBuilder();
            // The callback order differs from the request order. fxstatus comes first, then fxid,
            // fxddh, fxfee and the key, and the notify URL is not included.
            strSign.append(callbackParameters.get("fxstatus")).
                    append(callbackParameters.get("fxid")).
                    append(callbackParameters.get("fxddh")).
                    append(callbackParameters.get("fxfee")).
                    append(context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(strSign.toString());
        // The comparison is case-sensitive, so fxsign must match getMD5's output exactly.
        if (!StringUtils.equals(backSign, localSign)) {
            throw new Exception("签名错误  localSign:" + localSign + "  ========backSign:" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only fxstatus "1" counts as paid.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("fxstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("fxfee")));
        // fxddh, the field that carries our order number in the request, is stored as the
        // third-party order number.
        result.setTpOrderNo(callbackParameters.get("fxddh"));
        result.setAsyncResponse("success");
        return result;

    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Any status other than "1" throws with the gateway's error text. On success the payurl
        // value is returned.
        if (!"1".equals(response.getString("status"))) {
            throw new Exception(response.getString("error"));
        }
        return response.getString("payurl");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception{
        try{
            // The post happens before anything is logged. A null body is logged and still passed
            // on.
            String responseBody = HttpsUtil.doPostData(context.getDispatchUrl(),parameters);
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == responseBody) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + responseBody);
            }
            // The argument is a String, so this calls the base overload rather than recursing into
            // this method.
            return createHttpClientView(context,responseBody);
        }catch(Exception e){
            LogUtil.error("HttpClient失败！", e);
            // Any failure, including one from that overload, is logged and rethrown as
            // BusinessException carrying the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
}
