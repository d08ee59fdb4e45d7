package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.core.env.StandardEnvironment;

/**
 * Stand-in for the esports data feed that SyncEsportsDataService pulls from: an HTTP server on this
 * machine answering the six GET paths of the sync, each with a JSON array of the rows it holds
 * (given by put); the plays only of the match results named in the matchResultsId query (a JSON
 * array of ids). Any other path answers 404. It keeps the path and query of every request it serves.
 * Its port is the one of gameplat.esports.api-base-url in application.properties.
 */
public class EsportsFeedStub {

    private static final String PREFIX = "/sports/esports/sync/";

    /**
     * The path each kind of row is served at, below PREFIX.
     */
    private static final Map<String, String> PATHS = Map.of(
            "matchType", "matchType/clientOrCenter",
            "match", "match/clientOrCenter",
            "competitionType", "competitionType/client",
            "notFinishedResults", "notFinishedResults/clientOrCenter",
            "finishedResults", "finishedResults/client",
            "competition", "competition/client");

    /**
     * The rows held, by kind and then by id.
     */
    private static final Map<String, Map<Object, JSONObject>> ROWS = new HashMap<>();

    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    /**
     * Starts the server once; later calls do nothing.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            Properties settings = new Properties();
            try (InputStream in = EsportsFeedStub.class.getResourceAsStream("/application.properties")) {
                settings.load(in);
            }
            String address = new StandardEnvironment().resolvePlaceholders(settings.getProperty("gameplat.esports.api-base-url"));
            server = HttpServer.create(new InetSocketAddress("localhost", URI.create(address).getPort()), 0);
            server.createContext("/", EsportsFeedStub::handle);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds the row (a bean or a map, with an id) under its kind, in place of the one with the same id.
     */
    public static synchronized void put(String kind, Object row) {
        JSONObject json = (JSONObject) JSON.toJSON(row);
        ROWS.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(json.get("id"), json);
    }

    /**
     * Drops every row held and every request kept.
     */
    public static synchronized void clear() {
        ROWS.clear();
        REQUESTS.clear();
    }

    /**
     * The path and query of every request served, oldest first.
     */
    public static List<String> requests() {
        return REQUESTS;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String kind = null;
        for (Map.Entry<String, String> e : PATHS.entrySet()) {
            if (path.equals(PREFIX + e.getValue())) {
                kind = e.getKey();
            }
        }
        int status = 404;
        String body = "no such path: " + path;
        if (kind != null && "GET".equals(exchange.getRequestMethod())) {
            REQUESTS.add(exchange.getRequestURI().toString());
            status = 200;
            body = JSON.toJSONString(rows(kind, exchange.getRequestURI().getRawQuery()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized List<JSONObject> rows(String kind, String query) {
        List<JSONObject> rows = new ArrayList<>(ROWS.getOrDefault(kind, Map.of()).values());
        if ("competition".equals(kind)) {
            String ids = query == null ? "[]" : URLDecoder.decode(query.replaceFirst("^matchResultsId=", ""), StandardCharsets.UTF_8);
            List<Long> wanted = JSON.parseArray(ids, Long.class);
            rows.removeIf(row -> !wanted.contains(row.getLong("resultId")));
        }
        return rows;
    }
}
