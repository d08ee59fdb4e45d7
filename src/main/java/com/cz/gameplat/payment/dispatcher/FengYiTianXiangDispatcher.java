/*
 * Integrates a gateway signed with an uppercase MD5 over the name-sorted query string, given the
 * suffix &key= plus the merchant's api_key. Requests set return_type to html, send a yuan price
 * and give the order time in epoch milliseconds. Callbacks are read from the JSON request body,
 * once as a map for the signed fields and once as a JSONObject for code. The configured api_code
 * is added before verifying, and only code "1" counts as success. The merchant map must supply
 * api_code and api_key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.JsonUtil;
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

@Component("fengYiTianXiangDispatcher")
public class FengYiTianXiangDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType=context.getPayType();
        // time comes from Date.getTime, so it is milliseconds since the epoch, not a formatted
        // date.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
                .build()
                .add("return_type", "html", true)
                .add("api_code", context.getMerchantParameters().get("api_code"), true)
                .add("is_type", payType, true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_id", context.getOrderNo(), true)
                .add("time", String.valueOf(context.getOrderTime().getTime()), true)
                .add("mark", context.getOrderName(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // md5WithQs is passed the suffix "&key=" plus api_key. The uppercased digest is then added
        // with false as sign.
        builder.add("sign", DispatcherUtils.md5WithQs(partyParameters, "&key="+context.getMerchantParameters().get("api_key"), context.getCharset()).toUpperCase(), false);
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        // Fields are taken from the JSON request body rather than from callbackParameters.
        Map<String,String> response =(Map) JsonUtil.toMapObject(requestBody);
        // Parsed a second time so code can be read through getString, which returns its text even
        // when the JSON holds a number.
        JSONObject json = JSON.parseObject(requestBody);
        // These six callback fields are signed whether or not they are present.
        List<ThirdPartyParameter> signParameters = Stream
                .of("paysapi_id", "order_id", "is_type", "price", "real_price", "mark")
                .map(k -> new ThirdPartyParameter(k, response.get(k), true))
                .collect(Collectors.toList());
        String sign = response.get("sign");
        // api_code comes from the merchant configuration, not the callback, and code comes from
        // the JSONObject, giving eight signed fields.
        signParameters.add(new ThirdPartyParameter("api_code",context.getMerchantParameters().get("api_code"), true));
        signParameters.add(new ThirdPartyParameter("code",json.getString("code"), true));

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Same suffix and uppercasing as the request signature, so both sides build the digest the
        // same way.
        String textSign=DispatcherUtils.md5WithQs(signParameters, "&key="+context.getMerchantParameters().get("api_key"), context.getCharset()).toUpperCase();
        if (!sign.equalsIgnoreCase(textSign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only code "1" counts as paid.
        result.setSuccess(StringUtils.equals("1", json.getString("code")));
        // The amount reported is price, not real_price.
        result.setAmount(MoneyUtils.fromYuanStr(response.get("price")));
        // paysapi_id is the gateway's own order number.
        result.setTpOrderNo(response.get("paysapi_id"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
}
