/*
 * Creates payment orders for one gateway, reads the pay URL from its JSON reply and verifies its
 * asynchronous callbacks. Requests wrap the order number, amount and notify URL in one JSON
 * content field. They are signed by DispatcherUtils.md5WithQs over the name-sorted sign
 * parameters, with "&key=" and the merchant key passed as the suffix. Callbacks are checked the
 * same way, using a fixed list of six fields.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yunJiFeiDispatcher")
public class YunJiFeiDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The order fields go in as one JSON string, so the signature covers that whole string as
        // the single content value.
        JSONObject json = new JSONObject();
        json.put("out_trade_no",context.getOrderNo());
        json.put("total_amount",MoneyUtils.toYuanStr(context.getAmount()));
        json.put("notify_url",context.getAsyncCallbackUrl());

        // sign_type is sent but is passed with false, so it is left out of the signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("method", context.getPayType(), true)
                .add("sign_type", "MD5", false)
                .add("version", context.getVersion(), true)
                .add("content", json.toJSONString(), true);

        //设置签名
        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // The parameters are sorted by name before signing, giving app_id, content, method,
        // version.
        partyParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        // The suffix passed is "&key=" followed by the merchant's key.
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters,"&key="+context.getMerchantParameters().get("key"),context.getCharset()),false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);
        // Only error_code "0" is accepted; otherwise error_msg is thrown and no pay URL is
        // returned.
        if (!"0".equals(json.getString("error_code"))){
            throw new Exception(json.getString("error_msg"));
        }
        return json.getString("pay_url");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,String requestBody)
            throws Exception {

        // Exactly these six names are signed whatever the callback holds; a missing one becomes a
        // parameter with a null value, and any extra field is ignored.
        List<ThirdPartyParameter> signParameters = Stream.of("merchant_no","out_trade_no","total_amount","trade_no","pay_user","pay_time")
                .map((k)->new ThirdPartyParameter(k,callbackParameters.get(k),true)).collect(Collectors.toList());

        String sign =callbackParameters.get("sign");

        // Sorting puts pay_time before pay_user, giving merchant_no, out_trade_no, pay_time,
        // pay_user, total_amount, trade_no.
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        if (!DispatcherUtils.verifyMd5WithQs(signParameters,"&key="+context.getMerchantParameters().get("key"),context.getCharset(), sign)){
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // The order counts as paid only when pay_time is non-empty.
        result.setSuccess(StringUtils.isNotEmpty(callbackParameters.get("pay_time")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_amount")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
}
