/*
 * Integrates a gateway whose signature is an uppercase MD5 over name-sorted key=value pairs,
 * ending with &key= and the merchant key. Empty values, sign and random are left out of the pairs.
 * generateDispatchParameters and asyncCallback both build the string through the one signature
 * helper, so requests and callbacks are signed identically. The callback is read from a JSON
 * request body, and status "4" marks success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("funPayDispatcher")
public class FunPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("merchantId", context.getMerchantParameters().get("merchantId"));
        paramMap.put("amount", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("orderId", context.getOrderNo());
        paramMap.put("orderTime", DateUtil.dateToStr(context.getOrderTime(),"yyyyMMddHHmmss"));
        paramMap.put("requestIp", context.getUserIpAddress());
        // goodsName and goodsDesc are fixed literals, not taken from the order.
        paramMap.put("goodsName", "goodsName");
        paramMap.put("goodsDesc", "goodsDesc");
        paramMap.put("payType", context.getPayType());
        paramMap.put("notifyUrl", context.getAsyncCallbackUrl());
        paramMap.put("returnUrl", context.getSyncCallbackUrl());
        // signature sorts and joins the map. The uppercased MD5 is put in as sign afterwards, and
        // signature skips sign in any case.
        String signData = signature(paramMap, context.getMerchantParameters().get("key"));
        String sign= SecurityUtil.getMD5(signData).toUpperCase();
        paramMap.put("sign", sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // The callback fields come from the JSON body. The JSONObject is a Map, so it can be
        // passed to signature.
        JSONObject json = JSONObject.fromObject(requestBody);
        // Replaces status with its string form, so signature, which reads each value as a String,
        // does not fail on a numeric status.
        json.put("status", json.getString("status"));
        String backSign = json.getString("sign");
        String signData = signature(json, context.getMerchantParameters().get("key"));
        String sign= SecurityUtil.getMD5(signData).toUpperCase();
        // The comparison is case-sensitive against the uppercased local digest.
        if (!StringUtils.equals(sign, backSign)) {
            throw new Exception("签名错误,return backSign :" + backSign + "=========== sign :" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "4" counts as paid.
        result.setSuccess(StringUtils.equals("4", json.getString("status")));
        result.setAmount(MoneyUtils.fromYuanStr(json.getString("amount")));
        result.setTpOrderNo(json.getString("orderId"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * For example, {b=2, a=1, sign=x, c=""} with key k yields a=1&b=2&key=k.
     */
    protected static String signature(Map<String, String> param, String keyValue) throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        Collections.sort(keys);
        // start keeps the first kept pair from getting a leading "&".
        boolean start = true;
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String value = param.get(key);
            // Values are trimmed only for the emptiness test and are appended untrimmed. sign and
            // random are matched without regard to case.
            if (value != null && !value.trim().equals("") && !"sign".equalsIgnoreCase(key)
                    && !"random".equalsIgnoreCase(key)) { // 待签加密串不包含空值、sign和random
                if (!start) {
                    sb.append("&");
                }
                sb.append(key + "=" + value);
                start = false;
            }
        }
        // If every value is skipped, the result is just "&key=" followed by the key.
        sb.append("&key=" + keyValue);
        return sb.toString();
    }
}
