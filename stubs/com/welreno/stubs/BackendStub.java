/*
 * STAND-IN for the app's backend, which can't be had here. A small working HTTP server (JDK only)
 * written from the app's repository calls: it opens anonymous sessions, keeps what each user
 * sends (why, plan, pros and cons, reto, reports, partner), answers home from it (always the
 * free plan: nothing here is paid) and serves update files from a folder.
 *
 *   java stubs/com/welreno/stubs/BackendStub.java [port] [update folder]      (defaults: 8787, ./updates)
 */
package com.welreno.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

    /** One anonymous user: when the session opened and the bodies last sent per path. */
    static final class User {
        final String id = UUID.randomUUID().toString();
        final long createdAt = System.currentTimeMillis();
        final Map<String, String> stored = new ConcurrentHashMap<>();
        final List<String> reports = new ArrayList<>();
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        Path updates = Path.of(args.length > 1 ? args[1] : "updates");
        start(port, updates);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port, Path updates) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update/", exchange -> serveFile(exchange, updates));
        server.createContext("/", BackendStub::handle);
        server.start();
        return server;
    }

    /** What the user with this token last sent to path, or null. */
    public static String stored(String token, String path) {
        User user = USERS.get(token);
        return user == null ? null : user.stored.get(path);
    }

    /** The reports the user with this token sent, oldest first. */
    public static List<String> reports(String token) {
        User user = USERS.get(token);
        return user == null ? List.of() : List.copyOf(user.reports);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (method.equals("POST") && path.equals("auth/anonymous")) {
            User user = new User();
            String token = UUID.randomUUID().toString();
            USERS.put(token, user);
            answer(exchange, 200, "{\"userId\":\"" + user.id + "\",\"token\":\"" + token + "\"}");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        User user = USERS.get(token);
        if (user == null) {
            answer(exchange, 401, "{\"error\":\"unknown session\"}");
            return;
        }
        switch (method + " " + path) {
            case "GET home" -> {
                long days = (System.currentTimeMillis() - user.createdAt) / 86_400_000L;
                answer(exchange, 200, "{\"name\":\"\",\"plan\":\"free\",\"daysClean\":" + days + "}");
            }
            case "PUT why", "PUT plan", "PUT pros-contras", "PUT reto", "POST partner", "POST protection/disable" -> {
                user.stored.put(path, body);
                answer(exchange, 200, "{}");
            }
            case "DELETE reto", "DELETE partner" -> {
                user.stored.remove(path);
                answer(exchange, 200, "{}");
            }
            case "POST reports" -> {
                synchronized (user.reports) { user.reports.add(body); }
                answer(exchange, 200, "{}");
            }
            case "DELETE account" -> {
                USERS.remove(token);
                answer(exchange, 200, "{}");
            }
            default -> answer(exchange, 404, "{\"error\":\"no such call\"}");
        }
    }

    private static void serveFile(HttpExchange exchange, Path folder) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/update/".length());
        Path file = folder.resolve(name);
        if (!Files.isRegularFile(file)) {
            answer(exchange, 404, "{\"error\":\"no such file\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
