package com.cz.gameplat.payment.thirdparty;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;

import java.util.Map;

import org.springframework.web.util.HtmlUtils;

/**
 * Runs a gateway's dispatcher for the payment pages: starts a payment in the context's view type,
 * queries an order, and (asyncCallback) reads the gateway's notification. A dispatcher overrides
 * the hooks its gateway needs; getQrCodeData, createUrlHttpClientView and the query hooks refuse
 * where it lacks them.
 */
public abstract class AbstractThirdPartyDispatcher {

    /**
     * The signed parameters the gateway is sent for the payment.
     */
    protected abstract Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception;

    /**
     * Checks the notification's signature (refusing a bad one by throwing) and reads its result;
     * callbackParameters are the posted form fields, requestBody the raw body.
     */
    public abstract ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception;

    /**
     * Starts a payment and gives what the member's browser gets for the context's view type: a form
     * that posts itself to the gateway, or, posting to the gateway here, what the view's hook makes of
     * the answer (QR data, an address or a page).
     */
    public String dispatch(ThirdPartyDispatchContext context) throws Exception {
        TpViewType viewType = TpViewType.valueOf(context.getViewType());
        if (viewType == null) {
            throw new BusinessException("不支持的展示方式:" + context.getViewType());
        }
        Map<String, String> parameters = generateDispatchParameters(context);
        switch (viewType) {
            case QR_CODE:
                return getQrCodeData(context, HttpsUtil.doPostData(context.getDispatchUrl(), parameters));
            case URL_HTTP_CLIENT:
                return createUrlHttpClientView(context, HttpsUtil.doPostData(context.getDispatchUrl(), parameters));
            case HTTP_CLIENT:
                return createHttpClientView(context, parameters);
            default:
                return createFormView(context, parameters);
        }
    }

    /**
     * Queries the order at the gateway's query address and gives what the answer means.
     */
    public ReturnMessage queryOrder(ThirdPartyDispatchContext context) throws Exception {
        return handleHttpClientView(context, HttpsUtil.doPostData(context.getQueryUrl(), getQueryParameters(context)));
    }

    /**
     * An HTML form of the parameters (null ones left out) that posts itself to the dispatch address.
     */
    protected String createFormView(ThirdPartyDispatchContext context, Map<String, String> parameters) {
        StringBuilder html = new StringBuilder("<form id=\"tpForm\" method=\"post\" action=\"")
                .append(HtmlUtils.htmlEscape(context.getDispatchUrl()))
                .append("\" accept-charset=\"").append(context.getCharset()).append("\">");
        parameters.forEach((name, value) -> {
            if (value != null) {
                html.append("<input type=\"hidden\" name=\"").append(HtmlUtils.htmlEscape(name))
                        .append("\" value=\"").append(HtmlUtils.htmlEscape(value)).append("\"/>");
            }
        });
        return html.append("</form><script>document.getElementById('tpForm').submit();</script>").toString();
    }

    /**
     * Posts the parameters to the gateway and hands the answer to createHttpClientView(context, String).
     */
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        return createHttpClientView(context, HttpsUtil.doPostData(context.getDispatchUrl(), parameters));
    }

    /**
     * What the member is shown of the gateway's answer; by default it is read as for the QR view.
     */
    protected String createHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        return getQrCodeData(context, responseBody);
    }

    /**
     * The QR data in the gateway's answer.
     */
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        throw unsupported("getQrCodeData");
    }

    /**
     * The address or page in the gateway's answer.
     */
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        throw unsupported("createUrlHttpClientView");
    }

    /**
     * The signed parameters of an order query.
     */
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        throw unsupported("getQueryParameters");
    }

    /**
     * What the gateway's answer to an order query means.
     */
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        throw unsupported("handleHttpClientView");
    }

    private BusinessException unsupported(String hook) {
        return new BusinessException(getClass().getSimpleName() + "不支持此操作:" + hook);
    }
}
