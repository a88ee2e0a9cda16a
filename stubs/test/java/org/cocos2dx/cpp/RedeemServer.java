/*
 * Stand-in for the game's redeem-code server, which can't be had here; see README. A loopback
 * HTTP server answering POST {appName, redeemCode} with one line of JSON: resultCode "0" and the
 * code's type for a known unused code (then used), another resultCode and a message otherwise.
 */
package org.cocos2dx.cpp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RedeemServer {
    private final HttpServer server;
    private final Map<String, String> types = new HashMap<>();
    private final Set<String> used = new HashSet<>();

    /** Listens at the address and path of the given URL until stop(). */
    public RedeemServer(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(uri.getPath(), this::handle);
        server.start();
    }

    /** Gives the server a code and its type, such as "3_100". */
    public synchronized void addCode(String code, String type) {
        types.put(code, type);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String code = new JSONObject(body).getString("redeemCode");
            synchronized (this) {
                if (!types.containsKey(code)) {
                    reply.put("resultCode", "1").put("message", "兑换码不存在");
                } else if (!used.add(code)) {
                    reply.put("resultCode", "2").put("message", "兑换码已使用");
                } else {
                    reply.put("resultCode", "0").put("message", "兑换成功").put("type", types.get(code));
                }
            }
        } catch (JSONException e) {
            reply = new JSONObject(Map.of("resultCode", "3", "message", "请求格式错误"));
        }
        byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 200 : 405, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
