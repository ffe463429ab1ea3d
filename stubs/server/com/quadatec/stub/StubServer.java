// Stand-in for the business's HTTP server, which cannot be had here: plain JDK HttpServer on
// 127.0.0.1 with in-memory state seeded by Data. Each area of the app registers its handlers in
// its own *Routes class; every reply is computed from the request and the state.
package com.quadatec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /**
     * One request: method, path, the query and form parameters merged, the signed-in user (from
     * the Authorization header; null without a valid token) and the state to answer from.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Data.User user;
        public final Data data;

        Request(String method, String path, Map<String, String> params, Data.User user, Data data) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.user = user;
            this.data = data;
        }

        /** The parameter, trimmed; "" when absent. */
        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    /** Answers one path; returns the JSON text, or throws Refused for an HTTP error. */
    public interface Route {
        String handle(Request request) throws Exception;
    }

    /** An HTTP error status with its text. */
    public static class Refused extends RuntimeException {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private Data data = new Data();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        StartRoutes.register(this);
        RetailerRoutes.register(this);
        DrawerRoutes.register(this);
        ImpsRoutes.register(this);
        MasterRoutes.register(this);
        ApiRoutes.register(this);
    }

    /** Registers the handler of a path, given without the leading "/" as ServerUtils spells it. */
    public void route(String path, Route route) {
        routes.put("/" + path.replaceAll("\\?$", "").toLowerCase(), route);
    }

    /** The state now. */
    public synchronized Data data() {
        return data;
    }

    /** The raw query string of the last request to the path (as ServerUtils spells it), or null. */
    public synchronized String query(String path) {
        return queries.get("/" + path.replaceAll("\\?$", "").toLowerCase());
    }

    /** Forgets all changes: back to the seed data, no one signed in. */
    public synchronized void reset() {
        data = new Data();
        queries.clear();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app joins its paths to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String path = exchange.getRequestURI().getPath().toLowerCase();
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Route route = routes.get(path);
            if (route == null) {
                throw new Refused(404, "no handler for " + path);
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                queries.put(path, exchange.getRequestURI().getRawQuery());
                reply = route.handle(new Request(exchange.getRequestMethod(), path, params, data.userOfToken(auth), data));
            }
        } catch (Refused e) {
            status = e.status;
            reply = "{\"Message\":\"" + e.getMessage() + "\"}";
        } catch (Exception e) {
            status = 500;
            reply = "{\"Message\":\"" + e + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the stand-in on the port given (default 8080) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("Server stand-in answering on " + stub.baseUrl());
    }
}
