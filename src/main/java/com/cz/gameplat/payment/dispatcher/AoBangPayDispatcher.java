/*
 * Builds signed payment requests for one gateway and checks its asynchronous notifications.
 * Requests and callbacks are signed the same way. Parameters are sorted by name, and a
 * DispatcherUtils MD5 helper is given the merchant's secret_key together with the literal key name
 * "secret_key". The digest is uppercased. The merchant parameter map must hold secret_key, and
 * requests also read trx_key from it.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 *
 * @desc 奥邦支付
 *
 */
@Component("aoBangPayDispatcher")
public class AoBangPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Every callback field except sign and remark is signed, so fields the gateway adds are
        // covered without code changes.
        List<ThirdPartyParameter> signParameters = this.getSignParams(callbackParameters);
        // The digest depends on field order, so sorting by name keeps it stable however the
        // callback map iterates.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = callbackParameters.get("sign");
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("secret_key"),
                "secret_key", context.getCharset()).toUpperCase();
        // Case is ignored because the local digest is uppercased. A mismatch throws with both
        // values in the message, and no result is returned.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign + "=======verifySign:" + verifySign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only trx_status "2" counts as paid. Any other or missing value gives success false, but
        // the amount and order number are still filled in.
        result.setSuccess(StringUtils.equals("2", callbackParameters.get("trx_status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ord_amount")));
        // pay_request_id from the callback is stored as the third-party order number. It is not
        // the request_id sent in the request.
        result.setTpOrderNo(callbackParameters.get("pay_request_id"));
        // Text returned to the gateway to acknowledge the notification.
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    //获取有效验签参数
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            // StringUtils.equals is null-safe, so the comparison does not throw on a null key.
            if (!StringUtils.equals("sign", k) && !StringUtils.equals("remark", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore is sent as product_type; for example, a pay
        // type of 10_X sends 10. A pay type with no underscore is sent whole.
        String[] payTypes=context.getPayType().split("_");
        // The amount goes as a yuan string and request_time as the order time in yyyyMMddHHmmss.
        // Every field here is added with true, unlike sign.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
                .build()
                .add("trx_key", context.getMerchantParameters().get("trx_key"), true)
                .add("ord_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("request_id", context.getOrderNo(), true)
                .add("request_ip", context.getUserIpAddress(), true)
                .add("product_type", payTypes[0], true)
                .add("request_time", DateUtil.dateToStr(context.getOrderTime(),"yyyyMMddHHmmss"), true)
                .add("goods_name", context.getOrderName(), true)
                .add("bank_code", context.getBankCode(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("callback_url",context.getAsyncCallbackUrl(), true);
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorted by name, the same order the callback check uses.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters, context.getMerchantParameters().get("secret_key"),
                "secret_key", context.getCharset()).toUpperCase();
        // sign is added after the digest is computed, so it never covers itself.
        return builder.add("sign", sign, false).convertToMap();
    }
}
