/*
 * Builds payment requests for one gateway and verifies its asynchronous callbacks with an MD5
 * signature. The signature uses parameter values only: the parameters are sorted by name, the
 * non-empty values are joined with no separators by concatAsQs, and the result is hashed. The
 * merchant token is one of the signed values but is never sent. It is removed from the request
 * after signing and added back on the callback side. A callback is read from parsed form
 * parameters or, when there are none, from a multipart body parsed by getCallbackParams.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiPayDispatcher")
public class YiPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid", context.getMerchantParameters().get("uid"), true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("paytype",context.getPayType(), true)
                .add("notify_url",context.getAsyncCallbackUrl(), true)
                .add("return_url",context.getSyncCallbackUrl(), true)
                .add("orderno",context.getOrderNo(), true)
                .add("orderuid",context.getUserAccount(), true)
                .add("token", context.getMerchantParameters().get("token"), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorted by name, the signed values run notify_url, orderno, orderuid, paytype, price,
        // return_url, token, uid.
        partyParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        // MD5 uses the context charset over the values concatenated by concatAsQs.
        String sign =  SecurityUtil.getMD5(concatAsQs(builder.getParameters(),true),context.getCharset());
        builder.add("sign",sign,false);
        Map<String,String> map = builder.convertToMap();
        // Removing token only after signing keeps it inside the signature and out of the request.
        map.remove("token");
        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,String requestBody)throws Exception {
    	// An empty parameter map makes the code fall back to parsing the multipart body.
    	if (MapUtils.isEmpty(callbackParameters)){
    		callbackParameters = getCallbackParams(requestBody);
		}

		List<ThirdPartyParameter> signParameters = convert2List(callbackParameters);
		String sign = callbackParameters.get("sign");
		// The token is added back so the callback string matches the way requests are signed.
		signParameters.add(new ThirdPartyParameter("token",context.getMerchantParameters().get("token"),true));
		signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
		String signMsg = SecurityUtil.getMD5(concatAsQs(signParameters,true),context.getCharset());
		// The signatures are compared ignoring case; a missing sign never matches, so the callback
		// is rejected.
		if (!signMsg.equalsIgnoreCase(sign)){
			throw new Exception("签名错误");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Any callback that passes the signature check is reported as paid; no status field is
		// read.
		result.setSuccess(true);
		// The amount comes from price, not from realprice.
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
		result.setTpOrderNo(callbackParameters.get("trade_no"));
		result.setAsyncResponse("success");
		return result;
    }

    /**
     * Drops sign in any letter case and keeps every other entry as a sign parameter.
     */
    private static List<ThirdPartyParameter> convert2List(Map<String,String> callbackParameters) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        callbackParameters.forEach((k,v)-> {
            //签名参数剔除sign字段
            if (!StringUtils.equalsIgnoreCase("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    /**
     * 按顺序拼接签名参数的值，参数之间没有分隔符
     * @param ignoreEmpty 忽略空字符串参数
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters,boolean ignoreEmpty){
        StringBuilder sb = new StringBuilder();
        // Example: values "1.00", "" and "U1" give "1.00U1" when ignoreEmpty is true; isNotEmpty
        // also skips null values.
        parameters.stream().filter(p->p.isSignParameter() &&(!ignoreEmpty || StringUtils.isNotEmpty(p.getValue()))).forEach((p)->sb.append(p.getValue()));
        return sb.toString();
    }
    
    private Map<String,String> getCallbackParams(String requestBody) {
		if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
			return Maps.newHashMap();
		}
		Map<String, String> paramMap = Maps.newHashMap();
		// Splits on "name=" as in the multipart parsing above; the first whitespace token loses
		// its surrounding quotes to give the name, and the next token is the value.
		String nameArr[] = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
		for (String str : nameArr) {
			int lastQuote = str.lastIndexOf("\"");
			if (lastQuote != -1) {
				String[] array = str.split("\\s+");
				String name = array[0].substring(1, array[0].length() - 1);
				String value = array[1];
				// Only the seven listed names with non-empty values are kept; any other form part
				// is ignored.
				if ("trade_no".equals(name) && StringUtils.isNotEmpty(value)) { // 流水号
					paramMap.put(name, value);
				} else if ("transaction_no".equals(name) && StringUtils.isNotEmpty(value)) { // 交易流水号
					paramMap.put(name, value);
				} else if ("price".equals(name) && StringUtils.isNotEmpty(value)) { // 面额
					paramMap.put(name, value);
				} else if ("realprice".equals(name) && StringUtils.isNotEmpty(value)) {// 实际入账
					paramMap.put(name, value);
				} else if ("orderno".equals(name) && StringUtils.isNotEmpty(value)) {// 订单号
					paramMap.put(name, value);
				} else if ("sign".equals(name) && StringUtils.isNotEmpty(value)) {// 签名
					paramMap.put(name, value);
				} else if ("orderuid".equals(name) && StringUtils.isNotEmpty(value)) {// 订单uid
					paramMap.put(name, value);
				}
			}
		}
		return paramMap;
	}
}
