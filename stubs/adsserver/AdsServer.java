/*
 * Stand-in for the maker's ads and login server, which can't be had here: the JDK's HTTP server on
 * this machine's loopback. POST auth/login hands out a fresh token for the account it was started
 * with and refuses any other; GET ads/{packageName} answers 401 without a token it handed out, and
 * else the ads list of a data file (stubs/ads.json).
 */
package adsserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdsServer {

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public AdsServer(int port, final String email, final String password, final File adsFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/auth/login", exchange -> {
            Map<?, ?> credentials = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            if (credentials != null && email.equals(credentials.get("email")) && password.equals(credentials.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                send(exchange, 200, "{\"token\": \"" + token + "\"}");
            } else {
                send(exchange, 401, "{}");
            }
        });
        server.createContext("/ads/", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null && tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
                send(exchange, 200, new String(Files.readAllBytes(adsFile.toPath()), StandardCharsets.UTF_8));
            } else {
                send(exchange, 401, "{}");
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
