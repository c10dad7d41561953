/*
 * Common part of the stand-in servers used by tests and runs: one JDK HTTP server per port, on which each
 * stand-in mounts the paths the code calls. The code's own URLs reach it through stubs/hosts.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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

public abstract class StandInServer implements HttpHandler {
    private static final Map<Integer, HttpServer> SERVERS = new HashMap<>();
    private static final Map<Integer, Integer> MOUNTED = new HashMap<>();

    private final int port;
    private final String[] paths;
    private boolean started;

    protected StandInServer(int port, String... paths) {
        this.port = port;
        this.paths = paths;
    }

    public void start() throws IOException {
        synchronized (SERVERS) {
            HttpServer server = SERVERS.get(port);
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress(port), 0);
                server.start();
                SERVERS.put(port, server);
            }
            for (String path : paths) {
                server.createContext(path, this);
            }
            MOUNTED.merge(port, 1, Integer::sum);
            started = true;
        }
    }

    public void stop() {
        synchronized (SERVERS) {
            if (!started) {
                return;
            }
            started = false;
            HttpServer server = SERVERS.get(port);
            for (String path : paths) {
                server.removeContext(path);
            }
            if (MOUNTED.merge(port, -1, Integer::sum) == 0) {
                server.stop(0);
                SERVERS.remove(port);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    protected abstract void serve(HttpExchange exchange) throws IOException;

    protected static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    protected static void reply(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** The request's query parameters, decoded. */
    protected static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    protected static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
