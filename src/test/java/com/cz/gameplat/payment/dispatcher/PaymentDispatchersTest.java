/*
 * For each payment dispatcher bean, builds a context aimed at PayGatewayStub and starts a payment.
 * It follows the returned form or URL, then passes the stub's paid notification back through
 * asyncCallback. assertPaid is the shared check: the notification must be accepted with amount
 * 98.76, the gateway order number, and the reply the gateway expects, while a copy with the amount
 * raised must throw. The per-gateway tests add signature changes, pay type handling, the IP
 * parameter, order queries and altered answers. callback parses form bodies into fields, but
 * passes JSON and multipart bodies only as raw text.
 */
package com.cz.gameplat.payment.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.web.util.HtmlUtils;

import stubs.PayGatewayStub;

/**
 * Each gateway's dispatcher bean starts a payment at the gateway stand-in and reads its notification
 * for that order; a notification with a changed amount is refused.
 */
@SpringBootTest
class PaymentDispatchersTest {

    /**
     * assertPaid raises this amount in both spellings a notification may use, "98.76" and "9876".
     */
    private static final BigDecimal AMOUNT = new BigDecimal("98.76");

    @Resource(name = "aoBangPayDispatcher")
    private AoBangPayDispatcher aoBang;

    @Resource(name = "baoYingPayDispatcher")
    private BaoYingPayDispatcher baoYing;

    @Resource(name = "ePayDispatcher")
    private EPayDispatcher ePay;

    @Resource(name = "fengYiTianXiangDispatcher")
    private FengYiTianXiangDispatcher fengYiTianXiang;

    @Resource(name = "funPayDispatcher")
    private FunPayDispatcher funPay;

    @Resource(name = "WeiXiaoPayDispatcher")
    private WeiXiaoPayDispatcher weiXiao;

    @Resource(name = "xinGanXianPayDispatcher")
    private XinGanXianPayDispatcher xinGanXian;

    @Resource(name = "yiPayDispatcher")
    private YiPayDispatcher yiPay;

    @Resource(name = "yunJiFeiDispatcher")
    private YunJiFeiDispatcher yunJiFei;

    @BeforeAll
    static void startGateways() {
        PayGatewayStub.start();
    }

    @Test
    void aoBangSendsPayTypePrefixAndRefusesChangedSign() throws Exception {
        // The FORM view returns HTML; submit posts it, and the page answered must echo the order
        // number.
        ThirdPartyDispatchContext context = context("aoBang", "wx_1", TpViewType.FORM);
        assertTrue(submit(aoBang.dispatch(context)).contains("orderNo=" + context.getOrderNo()));
        // product_type is the pay type's part before "_": "wx_1" gives "wx".
        assertEquals("wx", aoBang.generateDispatchParameters(context).get("product_type"));
        String notification = assertPaid(aoBang, "aoBang", context, "SUCCESS");
        // Every sign is replaced with 32 zeros, so the notification no longer matches its fields.
        String changedSign = notification.replaceAll("sign=\\w+", "sign=" + "0".repeat(32));
        assertThrows(Exception.class, () -> callback(aoBang, "aoBang", changedSign));
    }

    @Test
    void baoYingGivesPayUrlOrWrapsGatewayRefusal() throws Exception {
        ThirdPartyDispatchContext context = context("baoYing", "wxwap", TpViewType.QR_CODE);
        // The QR_CODE view returns a cashier URL instead of a form.
        assertTrue(baoYing.dispatch(context).startsWith(PayGatewayStub.url("cashier/")));
        assertPaid(baoYing, "baoYing", context, "success");

        ThirdPartyDispatchContext client = context("baoYing", "wxwap", TpViewType.HTTP_CLIENT);
        assertTrue(baoYing.dispatch(client).startsWith(PayGatewayStub.url("cashier/")));
        // The merchant map of an already-dispatched context is changed, so the gateway refuses the
        // signature. The dispatcher then throws a BusinessException whose message is exactly this
        // text.
        client.getMerchantParameters().put("key", "wrong");
        BusinessException refused = assertThrows(BusinessException.class, () -> baoYing.dispatch(client));
        assertEquals("第三方回复：签名错误，如有疑问，请与客服联系", refused.getMessage());
    }

    @Test
    void ePaySendsIpForPayTypesOneAndSeven() throws Exception {
        ThirdPartyDispatchContext context = context("ePay", "1", TpViewType.QR_CODE);
        assertTrue(ePay.dispatch(context).startsWith(PayGatewayStub.url("cashier/")));
        assertPaid(ePay, "ePay", context, "success");

        ThirdPartyDispatchContext h5 = context("ePay", "7", TpViewType.URL_HTTP_CLIENT);
        assertTrue(ePay.dispatch(h5).contains("orderNo=" + h5.getOrderNo()));
        // Pay types "1" and "7" carry the context's IP; type "2" has no ip key at all.
        assertEquals("127.0.0.1", ePay.generateDispatchParameters(context).get("ip"));
        assertEquals("127.0.0.1", ePay.generateDispatchParameters(h5).get("ip"));
        assertFalse(ePay.generateDispatchParameters(context("ePay", "2", TpViewType.QR_CODE)).containsKey("ip"));
    }

    @Test
    void fengYiTianXiangReadsJsonNotification() throws Exception {
        ThirdPartyDispatchContext context = context("fengYiTianXiang", "wechat", TpViewType.FORM);
        assertTrue(submit(fengYiTianXiang.dispatch(context)).contains("orderNo=" + context.getOrderNo()));
        assertPaid(fengYiTianXiang, "fengYiTianXiang", context, "SUCCESS");
    }

    /**
     * The blank requestIp is sent but not signed; the notification's random field is not signed.
     */
    @Test
    void funPaySignsWithoutBlankAndRandomFields() throws Exception {
        ThirdPartyDispatchContext context = context("funPay", "alipay", TpViewType.FORM);
        // A single-space IP is the blank field described above.
        context.setUserIpAddress(" ");
        assertTrue(submit(funPay.dispatch(context)).contains("orderNo=" + context.getOrderNo()));
        assertPaid(funPay, "funPay", context, "SUCCESS");
    }

    @Test
    void weiXiaoQueriesOrderUnpaidThenPaid() throws Exception {
        ThirdPartyDispatchContext context = context("weiXiao", "Bank", TpViewType.FORM);
        assertTrue(submit(weiXiao.dispatch(context)).contains("orderNo=" + context.getOrderNo()));
        // Before payment, queryOrder throws with the gateway's unpaid message; after payment it
        // returns code 0.
        assertEquals("未支付", assertThrows(Exception.class, () -> weiXiao.queryOrder(context)).getMessage());
        String notification = assertPaid(weiXiao, "weiXiao", context, "SUCCESS");
        assertEquals(0, weiXiao.queryOrder(context).getCode());
        // The notification is multipart, and only the value of its success part is flipped to
        // false. The callback then reports failure instead of throwing.
        assertFalse(callback(weiXiao, "weiXiao", notification.replace("\"success\"\r\n\r\ntrue", "\"success\"\r\n\r\nfalse")).isSuccess());
    }

    /**
     * A QR payment chooses no bank: bank_code is neither signed nor sent. A post signed with another
     * token than the one issued is refused with the gateway's message.
     */
    @Test
    void xinGanXianSendsPayTypePrefixAndRefusesTamperedAnswer() throws Exception {
        ThirdPartyDispatchContext context = context("xinGanXian", "alipay_2", TpViewType.QR_CODE);
        // A null bank code marks the QR payment that sends no bank_code.
        context.setBankCode(null);
        assertTrue(xinGanXian.dispatch(context).startsWith(PayGatewayStub.url("cashier/")));
        assertPaid(xinGanXian, "xinGanXian", context, "ok");

        ThirdPartyDispatchContext otherToken = context("xinGanXian", "alipay_2", TpViewType.QR_CODE);
        otherToken.getMerchantParameters().put("token", "other");
        // The gateway refuses a signature made with another token, and its message reaches the
        // caller as is.
        assertEquals("签名错误", assertThrows(Exception.class, () -> xinGanXian.dispatch(otherToken)).getMessage());

        Map<String, String> parameters = xinGanXian.generateDispatchParameters(context);
        // The "_2" suffix of "alipay_2" is dropped for payment_way.
        assertEquals("alipay", parameters.get("payment_way"));
        // The raw answer is fetched directly so getQrCodeData can be tried on it both unchanged
        // and altered.
        String answer = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);
        assertTrue(xinGanXian.getQrCodeData(context, answer).startsWith(PayGatewayStub.url("cashier/")));
        String tampered = answer.replace("/cashier/", "/elsewhere/");
        // A changed cashier path must make getQrCodeData throw rather than return the altered URL.
        assertThrows(Exception.class, () -> xinGanXian.getQrCodeData(context, tampered));
    }

    @Test
    void yiPayReadsMultipartNotification() throws Exception {
        ThirdPartyDispatchContext context = context("yiPay", "1", TpViewType.FORM);
        assertTrue(submit(yiPay.dispatch(context)).contains("orderNo=" + context.getOrderNo()));
        assertPaid(yiPay, "yiPay", context, "success");
    }

    @Test
    void yunJiFeiGivesPayUrl() throws Exception {
        ThirdPartyDispatchContext context = context("yunJiFei", "wx.pay", TpViewType.QR_CODE);
        assertTrue(yunJiFei.dispatch(context).startsWith(PayGatewayStub.url("cashier/")));
        assertPaid(yunJiFei, "yunJiFei", context, "SUCCESS");
    }

    /**
     * Pays the order at the stand-in, checks what the dispatcher reads of the notification, and that
     * the same notification with another amount is refused; gives the notification.
     */
    private String assertPaid(AbstractThirdPartyDispatcher dispatcher, String gateway, ThirdPartyDispatchContext context, String reply) throws Exception {
        // The stub marks the order paid and returns the notification body it would post.
        String notification = PayGatewayStub.pay(gateway, context.getOrderNo());
        ThirdPartyCallBackResult result = callback(dispatcher, gateway, notification);
        assertTrue(result.isSuccess());
        assertEquals(AMOUNT, result.getAmount());
        // The gateway order number read by the dispatcher must appear in the notification.
        assertTrue(notification.contains(result.getTpOrderNo()));
        assertEquals(reply, result.getAsyncResponse());
        // Both amount spellings are raised, so the check holds whichever one a gateway signs.
        String changed = notification.replace("98.76", "198.76").replace("9876", "19876");
        assertThrows(Exception.class, () -> callback(dispatcher, gateway, changed));
        return notification;
    }

    /**
     * Hands a notification to the dispatcher as the payment page would: a form body's fields as the
     * parameters, and the raw body.
     */
    private static ThirdPartyCallBackResult callback(AbstractThirdPartyDispatcher dispatcher, String gateway, String body) throws Exception {
        ThirdPartyCallbackContext context = new ThirdPartyCallbackContext();
        context.setMerchantParameters(PayGatewayStub.merchant(gateway));
        Map<String, String> fields = new HashMap<>();
        // Bodies starting with "{" (JSON) or "--" (multipart) are not form-decoded, and fields
        // stays empty for them.
        if (!body.startsWith("{") && !body.startsWith("--")) {
            for (NameValuePair pair : URLEncodedUtils.parse(body, StandardCharsets.UTF_8)) {
                fields.put(pair.getName(), pair.getValue());
            }
        }
        return dispatcher.asyncCallback(context, fields, body);
    }

    /**
     * Posts an auto-posting form as the member's browser would; gives the page answered.
     */
    private static String submit(String html) throws Exception {
        // The action URL is the form's first action attribute; the assertion fails if the HTML has
        // none.
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        assertTrue(action.find());
        Map<String, String> fields = new HashMap<>();
        // Only inputs written as name then value, separated by one space, are read. Both parts are
        // HTML-unescaped before posting.
        Matcher input = Pattern.compile("name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (input.find()) {
            fields.put(HtmlUtils.htmlUnescape(input.group(1)), HtmlUtils.htmlUnescape(input.group(2)));
        }
        return HttpsUtil.doPostData(HtmlUtils.htmlUnescape(action.group(1)), fields);
    }

    /**
     * Each call draws a new random order number of "PO" plus 12 letters, so contexts never share
     * an order at the stub. The bank code defaults to ICBC.
     */
    private static ThirdPartyDispatchContext context(String gateway, String payType, TpViewType viewType) {
        ThirdPartyDispatchContext context = new ThirdPartyDispatchContext();
        context.setMerchantParameters(PayGatewayStub.merchant(gateway));
        context.setDispatchUrl(PayGatewayStub.url(gateway));
        context.setQueryUrl(PayGatewayStub.url(gateway + "/query"));
        context.setViewType(viewType.getValue());
        context.setPayType(payType);
        context.setBankCode("ICBC");
        context.setVersion("1.0");
        context.setOrderNo("PO" + RandomStringUtils.randomAlphabetic(12));
        context.setOrderName("充值");
        context.setOrderTime(new Date());
        context.setAmount(AMOUNT);
        context.setUserAccount("member" + RandomStringUtils.randomAlphabetic(6));
        context.setUserIpAddress("127.0.0.1");
        context.setSyncCallbackUrl("http://localhost/pay/return");
        context.setAsyncCallbackUrl("http://localhost/pay/notify/" + gateway);
        return context;
    }
}
