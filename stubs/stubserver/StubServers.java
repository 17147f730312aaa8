/*
 * Stand-in servers for this machine: the app's own server (AppServer) and Google's web services
 * (GoogleServices), on one HTTP port on the loopback address. start() points the app's two
 * settings at them: "cyrelia.server" (APIClient) and "google.base.url" (APIClientGoogle, PlaceAPI).
 * A test can make a path fail, as a server in trouble does (failures).
 */
package stubserver;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServers {

    private static HttpServer server;
    /** The app's server, for tests that play the driver's side. */
    public static AppServer app;
    /** Paths a test makes fail: the HTTP status to answer with, or -1 to drop the connection. */
    public static final Map<String, Integer> failures = new ConcurrentHashMap<>();

    /** Starts the servers once; later calls leave them running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        app = new AppServer("stubs/data");
        Filter failing = new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                Integer failure = failures.get(exchange.getRequestURI().getPath());
                if (failure == null) {
                    chain.doFilter(exchange);
                } else if (failure < 0) {
                    exchange.close();
                } else {
                    reply(exchange, failure, "{}");
                }
            }

            @Override
            public String description() {
                return "failures";
            }
        };
        server.createContext("/", app).getFilters().add(failing);
        server.createContext("/maps/api/", new GoogleServices("stubs/data/places.csv")).getFilters().add(failing);
        server.start();
        String host = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        System.setProperty("cyrelia.server", host + "/");
        System.setProperty("google.base.url", host);
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Decodes "a=1&b=2" as sent in a form body or a query string. */
    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Great-circle distance in metres. */
    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
