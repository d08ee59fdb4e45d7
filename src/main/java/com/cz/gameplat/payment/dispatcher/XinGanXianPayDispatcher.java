/*
 * Sends payment orders signed with MD5 to one gateway, verifies the signed reply that holds the
 * pay URL, and verifies signed asynchronous callbacks. Requests are signed by getSign, which sorts
 * the parameters by name and joins them as name=value with "&". Replies and callbacks are checked
 * by collecting every field except sign with getSignParams, sorting by name and passing the list
 * to DispatcherUtils.md5WithQsKeyName with the merchant token.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component( "xinGanXianPayDispatcher")
public class XinGanXianPayDispatcher extends AbstractThirdPartyDispatcher {
	@Override
	public ThirdPartyCallBackResult asyncCallback
		(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,String requestBody) throws Exception {

		// The signature and all fields come from the parsed callbackParameters; requestBody is not
		// read.
		String sign = callbackParameters.get("sign");
		Map<String,Object> resultMap = new HashMap<>();
		resultMap.putAll(callbackParameters);
		List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
		
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// The computed digest is uppercased and compared ignoring case against the received sign.
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,context.getMerchantParameters().get("token"),"token",context.getCharset()).toUpperCase();
		if (!StringUtils.equalsIgnoreCase(sign,verifySign)){
			throw new Exception("签名不一致,sign:"+sign+"======= verifySign:"+verifySign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only status "1" counts as paid; a missing status, order_amount or order_code makes
		// toString throw a NullPointerException.
		result.setSuccess(StringUtils.equals("1",resultMap.get("status").toString()));
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("order_amount").toString()));
		result.setTpOrderNo(resultMap.get("order_code").toString());
		result.setAsyncResponse("ok");
		return result;

	}


	@Override
	protected Map<String, String>  generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// Only the part of the pay type before the first "_" is sent, so a pay type of "A_B" gives
		// payment_way "A".
		String[] payTypes = context.getPayType().split("_");
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchant_id", context.getMerchantParameters().get("merchant_id"), true)
				.add("payment_way", payTypes[0], true)
				.add("order_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("source_order_id", context.getOrderNo(), true)
				.add("goods_name", context.getOrderNo(), true)
				.add("bank_code", context.getBankCode(), true)
				.add("client_ip", context.getUserIpAddress(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("return_url", context.getSyncCallbackUrl(), true)
				.add("token", context.getMerchantParameters().get("token"), true);

		// Sorting by name sets the order of the string that getSign hashes; the token is a signed
		// field and is also sent.
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		//按参数名升序排列后以 name=value& 拼接，再做MD5得到签名
		signParameters.sort((t1, t2)-> t1.getName().compareTo(t2.getName()));
		String sign = getSign(signParameters);
		// sign is added as a non-sign parameter after hashing, so it is not part of its own input.
		builder.add("sign",sign,false);
		return builder.convertToMap();
	}

	/**
	 * Example: a=1 and b=2 give "a=1&b=2" to MD5. At least one sign parameter is needed, because
	 * with none lastIndexOf returns -1 and deleteCharAt throws.
	 */
	public static String getSign(List<ThirdPartyParameter> parameters) throws Exception {
		StringBuilder signData = new StringBuilder();
		parameters.stream().filter(p->p.isSignParameter()).forEach(p->signData.append(p.getName()).append("=").append(p.getValue()).append("&"));
		return SecurityUtil.getMD5(signData.deleteCharAt(signData.lastIndexOf("&")).toString());
	}

	private List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k,v)-> {
			//签名参数剔除sign字段
			if (!StringUtils.equals("sign", k)) {
				// Each value is turned into a string with toString, so a null value throws.
				signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
			}
		});
		return signParameters;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
		// Only rec_code "1" is accepted; otherwise the reply's msg becomes the exception text.
		if (!StringUtils.equalsIgnoreCase("1", resultMap.get("rec_code").toString())){
			throw new Exception(resultMap.get("msg").toString());
		}
		String sign = resultMap.get("sign").toString();
		List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

		// The reply signature is checked the same way as a callback before pay_url is returned.
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,context.getMerchantParameters().get("token"),"token",context.getCharset()).toUpperCase();
		if (!StringUtils.equalsIgnoreCase(sign,verifySign)){
			throw new Exception("签名不一致,sign:"+sign+"======= verifySign:"+verifySign);
		}
		return resultMap.get("pay_url").toString();
	}
}
