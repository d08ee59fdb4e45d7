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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the HB game server's operate API: JSON POSTs to {hb.operateapi.host}/{method},
 * JSON answers. It keeps players (password, token, balance), transfers by request id and the
 * completed games it is given, and refuses a wrong brand id or API key (HTTP 401) and a withdrawal
 * beyond the balance. Its port, brand and key come from live/hb-config.properties.
 */
public class HbStub {

    private static HttpServer server;

    private static String brandId;

    private static String apiKey;

    private static final Map<String, Player> PLAYERS = new HashMap<>();

    /**
     * The request ids of the transfers done.
     */
    private static final Set<String> TRANSFERS = new HashSet<>();

    private static final List<JSONObject> GAMES = new ArrayList<>();

    private static class Player {
        String password;
        String token;
        /**
         * Starts at a plain 0, answered without a decimal part.
         */
        BigDecimal balance = BigDecimal.ZERO;
    }

    /**
     * Starts the stand-in once; later calls do nothing.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = HbStub.class.getClassLoader().getResourceAsStream("live/hb-config.properties")) {
            settings.load(in);
            brandId = settings.getProperty("hb.brandid");
            apiKey = settings.getProperty("hb.api.key");
            URI operate = URI.create(settings.getProperty("hb.operateapi.host"));
            server = HttpServer.create(new InetSocketAddress("localhost", operate.getPort()), 0);
            server.createContext(operate.getPath() + "/", HbStub::handle);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("HB stand-in cannot start", e);
        }
    }

    /**
     * Puts a player that already exists at HB under the given password (test set-up).
     */
    public static synchronized void putPlayer(String username, String password) {
        PLAYERS.computeIfAbsent(username, k -> new Player()).password = password;
    }

    public static synchronized String getPassword(String username) {
        Player player = PLAYERS.get(username);
        return player == null ? null : player.password;
    }

    /**
     * Gives the server a completed game (fields as GetBrandCompletedGameResults lists them).
     */
    public static synchronized void addCompletedGame(JSONObject game) {
        GAMES.add(game);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        JSONObject req = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object answer;
        int status = 200;
        if (req == null || !brandId.equals(req.getString("BrandId")) || !apiKey.equals(req.getString("APIKey"))) {
            status = 401;
            answer = Map.of("Message", "Wrong brand id or API key");
        } else {
            answer = answer(method, req);
            if (answer == null) {
                status = 404;
                answer = Map.of("Message", "No such method: " + method);
            }
        }
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object answer(String method, JSONObject req) {
        String username = req.getString("Username");
        Player player = PLAYERS.get(username);
        Map<String, Object> resp = new HashMap<>();
        switch (method) {
            case "LoginOrCreatePlayer":
                boolean created = player == null;
                if (created) {
                    player = new Player();
                    player.password = req.getString("Password");
                    PLAYERS.put(username, player);
                }
                boolean authenticated = player.password.equals(req.getString("Password"));
                if (authenticated && player.token == null) {
                    player.token = UUID.randomUUID().toString();
                }
                resp.put("PlayerCreated", created);
                resp.put("Authenticated", authenticated);
                resp.put("Token", authenticated ? player.token : null);
                return resp;
            case "QueryPlayer":
                resp.put("Found", player != null);
                resp.put("RealBalance", player == null ? null : player.balance);
                return resp;
            case "DepositPlayerMoney":
            case "WithdrawPlayerMoney":
                // A withdrawal comes with a negative amount; the balance may not go below zero.
                BigDecimal amount = new BigDecimal(req.getString("Amount"));
                boolean ok = player != null && player.balance.add(amount).signum() >= 0;
                if (ok) {
                    player.balance = player.balance.add(amount);
                    TRANSFERS.add(req.getString("RequestId"));
                }
                resp.put("Success", ok);
                return resp;
            case "QueryTransfer":
                resp.put("Success", TRANSFERS.contains(req.getString("RequestId")));
                return resp;
            case "UpdatePlayerPassword":
                if (player != null) {
                    player.password = req.getString("NewPassword");
                }
                resp.put("Success", player != null);
                return resp;
            case "GetBrandCompletedGameResults":
                // Times are compared as text, so both sides use one fixed-width format.
                String from = req.getString("DtStartUTC");
                String to = req.getString("DtEndUTC");
                List<JSONObject> games = new ArrayList<>();
                for (JSONObject game : GAMES) {
                    String completed = game.getString("DtCompleted");
                    if (completed.compareTo(from) >= 0 && completed.compareTo(to) <= 0) {
                        games.add(game);
                    }
                }
                return games;
            default:
                return null;
        }
    }
}
