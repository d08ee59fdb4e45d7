package stubs;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * Stands in for the nine payment gateways the dispatchers in com.cz.gameplat.payment.dispatcher post
 * to (AoBang, BaoYing, EPay, FengYiTianXiang, FunPay, WeiXiao, XinGanXian, YiPay, YunJiFei): one
 * HTTP server on localhost, port gameplat.stub.pay-gateway-port, a path a gateway (/aoBang,
 * /baoYing, /ePay, /fengYiTianXiang, /funPay, /weiXiao, /xinGanXian, /yiPay, /yunJiFei; WeiXiao's
 * order query at /weiXiao/query).
 * It issues each gateway's merchant account (merchant(gateway): the ids and keys a merchant is
 * given; EPay's are RSA pairs it holds), checks each payment post's signature by that gateway's
 * rules, with the merchant id and keys it issued (a post from a merchant it did not issue is
 * refused in that gateway's answer), keeps the order and answers as that gateway does. An order
 * stays unpaid until a test pays it (pay), which gives the signed notification that gateway sends,
 * in its body form.
 */
public class PayGatewayStub {

    private static final Map<String, Map<String, String>> MERCHANTS = new HashMap<>();

    /**
     * The field that carries the merchant id, by gateway: the first name it issues.
     */
    private static final Map<String, String> MERCHANT_IDS = new HashMap<>();

    /**
     * Orders taken, by gateway and merchant order number.
     */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

    /**
     * The fields of a payment post that carry the merchant's order number and the amount, by gateway
     * (YunJiFei's are inside its content field).
     */
    private static final Map<String, String[]> ORDER_FIELDS = Map.of(
            "aoBang", new String[] {"request_id", "ord_amount"},
            "baoYing", new String[] {"fxddh", "fxfee"},
            "ePay", new String[] {"orderNo", "orderAmount"},
            "fengYiTianXiang", new String[] {"order_id", "price"},
            "funPay", new String[] {"orderId", "amount"},
            "weiXiao", new String[] {"orderNo", "orderAmount"},
            "xinGanXian", new String[] {"source_order_id", "order_amount"},
            "yiPay", new String[] {"orderno", "price"},
            "yunJiFei", new String[] {"out_trade_no", "total_amount"});

    /**
     * EPay: the merchant signs payments with its private key, the gateway its notifications with its
     * own.
     */
    private static final KeyPair EPAY_MERCHANT_KEYS = rsaKeys();

    private static final KeyPair EPAY_GATEWAY_KEYS = rsaKeys();

    private static final String BOUNDARY = "----PayGatewayStubBoundary";

    private static HttpServer server;

    private static int port;

    static {
        issue("aoBang", "trx_key", "secret_key");
        issue("baoYing", "fxid", "key");
        issue("ePay", "partnerId");
        MERCHANTS.get("ePay").put("private_key", Base64.getEncoder().encodeToString(EPAY_MERCHANT_KEYS.getPrivate().getEncoded()));
        MERCHANTS.get("ePay").put("public_key", Base64.getEncoder().encodeToString(EPAY_GATEWAY_KEYS.getPublic().getEncoded()));
        issue("fengYiTianXiang", "api_code", "api_key");
        issue("funPay", "merchantId", "key");
        issue("weiXiao", "merchantId", "SHA2Key", "HashIV");
        issue("xinGanXian", "merchant_id", "token");
        issue("yiPay", "uid", "token");
        issue("yunJiFei", "app_id", "key");
    }

    private static class Order {
        String orderNo;
        String amount;
        String tradeNo = "TP" + letters();
        Map<String, String> fields;
        boolean paid;
    }

    /**
     * Starts the server once, on the port the program's settings give.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            StandardEnvironment environment = new StandardEnvironment();
            environment.getPropertySources().addLast(new ResourcePropertySource("classpath:application.properties"));
            port = environment.getRequiredProperty("gameplat.stub.pay-gateway-port", Integer.class);
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.createContext("/", PayGatewayStub::handle);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("payment gateway stand-in cannot start", e);
        }
    }

    /**
     * The address a gateway takes payments at, e.g. url("aoBang"); url("weiXiao/query") for its query.
     */
    public static String url(String gateway) {
        return "http://localhost:" + port + "/" + gateway;
    }

    /**
     * The merchant account the gateway issued: what the merchant configures the dispatcher with.
     */
    public static Map<String, String> merchant(String gateway) {
        return new HashMap<>(MERCHANTS.get(gateway));
    }

    /**
     * Sets an order the gateway took paid and gives the notification it sends for it.
     */
    public static String pay(String gateway, String orderNo) throws Exception {
        Order order = ORDERS.get(gateway + ":" + orderNo);
        if (order == null) {
            throw new IllegalStateException(gateway + " took no order " + orderNo);
        }
        order.paid = true;
        Map<String, String> merchant = MERCHANTS.get(gateway);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Map<String, String> notification;
        switch (gateway) {
            case "aoBang":
                notification = fields("trx_key", merchant.get("trx_key"), "request_id", orderNo, "pay_request_id", order.tradeNo,
                        "ord_amount", order.amount, "trx_status", "2", "remark", "paid");
                notification.put("sign", sign(gateway, notification));
                return form(notification);
            case "baoYing":
                notification = fields("fxid", merchant.get("fxid"), "fxddh", orderNo, "fxfee", order.amount, "fxstatus", "1");
                // Its notifications sign fxstatus, fxid, fxddh, fxfee and the key, in that order.
                notification.put("fxsign", md5("1" + merchant.get("fxid") + orderNo + order.amount + merchant.get("key")));
                return form(notification);
            case "ePay":
                notification = fields("inputCharset", "1", "partnerId", merchant.get("partnerId"), "tradeSeq", order.tradeNo, "orderNo", orderNo,
                        "orderAmount", order.amount, "money", order.amount, "orderDatetime", order.fields.get("orderDatetime"),
                        "payDatetime", now, "payResult", "1", "returnDatetime", now);
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(EPAY_GATEWAY_KEYS.getPrivate());
                signature.update(qs(notification).getBytes(StandardCharsets.UTF_8));
                notification.put("signMsg", Base64.getEncoder().encodeToString(signature.sign()));
                return form(notification);
            case "fengYiTianXiang":
                notification = fields("paysapi_id", order.tradeNo, "order_id", orderNo, "is_type", order.fields.get("is_type"), "price", order.amount,
                        "real_price", order.amount, "mark", order.fields.get("mark"), "code", "1");
                notification.put("sign", sign(gateway, notification));
                return JSON.toJSONString(notification);
            case "funPay":
                notification = fields("merchantId", merchant.get("merchantId"), "orderId", orderNo, "amount", order.amount, "status", "4",
                        "random", letters());
                notification.put("sign", sign(gateway, notification));
                return JSON.toJSONString(notification);
            case "weiXiao":
                notification = fields("merchantId", merchant.get("merchantId"), "payMode", order.fields.get("payMode"), "orderNo", orderNo,
                        "orderAmount", order.amount, "tradeNo", order.tradeNo, "encodeType", "SHA2", "success", "true",
                        "memo", order.fields.get("memo"));
                notification.put("signSHA2", sign(gateway, notification));
                return multipart(notification);
            case "xinGanXian":
                notification = fields("merchant_id", merchant.get("merchant_id"), "source_order_id", orderNo, "order_code", order.tradeNo,
                        "order_amount", order.amount, "status", "1");
                notification.put("sign", sign(gateway, notification));
                return form(notification);
            case "yiPay":
                notification = fields("trade_no", order.tradeNo, "transaction_no", "TX" + order.tradeNo, "price", order.amount,
                        "realprice", order.amount, "orderno", orderNo, "orderuid", order.fields.get("orderuid"));
                notification.put("sign", sign(gateway, notification));
                return multipart(notification);
            default:
                notification = fields("merchant_no", merchant.get("app_id"), "out_trade_no", orderNo, "total_amount", order.amount,
                        "trade_no", order.tradeNo, "pay_user", "payer", "pay_time", now);
                notification.put("sign", sign(gateway, notification));
                return form(notification);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String gateway = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> fields = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.contains("=")) {
                fields.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        int status = 200;
        try {
            answer = "weiXiao/query".equals(gateway) ? weiXiaoQuery(fields) : take(gateway, fields);
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer.startsWith("{") ? "application/json" : "text/html") + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Checks a payment post by the gateway's rules; a signed one is kept as an order and answered.
     */
    private static String take(String gateway, Map<String, String> posted) throws Exception {
        Map<String, String> merchant = MERCHANTS.get(gateway);
        if (merchant == null) {
            throw new IllegalArgumentException("no gateway " + gateway);
        }
        if (!issued(gateway, posted)) {
            return answer(gateway, null, "商户不存在");
        }
        boolean signed;
        switch (gateway) {
            case "baoYing":
                signed = md5(posted.get("fxid") + posted.get("fxddh") + posted.get("fxfee") + posted.get("fxnotifyurl") + merchant.get("key")).equals(posted.get("fxsign"));
                break;
            case "ePay":
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initVerify(EPAY_MERCHANT_KEYS.getPublic());
                signature.update(qs(without(posted, "signType", "signMsg")).getBytes(StandardCharsets.UTF_8));
                signed = posted.get("signMsg") != null && signature.verify(Base64.getDecoder().decode(posted.get("signMsg")));
                break;
            case "xinGanXian":
                // Every field but sign, the empty ones too, and the token it issued; no key appended.
                Map<String, String> withToken = without(posted, "sign");
                withToken.put("token", merchant.get("token"));
                signed = md5(withToken.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                        .collect(Collectors.joining("&"))).equalsIgnoreCase(posted.get("sign"));
                break;
            default:
                signed = sign(gateway, posted).equalsIgnoreCase(posted.get("weiXiao".equals(gateway) ? "signSHA2" : "sign"));
        }
        if (!signed) {
            return answer(gateway, null, "签名错误");
        }
        Map<String, String> orderFields = "yunJiFei".equals(gateway) ? JSON.parseObject(posted.get("content"), Map.class) : posted;
        Order order = new Order();
        order.orderNo = orderFields.get(ORDER_FIELDS.get(gateway)[0]);
        order.amount = orderFields.get(ORDER_FIELDS.get(gateway)[1]);
        order.fields = posted;
        ORDERS.put(gateway + ":" + order.orderNo, order);
        return answer(gateway, order, null);
    }

    /**
     * How the gateway answers a payment post: for an order it took, its pay address or cashier page;
     * for a refused one (order null), the error. JSON leaves the null fields out.
     */
    private static String answer(String gateway, Order order, String error) throws Exception {
        String payUrl = order == null ? null : url("cashier/" + order.tradeNo);
        String page = order == null ? "<html><body><p>" + error + "</p></body></html>"
                : "<html><body><h1>" + gateway + "</h1><p>orderNo=" + order.orderNo + "</p><p>amount="
                + order.amount + "</p><a href=\"" + payUrl + "\">pay</a></body></html>";
        Map<String, String> answer;
        switch (gateway) {
            case "baoYing":
                answer = fields("status", order == null ? "0" : "1", "error", error, "payurl", payUrl);
                break;
            case "ePay":
                answer = fields("errCode", order == null ? "1001" : "0000", "errMsg", error, "qrCode", payUrl,
                        "retHtml", order == null ? null : page);
                break;
            case "xinGanXian":
                answer = fields("rec_code", order == null ? "0" : "1", "msg", error, "pay_url", payUrl);
                answer.put("sign", sign(gateway, answer));
                break;
            case "yunJiFei":
                answer = fields("error_code", order == null ? "1" : "0", "error_msg", error, "pay_url", payUrl);
                break;
            default:
                return page;
        }
        return JSON.toJSONString(answer);
    }

    /**
     * WeiXiao's order query: code "00" for a paid order.
     */
    private static String weiXiaoQuery(Map<String, String> posted) throws Exception {
        Order order = ORDERS.get("weiXiao:" + posted.get("orderNo"));
        // A query signs these four fields only, by the rule its encodeType names (SHA2 alone is known).
        Map<String, String> query = fields("merchantId", posted.get("merchantId"), "payMode", posted.get("payMode"), "orderNo", posted.get("orderNo"),
                "encodeType", posted.get("encodeType"));
        if (!"SHA2".equals(posted.get("encodeType")) || !sign("weiXiao", query).equals(posted.get("signSHA2")) || !issued("weiXiao", posted)) {
            return JSON.toJSONString(fields("code", "99", "message", "签名错误"));
        }
        if (order == null) {
            return JSON.toJSONString(fields("code", "02", "message", "订单不存在"));
        }
        return JSON.toJSONString(order.paid ? fields("code", "00", "message", "已支付") : fields("code", "01", "message", "未支付"));
    }

    /**
     * Whether the fields carry the merchant id the gateway issued.
     */
    private static boolean issued(String gateway, Map<String, String> fields) {
        return MERCHANTS.get(gateway).get(MERCHANT_IDS.get(gateway)).equals(fields.get(MERCHANT_IDS.get(gateway)));
    }

    /**
     * The signature of the fields by the gateway's rule, the same for what it is sent and what it
     * sends (BaoYing's and EPay's are in take and pay, XinGanXian's payment posts in take).
     */
    private static String sign(String gateway, Map<String, String> fields) throws Exception {
        Map<String, String> merchant = MERCHANTS.get(gateway);
        switch (gateway) {
            case "aoBang":
                return md5(qs(without(fields, "sign", "remark")) + "&secret_key=" + merchant.get("secret_key")).toUpperCase();
            case "fengYiTianXiang":
                // The merchant's api_code is signed, whether the fields carry it or not.
                Map<String, String> signed = without(fields, "sign");
                signed.put("api_code", merchant.get("api_code"));
                return md5(qs(signed) + "&key=" + merchant.get("api_key")).toUpperCase();
            case "funPay":
                return md5(qs(without(fields, "sign", "random")) + "&key=" + merchant.get("key")).toUpperCase();
            case "weiXiao":
                // SHA-256 (upper-case hex) of "SHA2Key=..&<fields, empty ones too>&HashIV=..", URL-encoded and lower-cased.
                String text = "SHA2Key=" + merchant.get("SHA2Key") + "&" + without(fields, "signSHA2", "memo", "success").entrySet().stream()
                        .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "&HashIV=" + merchant.get("HashIV");
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(URLEncoder.encode(text, StandardCharsets.UTF_8)
                        .toLowerCase().getBytes(StandardCharsets.UTF_8));
                return HexFormat.of().withUpperCase().formatHex(hash);
            case "xinGanXian":
                return md5(qs(without(fields, "sign")) + "&token=" + merchant.get("token")).toUpperCase();
            case "yiPay":
                // The non-empty values, the token's among them, in name order, without names or separators.
                Map<String, String> values = without(fields, "sign");
                values.put("token", merchant.get("token"));
                return md5(values.values().stream().filter(v -> !v.isEmpty()).collect(Collectors.joining()));
            default:
                return md5(qs(without(fields, "sign", "sign_type")) + "&key=" + merchant.get("key"));
        }
    }

    /**
     * Fields from names and values, in name order.
     */
    private static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new TreeMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    /**
     * The fields in name order, those named left out.
     */
    private static Map<String, String> without(Map<String, String> fields, String... names) {
        Map<String, String> rest = new TreeMap<>(fields);
        rest.keySet().removeAll(Arrays.asList(names));
        return rest;
    }

    /**
     * name=value pairs in name order joined by "&", blank values left out.
     */
    private static String qs(Map<String, String> fields) {
        return new TreeMap<>(fields).entrySet().stream().filter(e -> e.getValue() != null && !e.getValue().isBlank())
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
    }

    private static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String form(Map<String, String> fields) {
        return fields.entrySet().stream().map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
    }

    private static String multipart(Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        fields.forEach((name, value) -> body.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n").append(value).append("\r\n"));
        return body.append("--").append(BOUNDARY).append("--\r\n").toString();
    }

    private static void issue(String gateway, String... names) {
        Map<String, String> merchant = new HashMap<>();
        for (String name : names) {
            merchant.put(name, letters());
        }
        MERCHANTS.put(gateway, merchant);
        MERCHANT_IDS.put(gateway, names[0]);
    }

    /**
     * Random letters: keys and trade numbers hold no digits, so no amount can be read in them.
     */
    private static String letters() {
        return UUID.randomUUID().toString().replaceAll("[^a-f]", "") + "z";
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
