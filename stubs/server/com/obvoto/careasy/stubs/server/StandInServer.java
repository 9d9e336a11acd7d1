// Stand-in for the app's backend server (not served): a JDK HttpServer on this machine with an in-memory store seeded from stubs/server/seed.json.
package com.obvoto.careasy.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Backend stand-in: the app's own server, run on this machine (plain JDK HttpServer, no Android)
 * for the tests and the start command. It keeps an in-memory {@link Store} seeded from one data
 * file (stubs/server/seed.json, or the file named by the system property careasy.seed) and has one
 * handler per endpoint path, routed by the path part of the app's URL constants. Answers use the
 * envelope the app reads: {"result": "success" | other, "message": text, "model": JSON string}.
 * An unknown path answers 404 with a non-success envelope. Starting it sets the system property
 * careasy.server (read by ServerConfig) to its address.
 */
public class StandInServer {

    public static final String SEED_PROPERTY = "careasy.seed";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StandInServer running;

    /** One endpoint: does its work on the store and gives the answer. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    /** One request: its path, its parameters (query and form), its session. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final Map<String, Object> session;
        public final Store store;
        public final String baseUrl;

        Call(String path, Map<String, String> params, Map<String, String> headers, Map<String, Object> session,
             Store store, String baseUrl) {
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.session = session;
            this.store = store;
            this.baseUrl = baseUrl;
        }

        /** A parameter, or "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The first non-empty parameter among these names, or the same-named login header. */
        public String any(String... names) {
            for (String name : names) {
                if (!param(name).isEmpty()) {
                    return param(name);
                }
            }
            for (String name : names) {
                String value = headers.get(name.toLowerCase());
                if (value != null && !value.isEmpty()) {
                    return value;
                }
            }
            return "";
        }

        /** The logged-in user: by the authId/userId parameters, else the session's login. */
        public Store.User user() {
            String id = any("authId", "auth_id", "userId", "userid");
            Store.User user = id.isEmpty() ? null : store.user(id);
            if (user == null && session.get("userId") != null) {
                user = store.user((String) session.get("userId"));
            }
            return user;
        }

        /** The user's membership in the organisation named by the call, else the default one. */
        public Store.Membership membership(Store.User user) {
            if (user == null) {
                return null;
            }
            String authId = any("authId", "auth_id");
            Store.Membership m = authId.isEmpty() ? null : user.membership(authId);
            if (m == null) {
                String organId = any("organId", "organid", "fromOrganId");
                m = organId.isEmpty() ? null : user.membership(organId);
            }
            if (m == null && session.get("authId") != null) {
                m = user.membership((String) session.get("authId"));
            }
            return m != null ? m : user.defaultMembership();
        }
    }

    /** An answer: an envelope, or raw content (images, XML). */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply success(Object model) {
            return envelope(200, "success", "操作成功", model, null);
        }

        public static Reply success(String message, Object model) {
            return envelope(200, "success", message, model, null);
        }

        /** Success with more top-level fields beside the envelope (the login answer). */
        public static Reply successFlat(String message, Object model, Map<String, ?> fields) {
            return envelope(200, "success", message, model, fields);
        }

        public static Reply fail(String message) {
            return envelope(200, "fail", message, null, null);
        }

        public static Reply notFound(String path) {
            return envelope(404, "error", "未找到接口: " + path, null, null);
        }

        public static Reply raw(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        static Reply envelope(int status, String result, String message, Object model, Map<String, ?> fields) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("result", result);
            json.put("message", message);
            if (fields != null) {
                json.putAll(fields);
            }
            if (model != null) {
                json.put("model", model instanceof String ? model : GSON.toJson(model));
            }
            return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Store store;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final String baseUrl;

    private StandInServer(Store store, int port) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        AccountHandlers.register(this);
        HomeHandlers.register(this);
        OrderHandlers.register(this);
        ApplyHandlers.register(this);
        PersonalCarHandlers.register(this);
        PortalHandlers.register(this);
        PluginHandlers.register(this);
        PersonalHandlers.register(this);
        RefuelHandlers.register(this);
        BusHandlers.register(this);
        MineHandlers.register(this);
        StatisticsHandlers.register(this);
        DispatchHandlers.register(this);
        RentOrderHandlers.register(this);
        StatusHandlers.register(this);
        DiaoboHandlers.register(this);
        TaskHandlers.register(this);
        CheckHandlers.register(this);
        WeibaoHandlers.register(this);
        ReimburseHandlers.register(this);
        MessageHandlers.register(this);
        WorkbenchHandlers.register(this);
        CarSupplementHandlers.register(this);
    }

    /**
     * Adds the handler of one endpoint path (the path part of the app's URL constant); one handler a
     * path. A path ending in "/*" serves every path under it that has no handler of its own.
     */
    public void route(String path, Endpoint endpoint) {
        if (routes.putIfAbsent(path, endpoint) != null) {
            throw new IllegalStateException("Two handlers for " + path);
        }
    }

    /** Starts the stand-in on this port (0: any free port) with a fresh store from the seed file. */
    public static synchronized StandInServer start(int port) throws IOException {
        stop();
        Path seed = Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED));
        StandInServer instance = new StandInServer(Store.load(seed), port);
        instance.server.start();
        System.setProperty("careasy.server", instance.baseUrl);
        running = instance;
        return instance;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static synchronized StandInServer get() {
        return running;
    }

    /** JSON text of a value, as the envelope's model and the login result's nested fields carry it. */
    public static String json(Object value) {
        return GSON.toJson(value);
    }

    public Store getStore() {
        return store;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("multipart/")) { params.put("multipart", new String(body, StandardCharsets.ISO_8859_1)); }
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            Map<String, Object> session = session(exchange);
            // the app goes on sending its login's membership as headers after it switches
            // organisation: they stand for the membership that the session's login or switch chose
            Store.User login = session.get("authId") == null ? null : store.user((String) session.get("authId"));
            Store.Membership current = login == null ? null : login.membership((String) session.get("authId"));
            if (current != null) {
                headers.replace("auth_id", current.authId);
                headers.replace("organid", current.organId);
                headers.replace("deptid", current.deptId);
            }
            Endpoint endpoint = routes.get(path);
            for (int cut = path.lastIndexOf('/'); endpoint == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
                endpoint = routes.get(path.substring(0, cut + 1) + "*");
            }
            if (endpoint == null) {
                reply = Reply.notFound(path);
            } else {
                reply = endpoint.handle(new Call(path, params, headers, session, store, baseUrl));
            }
        } catch (Exception e) {
            reply = Reply.envelope(500, "error", "服务器错误: " + e, null, null);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Map<String, Object> session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> session = new ConcurrentHashMap<>();
        sessions.put(id, session);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        return session;
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Start command: java ... StandInServer [port] (default 8090); runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StandInServer server = start(port);
        System.out.println("Stand-in server on " + server.getBaseUrl());
    }
}
