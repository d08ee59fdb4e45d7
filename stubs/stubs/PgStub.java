/*
 * Reads the secret key, the operator token and two addresses from live/pg-config.properties, and
 * start serves each address on its own local HTTP server. The API server checks the key and the
 * token on every form POST. It then creates players, reports status and balance, reinstates
 * players, and moves money in or out, refusing an inactive player or a balance that would go below
 * zero. Its answers are {data, error} with status 200. The collect server filters the records
 * given through putBetRecord by agent, rowVersion above the one asked for, account, settle status
 * and bet-time range. It sorts them by rowVersion and returns one page as {total, data}. The
 * handlers and setters are all static synchronized, so they share the player and record maps under
 * the class lock.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Stand-in for two PG servers, ports and keys from live/pg-config.properties:
 * the PG game server's API (form POSTs under pg.api.host, answers {data, error}), which keeps players
 * (status, balance) and refuses a wrong secret key or operator token, and a transfer of an inactive
 * player or out beyond the balance; and the collection centre (GET of pg.collect.url), which answers the bet records it is
 * given, filtered by the query's parameters and paged, as {total, data}.
 */
public class PgStub {

    private static final int ACTIVE = 1;

    private static HttpServer apiServer;

    private static String secretKey;

    private static String operatorToken;

    private static final Map<String, Player> PLAYERS = new HashMap<>();

    /**
     * Bet records by bill number, each with the agent it belongs to and the version it got when it
     * was last given.
     */
    private static final Map<String, JSONObject> RECORDS = new HashMap<>();

    private static long rowVersion;

    private static class Player {
        int status = ACTIVE;
        BigDecimal balance = BigDecimal.ZERO;
    }

    /**
     * Starts both servers once; later calls do nothing.
     */
    public static synchronized void start() {
        if (apiServer != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = PgStub.class.getClassLoader().getResourceAsStream("live/pg-config.properties")) {
            settings.load(in);
            secretKey = settings.getProperty("pg.secret.key");
            operatorToken = settings.getProperty("pg.operator.token");
            URI api = URI.create(settings.getProperty("pg.api.host"));
            apiServer = HttpServer.create(new InetSocketAddress("localhost", api.getPort()), 0);
            apiServer.createContext("/", PgStub::handleApi);
            apiServer.start();
            URI collect = URI.create(settings.getProperty("pg.collect.url"));
            HttpServer collectServer = HttpServer.create(new InetSocketAddress("localhost", collect.getPort()), 0);
            collectServer.createContext(collect.getPath(), PgStub::handleCollect);
            collectServer.start();
        } catch (IOException e) {
            throw new IllegalStateException("PG stand-in cannot start", e);
        }
    }

    /**
     * Sets an existing player's status, e.g. suspends him (test set-up).
     */
    public static synchronized void setStatus(String playerName, int status) {
        PLAYERS.get(playerName).status = status;
    }

    public static synchronized Integer getStatus(String playerName) {
        Player player = PLAYERS.get(playerName);
        return player == null ? null : player.status;
    }

    /**
     * Gives the collection centre a bet record of the agent; a record with the same billNo is
     * replaced. The record gets the next rowVersion.
     */
    public static synchronized void putBetRecord(String agentName, JSONObject record) {
        record.put("agentName", agentName);
        record.put("rowVersion", ++rowVersion);
        RECORDS.put(record.getString("billNo"), record);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, Object answer) throws IOException {
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> resp = new HashMap<>();
        Object data = null;
        String error = null;
        String name = form.get("player_name");
        Player player = PLAYERS.get(name);
        String path = exchange.getRequestURI().getPath();
        if (!secretKey.equals(form.get("secret_key")) || !operatorToken.equals(form.get("operator_token"))) {
            error = "Wrong operator token or secret key";
        } else if (path.equals("/v1/Player/Create")) {
            PLAYERS.putIfAbsent(name, new Player());
            data = Map.of("action_result", 1);
        } else if (player == null) {
            error = "No such player";
        } else if (path.equals("/v1/Player/Check")) {
            data = Map.of("status", player.status);
        } else if (path.equals("/v1/Player/Reinstate")) {
            player.status = ACTIVE;
            data = Map.of("action_result", 1);
        } else if (path.equals("/v3/Cash/GetPlayerWallet")) {
            data = Map.of("totalBalance", player.balance);
        } else if (path.equals("/v3/Cash/TransferIn") || path.equals("/v3/Cash/TransferOut")) {
            BigDecimal amount = new BigDecimal(form.get("amount"));
            BigDecimal after = path.endsWith("In") ? player.balance.add(amount) : player.balance.subtract(amount);
            if (player.status != ACTIVE) {
                error = "Player is not active";
            } else if (after.signum() < 0) {
                error = "Amount beyond the balance";
            } else {
                player.balance = after;
                data = Map.of("balanceAmount", after);
            }
        } else {
            error = "No such API: " + path;
        }
        resp.put("data", data);
        resp.put("error", error);
        send(exchange, resp);
    }

    private static synchronized void handleCollect(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        List<JSONObject> matched = new ArrayList<>();
        long since = query.containsKey("rowVersion") ? Long.parseLong(query.get("rowVersion")) : 0;
        for (JSONObject record : RECORDS.values()) {
            // Times are compared as text in one fixed-width format.
            String betTime = record.getString("betTime");
            if (Objects.equals(query.get("agentName"), record.getString("agentName"))
                    && record.getLongValue("rowVersion") > since
                    && (!query.containsKey("account") || query.get("account").equals(record.getString("account")))
                    && (!query.containsKey("status") || query.get("status").equals(record.getString("settle")))
                    && (!query.containsKey("startTime") || betTime.compareTo(query.get("startTime")) >= 0)
                    && (!query.containsKey("endTime") || betTime.compareTo(query.get("endTime")) <= 0)) {
                matched.add(record);
            }
        }
        matched.sort((a, b) -> Long.compare(a.getLongValue("rowVersion"), b.getLongValue("rowVersion")));
        int rows = Integer.parseInt(query.get("rows"));
        int from = Math.min(matched.size(), (Integer.parseInt(query.get("page")) - 1) * rows);
        Map<String, Object> resp = new HashMap<>();
        resp.put("total", matched.size());
        resp.put("data", matched.subList(from, Math.min(matched.size(), from + rows)));
        send(exchange, resp);
    }
}
