package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
 * rules, keeps the order and answers as that gateway does. An order stays unpaid until a test pays
 * it (pay), which gives the signed notification that gateway sends, in its body form.
 */
public class PayGatewayStub {

    private static final Map<String, Map<String, String>> MERCHANTS = new HashMap<>();

    /**
     * Orders taken, by gateway and merchant order number.
     */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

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
        MERCHANTS.get("ePay").put("private_key", base64(EPAY_MERCHANT_KEYS.getPrivate().getEncoded()));
        MERCHANTS.get("ePay").put("public_key", base64(EPAY_GATEWAY_KEYS.getPublic().getEncoded()));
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
        Map<String, String> n = new TreeMap<>();
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        switch (gateway) {
            case "aoBang":
                n.put("trx_key", merchant.get("trx_key"));
                n.put("request_id", order.orderNo);
                n.put("pay_request_id", order.tradeNo);
                n.put("ord_amount", order.amount);
                n.put("trx_status", "2");
                n.put("sign", md5(qs(n) + "&secret_key=" + merchant.get("secret_key")).toUpperCase());
                n.put("remark", "paid");
                return form(n);
            case "baoYing":
                n.put("fxid", merchant.get("fxid"));
                n.put("fxddh", order.orderNo);
                n.put("fxfee", order.amount);
                n.put("fxstatus", "1");
                n.put("fxsign", md5("1" + n.get("fxid") + n.get("fxddh") + n.get("fxfee") + merchant.get("key")));
                return form(n);
            case "ePay":
                n.put("inputCharset", "1");
                n.put("partnerId", merchant.get("partnerId"));
                n.put("tradeSeq", order.tradeNo);
                n.put("orderNo", order.orderNo);
                n.put("orderAmount", order.amount);
                n.put("money", order.amount);
                n.put("orderDatetime", order.fields.get("orderDatetime"));
                n.put("payDatetime", now);
                n.put("payResult", "1");
                n.put("returnDatetime", now);
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(EPAY_GATEWAY_KEYS.getPrivate());
                signature.update(qs(n).getBytes(StandardCharsets.UTF_8));
                n.put("signMsg", base64(signature.sign()));
                return form(n);
            case "fengYiTianXiang":
                n.put("paysapi_id", order.tradeNo);
                n.put("order_id", order.orderNo);
                n.put("is_type", order.fields.get("is_type"));
                n.put("price", order.amount);
                n.put("real_price", order.amount);
                n.put("mark", order.fields.get("mark"));
                n.put("code", "1");
                Map<String, String> signed = new TreeMap<>(n);
                signed.put("api_code", merchant.get("api_code"));
                n.put("sign", md5(qs(signed) + "&key=" + merchant.get("api_key")).toUpperCase());
                return JSON.toJSONString(n);
            case "funPay":
                n.put("merchantId", merchant.get("merchantId"));
                n.put("orderId", order.orderNo);
                n.put("amount", order.amount);
                n.put("tradeNo", order.tradeNo);
                n.put("status", "4");
                n.put("sign", md5(qs(n) + "&key=" + merchant.get("key")).toUpperCase());
                n.put("random", letters());
                return JSON.toJSONString(n);
            case "weiXiao":
                n.put("merchantId", merchant.get("merchantId"));
                n.put("payMode", order.fields.get("payMode"));
                n.put("orderNo", order.orderNo);
                n.put("orderAmount", order.amount);
                n.put("tradeNo", order.tradeNo);
                n.put("encodeType", "SHA2");
                n.put("signSHA2", weiXiaoSign(n, merchant));
                n.put("success", "true");
                n.put("memo", order.fields.get("memo"));
                return multipart(n);
            case "xinGanXian":
                n.put("merchant_id", merchant.get("merchant_id"));
                n.put("source_order_id", order.orderNo);
                n.put("order_code", order.tradeNo);
                n.put("order_amount", order.amount);
                n.put("status", "1");
                n.put("sign", md5(qs(n) + "&token=" + merchant.get("token")).toUpperCase());
                return form(n);
            case "yiPay":
                n.put("trade_no", order.tradeNo);
                n.put("transaction_no", "TX" + order.tradeNo);
                n.put("price", order.amount);
                n.put("realprice", order.amount);
                n.put("orderno", order.orderNo);
                n.put("orderuid", order.fields.get("orderuid"));
                n.put("sign", yiPaySign(n, merchant));
                return multipart(n);
            default:
                n.put("merchant_no", merchant.get("app_id"));
                n.put("out_trade_no", order.orderNo);
                n.put("total_amount", order.amount);
                n.put("trade_no", order.tradeNo);
                n.put("pay_user", "payer");
                n.put("pay_time", now);
                n.put("sign", md5(qs(n) + "&key=" + merchant.get("key")));
                return form(n);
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
    private static String take(String gateway, Map<String, String> f) throws Exception {
        Map<String, String> merchant = MERCHANTS.get(gateway);
        if (merchant == null) {
            throw new IllegalArgumentException("no gateway " + gateway);
        }
        Map<String, String> unsigned = new TreeMap<>(f);
        unsigned.remove("sign");
        boolean signed;
        String orderNo;
        String amount;
        switch (gateway) {
            case "aoBang":
                signed = md5(qs(unsigned) + "&secret_key=" + merchant.get("secret_key")).equalsIgnoreCase(f.get("sign"));
                orderNo = f.get("request_id");
                amount = f.get("ord_amount");
                break;
            case "baoYing":
                signed = md5(f.get("fxid") + f.get("fxddh") + f.get("fxfee") + f.get("fxnotifyurl") + merchant.get("key")).equals(f.get("fxsign"));
                orderNo = f.get("fxddh");
                amount = f.get("fxfee");
                break;
            case "ePay":
                unsigned.remove("signType");
                unsigned.remove("signMsg");
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initVerify(EPAY_MERCHANT_KEYS.getPublic());
                signature.update(qs(unsigned).getBytes(StandardCharsets.UTF_8));
                signed = f.get("signMsg") != null && signature.verify(Base64.getDecoder().decode(f.get("signMsg")));
                orderNo = f.get("orderNo");
                amount = f.get("orderAmount");
                break;
            case "fengYiTianXiang":
                signed = md5(qs(unsigned) + "&key=" + merchant.get("api_key")).equalsIgnoreCase(f.get("sign"));
                orderNo = f.get("order_id");
                amount = f.get("price");
                break;
            case "funPay":
                unsigned.remove("random");
                signed = md5(qs(unsigned) + "&key=" + merchant.get("key")).equalsIgnoreCase(f.get("sign"));
                orderNo = f.get("orderId");
                amount = f.get("amount");
                break;
            case "weiXiao":
                signed = weiXiaoSign(f, merchant).equals(f.get("signSHA2"));
                orderNo = f.get("orderNo");
                amount = f.get("orderAmount");
                break;
            case "xinGanXian":
                // Every field but sign, the empty ones too, token among them; no key appended.
                signed = md5(unsigned.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                        .collect(Collectors.joining("&"))).equalsIgnoreCase(f.get("sign"));
                orderNo = f.get("source_order_id");
                amount = f.get("order_amount");
                break;
            case "yiPay":
                signed = yiPaySign(f, merchant).equalsIgnoreCase(f.get("sign"));
                orderNo = f.get("orderno");
                amount = f.get("price");
                break;
            default:
                unsigned.remove("sign_type");
                signed = md5(qs(unsigned) + "&key=" + merchant.get("key")).equalsIgnoreCase(f.get("sign"));
                JSONObject content = JSON.parseObject(f.get("content"));
                orderNo = content.getString("out_trade_no");
                amount = content.getString("total_amount");
        }
        if (!signed) {
            return refusal(gateway, "签名错误");
        }
        Order order = new Order();
        order.orderNo = orderNo;
        order.amount = amount;
        order.fields = f;
        ORDERS.put(gateway + ":" + orderNo, order);
        String payUrl = url("cashier/" + order.tradeNo);
        Map<String, String> answer = new TreeMap<>();
        switch (gateway) {
            case "baoYing":
                answer.put("status", "1");
                answer.put("payurl", payUrl);
                return JSON.toJSONString(answer);
            case "ePay":
                answer.put("errCode", "0000");
                answer.put("qrCode", payUrl);
                answer.put("retHtml", page(gateway, order));
                return JSON.toJSONString(answer);
            case "xinGanXian":
                answer.put("rec_code", "1");
                answer.put("msg", "下单成功");
                answer.put("order_code", order.tradeNo);
                answer.put("pay_url", payUrl);
                answer.put("sign", md5(qs(answer) + "&token=" + merchant.get("token")).toUpperCase());
                return JSON.toJSONString(answer);
            case "yunJiFei":
                answer.put("error_code", "0");
                answer.put("pay_url", payUrl);
                return JSON.toJSONString(answer);
            default:
                return page(gateway, order);
        }
    }

    /**
     * How the gateway answers a payment post it refuses.
     */
    private static String refusal(String gateway, String message) {
        Map<String, String> answer = new TreeMap<>();
        switch (gateway) {
            case "baoYing":
                answer.put("status", "0");
                answer.put("error", message);
                break;
            case "ePay":
                answer.put("errCode", "1001");
                answer.put("errMsg", message);
                break;
            case "xinGanXian":
                answer.put("rec_code", "0");
                answer.put("msg", message);
                break;
            case "yunJiFei":
                answer.put("error_code", "1");
                answer.put("error_msg", message);
                break;
            default:
                return "<html><body><p>" + message + "</p></body></html>";
        }
        return JSON.toJSONString(answer);
    }

    /**
     * The gateway's cashier page for an order.
     */
    private static String page(String gateway, Order order) {
        return "<html><body><h1>" + gateway + "</h1><p>orderNo=" + order.orderNo + "</p><p>amount=" + order.amount
                + "</p><a href=\"" + url("cashier/" + order.tradeNo) + "\">pay</a></body></html>";
    }

    /**
     * WeiXiao's query: code "00" for a paid order.
     */
    private static String weiXiaoQuery(Map<String, String> f) throws Exception {
        Map<String, String> answer = new TreeMap<>();
        Order order = ORDERS.get("weiXiao:" + f.get("orderNo"));
        if (!weiXiaoSign(f, MERCHANTS.get("weiXiao")).equals(f.get("signSHA2"))) {
            answer.put("code", "99");
            answer.put("message", "签名错误");
        } else if (order == null) {
            answer.put("code", "02");
            answer.put("message", "订单不存在");
        } else {
            answer.put("code", order.paid ? "00" : "01");
            answer.put("message", order.paid ? "已支付" : "未支付");
        }
        return JSON.toJSONString(answer);
    }

    /**
     * WeiXiao: SHA-256 (upper-case hex) of "SHA2Key=..&<fields but signSHA2 and memo, by name>&HashIV=..",
     * URL-encoded and lower-cased.
     */
    private static String weiXiaoSign(Map<String, String> f, Map<String, String> merchant) throws Exception {
        String fields = new TreeMap<>(f).entrySet().stream()
                .filter(e -> !"signSHA2".equals(e.getKey()) && !"memo".equals(e.getKey()))
                .map(e -> e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()))
                .collect(Collectors.joining("&"));
        String text = URLEncoder.encode("SHA2Key=" + merchant.get("SHA2Key") + "&" + fields + "&HashIV=" + merchant.get("HashIV"),
                StandardCharsets.UTF_8).toLowerCase();
        return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * YiPay: MD5 of the non-empty values, token among them, in name order, without names or separators.
     */
    private static String yiPaySign(Map<String, String> f, Map<String, String> merchant) throws Exception {
        Map<String, String> values = new TreeMap<>(f);
        values.remove("sign");
        values.put("token", merchant.get("token"));
        return md5(values.values().stream().filter(v -> v != null && !v.isEmpty()).collect(Collectors.joining()));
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
    }

    private static String letters() {
        return UUID.randomUUID().toString().replaceAll("[^a-f]", "") + "z";
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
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
