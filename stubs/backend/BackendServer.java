/*
 * Stand-in for the app's backend, which is not to be had here: a small HTTP server on this machine
 * answering the two APIs the app calls, from the data in data.json beside this file, and serving
 * the files in files/ (the update package, the bar icons). Success is 2xx with the data as body.
 *   GET gbs/api/appVersion/version?version=V&deviceType=D
 *       the newest release for device D newer than V: {updateUrl, forceUpdate, detail}, else empty
 *   GET gbs/api/customer/bottom/button/findByTenantId?tenantId=T   (header token)
 *       the tenant's bottom bar; 401 when the token is missing or not one of data.json's tokens
 * Relative links in the data are answered as links to this server.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private final File dataDir;
    private final HttpServer server;

    /**
     * Starts on 127.0.0.1:port (0 picks a free port)
     */
    public BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gbs/api/appVersion/version", exchange -> answer(exchange, version(exchange)));
        server.createContext("/gbs/api/customer/bottom/button/findByTenantId", exchange -> answer(exchange, bottomBar(exchange)));
        server.createContext("/files/", exchange -> {
            File file = new File(new File(dataDir, "files"), new File(exchange.getRequestURI().getPath()).getName());
            answer(exchange, file.isFile() ? new Answer(200, Files.readAllBytes(file.toPath())) : new Answer(404, new byte[0]));
        });
        server.start();
    }

    /**
     * The base URL the app's NetworkConfig host is pointed at, ending in /
     */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private Answer version(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        int version = Integer.parseInt(query.getOrDefault("version", "0"));
        JSONObject newest = null;
        for (Object item : data().getJSONArray("releases")) {
            JSONObject release = (JSONObject) item;
            if (release.getString("deviceType").equals(query.get("deviceType")) && release.getIntValue("version") > version
                    && (newest == null || release.getIntValue("version") > newest.getIntValue("version"))) {
                newest = release;
            }
        }
        if (newest == null) {
            return new Answer(200, new byte[0]);
        }
        JSONObject body = new JSONObject();
        body.put("updateUrl", link(exchange, newest.getString("updateUrl")));
        body.put("forceUpdate", newest.getBooleanValue("forceUpdate"));
        body.put("detail", newest.getString("detail"));
        return new Answer(200, body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private Answer bottomBar(HttpExchange exchange) throws IOException {
        JSONObject data = data();
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || !data.getJSONArray("tokens").contains(token)) {
            return new Answer(401, "{\"message\":\"token invalid\"}".getBytes(StandardCharsets.UTF_8));
        }
        JSONArray bar = data.getJSONObject("bottomBars").getJSONArray(query(exchange).get("tenantId"));
        JSONArray body = new JSONArray();
        if (bar != null) {
            for (Object item : bar) {
                JSONObject entry = (JSONObject) ((JSONObject) item).clone();
                entry.put("url", link(exchange, entry.getString("url")));
                entry.put("defaultImageUrl", link(exchange, entry.getString("defaultImageUrl")));
                body.add(entry);
            }
        }
        return new Answer(200, body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject data() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
    }

    private static String link(HttpExchange exchange, String url) {
        return url == null || url.contains("://") ? url : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + url;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static class Answer {
        final int code;
        final byte[] body;

        Answer(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }
}
