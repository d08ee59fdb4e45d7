/*
 * Integrates a gateway that signs with RSA over a query string of name-sorted parameters. Requests
 * use the merchant's private_key and callbacks use its public_key. Requests carry the amount in
 * cents and a fixed orderCurrency, and the client ip is added only for the two pay types in the
 * constants. Replies are JSON: getQrCodeData checks errCode and returns HTML or a QR code
 * depending on the view type, and createUrlHttpClientView reuses it. asyncCallback verifies a
 * fixed set of ten fields, then reports payResult, the amount in cents and tradeSeq.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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

@Component("ePayDispatcher")
public class EPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type values that get the client IP in the request. They are compared as strings with
     * context.getPayType().
     */
    private static final String PAY_WXH5 = "7";
    private static final String PAY_WX = "1";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // signType is added with false, like signMsg below, while every other field is added with
        // true. orderDatetime uses yyyyMMddHHmmss.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("inputCharset", "1", true)
                .add("partnerId", context.getMerchantParameters().get("partnerId"), true)
                .add("signType", "1", false) // 签名类型 1=rsa
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("orderAmount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("orderCurrency", "156", true)
                .add("orderDatetime", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true) // 时间格式为年月日时分秒
                .add("payMode", context.getPayType(), true)
                .add("subject", context.getOrderName(), true) // 订单商品名称
                .add("body", context.getOrderName(), true); // 订单描述
        //wx7（wx特殊处理）
        if (PAY_WXH5.equals(context.getPayType()) || PAY_WX.equals(context.getPayType())) {
            // ip is added before sorting and signing, so for these two pay types it is part of the
            // signed string.
            builder.add("ip", context.getUserIpAddress(), true); // 客户端IP
        }

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting fixes the order of the query string that the signature covers.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The query string is built by concatAsQs and signed by RSAUtils.signBySHA1 with the
        // merchant's private_key.
        String sign = RSAUtils.signBySHA1(DispatcherUtils.concatAsQs(partyParameters, true), context.getMerchantParameters().get("private_key"));
        // signMsg is added after signing, so it is not part of its own signature.
        builder.add("signMsg", sign, false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // "0000" is the only accepted errCode. Anything else throws with errMsg.
        if (!"0000".equals(response.getString("errCode"))) {
            throw new Exception(response.getString("errMsg"));
        }
        // Every view type except QR_CODE gets retHtml; only QR_CODE gets qrCode.
        if (context.getViewType() != TpViewType.QR_CODE.getValue()) {
            return response.getString("retHtml");
        } else {
            return response.getString("qrCode");
        }
    }

    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // URL views go through the same parsing, so they also receive retHtml unless the view type
        // is QR_CODE.
        return this.getQrCodeData(context, responseBody);
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The signed set is these ten names rather than whatever arrived. A missing field still
        // takes part with a null value, and extra fields are ignored.
        List<ThirdPartyParameter> signParameters = Stream
                .of(
                        "inputCharset",
                        "partnerId",
                        "tradeSeq",
                        "orderNo",
                        "orderAmount",
                        "money",
                        "orderDatetime",
                        "payDatetime",
                        "payResult",
                        "returnDatetime"
                )
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("signMsg");
        // Sorted by name, as in the request signature.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Checked against the merchant's public_key. A failure throws and no result is returned.
        if (!RSAUtils.verifyBySHA1(DispatcherUtils.concatAsQs(signParameters, true), context.getMerchantParameters().get("public_key"), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only payResult "1" counts as paid.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("payResult")));
        // orderAmount is read as cents, matching toCentStr in the request. The money field is used
        // only in verification.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("orderAmount")));
        // The gateway's tradeSeq, not orderNo, is stored as the third-party order number.
        result.setTpOrderNo(callbackParameters.get("tradeSeq"));
        result.setAsyncResponse("success");
        return result;
    }

}
