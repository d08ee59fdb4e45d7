package com.cz.gameplat.payment.dispatcher.util;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The signed string most gateways use: the sign parameters as name=value pairs joined by "&", in the
 * list's order.
 */
public class DispatcherUtils {

    /**
     * E.g. [a=1, b=2] gives "a=1&b=2"; with ignoreEmpty, parameters with an empty value are left out.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        return parameters.stream()
                .filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .map(p -> p.getName() + "=" + p.getValue())
                .collect(Collectors.joining("&"));
    }

    /**
     * Lower-case MD5 of the query string (empty values left out) with suffix appended.
     */
    public static String md5WithQs(List<ThirdPartyParameter> parameters, String suffix, String charset) {
        return SecurityUtil.getMD5(concatAsQs(parameters, true) + suffix, charset);
    }

    /**
     * Whether sign is md5WithQs of the parameters, in either case.
     */
    public static boolean verifyMd5WithQs(List<ThirdPartyParameter> parameters, String suffix, String charset, String sign) {
        return StringUtils.equalsIgnoreCase(md5WithQs(parameters, suffix, charset), sign);
    }

    /**
     * md5WithQs with the key appended as "&keyName=key".
     */
    public static String md5WithQsKeyName(List<ThirdPartyParameter> parameters, String key, String keyName, String charset) {
        return md5WithQs(parameters, "&" + keyName + "=" + key, charset);
    }
}
