/*
 * Stand-in for the LeanCloud server, which can't be had here; see README. A loopback HTTP server
 * for the requests the real LeanCloud client sends for SMS login and the gameData class: it keeps
 * an SMS outbox (the last code sent to each number) and the objects in memory.
 */
package org.cocos2dx.cpp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class LeanCloudServer {
    private static final String CLASSES = "/1.1/classes/";

    private static LeanCloudServer instance;

    private final Map<String, String> outbox = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> classes = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;
    private boolean down;

    /** Starts the server at the given address once for the JVM; each later call empties it. */
    public static synchronized LeanCloudServer start(String url) throws IOException {
        if (instance == null) {
            instance = new LeanCloudServer();
            URI uri = URI.create(url);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            server.createContext("/", instance::handle);
            server.start();
        }
        synchronized (instance) {
            instance.outbox.clear();
            instance.classes.clear();
            instance.down = false;
        }
        return instance;
    }

    /** While down, every request is answered with an error, as an unreachable server would be. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    /** The last SMS code sent to this number, or null. */
    public synchronized String outbox(String phone) {
        return outbox.get(phone);
    }

    /** The objects of a class, as stored. */
    public synchronized List<JSONObject> objects(String className) {
        return new ArrayList<>(table(className).values());
    }

    /** Stores an object as a client's create would; returns its objectId. */
    public synchronized String create(String className, JSONObject fields) throws JSONException {
        String id = String.format(Locale.ROOT, "%024x", nextId++);
        fields.put("objectId", id).put("createdAt", now()).put("updatedAt", now());
        table(className).put(id, fields);
        return id;
    }

    private Map<String, JSONObject> table(String className) {
        return classes.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = answer(exchange.getRequestMethod(), exchange.getRequestURI(),
                        body.isEmpty() ? new JSONObject() : new JSONObject(body));
            }
            status = reply.has("error") ? 400 : "POST".equals(exchange.getRequestMethod()) && reply.has("objectId") ? 201 : 200;
        } catch (JSONException e) {
            status = 400;
            reply = error(107, "Malformed json object.");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, URI uri, JSONObject body) throws JSONException {
        String path = uri.getPath();
        if (down) {
            return error(1, "Internal server error.");
        }
        if (path.equals("/1.1/requestSmsCode") && method.equals("POST")) {
            String phone = body.optString("mobilePhoneNumber");
            if (!phone.matches("1\\d{10}")) {
                return error(127, "无效的手机号码");
            }
            outbox.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
            return new JSONObject();
        }
        if (path.startsWith("/1.1/verifySmsCode/") && method.equals("POST")) {
            String code = path.substring("/1.1/verifySmsCode/".length());
            if (!code.equals(outbox.get(body.optString("mobilePhoneNumber")))) {
                return error(603, "无效的短信验证码");
            }
            return new JSONObject();
        }
        if (!path.startsWith(CLASSES)) {
            return error(404, "Unknown path " + path);
        }
        String[] parts = path.substring(CLASSES.length()).split("/");
        Map<String, JSONObject> table = table(parts[0]);
        if (parts.length == 1 && method.equals("POST")) {
            String id = create(parts[0], body);
            return new JSONObject().put("objectId", id).put("createdAt", table.get(id).get("createdAt"));
        }
        // A query here only filters by where; limit, order, skip and keys are ignored, while
        // LeanCloud honours them.
        if (parts.length == 1 && method.equals("GET")) {
            JSONObject where = new JSONObject(query(uri, "where", "{}"));
            JSONArray results = new JSONArray();
            for (JSONObject object : table.values()) {
                if (matches(object, where)) {
                    results.put(object);
                }
            }
            return new JSONObject().put("results", results);
        }
        JSONObject object = parts.length == 2 ? table.get(parts[1]) : null;
        if (object == null || !method.equals("PUT")) {
            // A GET or DELETE of one object also gets error 101 here, though LeanCloud returns or
            // deletes the object.
            return error(101, "Object not found.");
        }
        // Body fields are stored as sent, so an operation such as {"__op":"Increment"} is kept as
        // a plain value, unlike LeanCloud, which applies it.
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            object.put(key, body.get(key));
        }
        object.put("updatedAt", now());
        return new JSONObject().put("updatedAt", object.get("updatedAt"));
    }

    /**
     * Each where value is compared to the stored field with equals, so only exact values match. An
     * operator object such as {"$gt": 1} never matches, because JSONObject does not override
     * equals, unlike LeanCloud, which evaluates the operator.
     */
    private static boolean matches(JSONObject object, JSONObject where) throws JSONException {
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!where.get(key).equals(object.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static String query(URI uri, String name, String fallback) {
        String raw = uri.getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return fallback;
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject(Map.of("code", code, "error", message));
    }
}
