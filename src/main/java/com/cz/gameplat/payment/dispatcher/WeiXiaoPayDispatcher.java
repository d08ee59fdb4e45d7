/*
 * Builds signed payment and order-query requests for one gateway, checks its signed asynchronous
 * callbacks and reads its query replies. Every signature goes through sign(): getSignData sorts
 * the keys and joins them as key=value pairs, that string is wrapped between the SHA2Key and
 * HashIV merchant values, URL-encoded, lowercased and hashed with SHA-256. Callbacks arrive as a
 * multipart form body that getCallbackParams splits into a whitelist of fields before the
 * signature is checked. Each signature is added to its map only after signing, so it never covers
 * itself.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component("WeiXiaoPayDispatcher")
public class WeiXiaoPayDispatcher extends AbstractThirdPartyDispatcher{
	
	
	
	/**
	 * Pay type that marks online banking; only this value sends the context's bank code, any other
	 * pay type sends an empty bank field.
	 */
	private static final String   WY = "Bank";
	/**********************************
	 * 请求参数加密拼串
	 **********************************/
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		//网银编码，银行编码传参，否则传""空字符串
		String payType = context.getPayType();
		// Every entry put before the sign() call is covered by the signature; memo is put
		// afterwards and getSignData also skips it.
		Map<String,String>sginParam = Maps.newHashMap();
		sginParam.put("merchantId", context.getMerchantParameters().get("merchantId"));
		if( StringUtils.equals(WY, payType)) {
			sginParam.put("payMode", context.getPayType());
			sginParam.put("bank", context.getBankCode());
		}else {
			sginParam.put("payMode", context.getPayType());
			sginParam.put("bank", "");
		}
		sginParam.put("orderNo", context.getOrderNo());
		sginParam.put("orderAmount", MoneyUtils.toYuanStr(context.getAmount()));
		sginParam.put("goods", context.getOrderNo());
		sginParam.put("notifyUrl", context.getAsyncCallbackUrl());
		sginParam.put("returnUrl", context.getSyncCallbackUrl());
		// encodeType is added before signing, so it is part of the signed string.
		sginParam.put("encodeType", "SHA2");
		// Signs the ten fields put so far with the merchant's SHA2Key and HashIV values.
		sginParam.put("signSHA2", sign(sginParam, context.getMerchantParameters().get("SHA2Key"), context.getMerchantParameters().get("HashIV")));
		// memo is the UTF-8 URL-encoded order number and is sent unsigned.
		sginParam.put("memo",  URLEncoder.encode(context.getOrderNo(), "UTF-8"));
		return sginParam;
	}
	
	/*****************************
	 * 回调通知
	 ****************************/
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
 
		// Fields come only from the raw body; the parsed callbackParameters argument is not read.
		Map<String,String> response =  getCallbackParams(requestBody);
		if(CollectionUtils.isEmpty(response)){
			throw  new Exception("第三方回调参数为空！");
		}
		//回调签名
		String sign =  response.get("signSHA2");
		//商户签名参数
		Map<String,String>respMap = new TreeMap<String,String>();
		// A TreeMap copy keeps the whole response intact, and dropping success, memo and signSHA2
		// leaves at most merchantId, payMode, orderNo, orderAmount, tradeNo and encodeType to be
		// signed.
		respMap.putAll(response);
		respMap.remove("success");
		respMap.remove("memo");
		respMap.remove("signSHA2");
	    //本地签名
		String localSign = sign(respMap, context.getMerchantParameters().get("SHA2Key"), context.getMerchantParameters().get("HashIV"));
		//比较签名
		if (!StringUtils.equals(localSign, sign)) {
			// A mismatch, including a missing signSHA2 field, rejects the callback before any
			// result is built.
			throw  new Exception("签名错误,return sign :" + sign + "=========== local sginKey :" + localSign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		//success 为 true 才是已支付
		result.setSuccess(StringUtils.equals("true", response.get("success")));
		// The amount is read from the signed orderAmount field.
		result.setAmount(MoneyUtils.fromYuanStr(respMap.get("orderAmount")));
		// The order number recorded here is the orderNo field; tradeNo is used only in the
		// signature.
		result.setTpOrderNo(respMap.get("orderNo"));
		result.setAsyncResponse("SUCCESS");
		return result;
	}
/************************
 * 查询订单参数加签组装
 * @throws Exception 
 ************************/
	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		// All four query fields are sign parameters.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchantId", context.getMerchantParameters().get("merchantId"), true).add("payMode", context.getPayType(), true)
				.add("orderNo", context.getOrderNo(), true).add("encodeType", "SHA2", true);

		// sign() takes a Map; a HashMap is enough because getSignData sorts the keys itself.
		Map<String,String> signMap = new HashMap<String,String>();
		signMap.putAll(builder.convertToMap());
		String sign = sign(signMap, context.getMerchantParameters().get("SHA2Key"), context.getMerchantParameters().get("HashIV"));

		// Added with false after signing, so signSHA2 is sent but is not a sign parameter.
		builder.add("signSHA2", sign, false);
		return builder.convertToMap();
	}
/***********************
 * 处理订单返回结果           
 ***********************/
	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody)
			throws Exception {
		// The reply is JSON; only code "00" counts as success, and any other code throws with the
		// reply's message text.
		Map<String,String> resultMap = (Map) JsonUtil.toMapObject(responseBody);
		if ( StringUtils.equals("00", resultMap.get("code"))) {
			return new ReturnMessage(0,"入款成功");
		}else {
			throw new Exception(resultMap.get("message"));
		}
	}
//获取回调参数中的key/value
	private  Map<String,String> getCallbackParams(String requestBody) {
		// A blank body yields an empty map, which asyncCallback rejects.
		if (StringUtils.isBlank(requestBody)) {
			return Maps.newHashMap();
		}
		Map<String, String> paramMap = Maps.newHashMap();
		// Splitting on "name=" gives one segment per form part; for a segment such as "orderNo"
		// followed by a line break and A123, the first whitespace token loses its first and last
		// characters to give orderNo, and the second token A123 is the value. Segments without a
		// double quote, such as the text before the first part, are skipped.
		String nameArr[] = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
		for (String str : nameArr) {
			int lastQuote = str.lastIndexOf("\"");
			if (lastQuote != -1) {
				String[] array = str.split("\\s+");
				String name = array[0].substring(1, array[0].length() - 1);
				String value = array[1];
				// Only the nine listed names with non-empty values are kept; a repeated name keeps
				// its last value.
				if ("merchantId".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("payMode".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("orderNo".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("orderAmount".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("tradeNo".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("encodeType".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("signSHA2".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("success".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
				if ("memo".equals(name) && StringUtils.isNotEmpty(value)) {
					paramMap.put(name, value);
				}
			}
		}
		return paramMap;
	}
							
	/*****************************
	 * 对请求参数进行签名
	 * @param reqParams  参数
	 * @param shaKey  SHA2Key
	 * @param hashKey  HashIV
	 * @throws Exception 
	 *****************************/
	
	public static String sign(Map<String,String>reqParams,String shaKey,String hashKey ) throws Exception {
		// Example: {bank="", merchantId=M1} with key K and IV V gives
		// "SHA2Key=K&bank=&merchantId=M1&HashIV=V" before encoding.
		String sortParams = getSignData(reqParams);
		StringBuffer buffer = new StringBuffer();
		buffer.append("SHA2Key=").append(shaKey).append("&");
		buffer.append(sortParams).append("&");
		buffer.append("HashIV=").append(hashKey);
		// The key and IV are lowercased along with the fields and the escapes, so the hash is
		// taken over text such as "sha2key%3dk%26bank%3d%26merchantid%3dm1%26hashiv%3dv".
		String encodeParams = URLEncoder.encode(buffer.toString(), "UTF-8").toLowerCase();
		// The lowercase hex digest is uppercased into the 64-character signature that is sent and
		// compared.
		return SHA256(encodeParams).toUpperCase();
	}
    
    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 bytes; if either exception is caught, it
     * prints the stack trace and returns the empty string.
     */
    private static String SHA256(String signData) {
        String encdeStr = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] hash = messageDigest.digest(signData.getBytes("UTF-8"));
            encdeStr = Hex.encodeHexString(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } 

        return encdeStr;
    }
    
    
    /*****************************
	 * 对请求参数进行拼串   例:key=XXXXXXX&key=XXXXXXX
	 * @param params  参数
	 *****************************/
    public static String getSignData(Map<String, String> params) {  
        StringBuffer content = new StringBuffer();  
        List<String> keys = new ArrayList<String>(params.keySet());  
        // Keys sort in natural String order, which is case-sensitive, so uppercase letters come
        // before lowercase ones.
        Collections.sort(keys);  
        for (int i = 0; i < keys.size(); i++) {  
            String key = keys.get(i);  
            if (("signSHA2").equals(key) || ("memo").equals(key)) {
                continue;
            }
            String value = params.get(key);  
            if (value != null) {  
                // Only index 0 omits the leading "&", and a null value is written as "key=".
                content.append((i == 0 ? "" : "&") + key + "=" + value);  
            } else {
                content.append((i == 0 ? "" : "&") + key + "=");
            }
        }  
        return content.toString();  
    }


}
