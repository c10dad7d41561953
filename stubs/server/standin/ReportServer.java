/*
 * Stand-in for the statistics library's report server (sdk-report.example): /log/time, /log/config and
 * /log/batch, each taking a gzipped JSON body and answering gzipped JSON computed from the request.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ReportServer extends StandInServer {
    private static final Gson GSON = new Gson();

    private final List<Map<String, Object>> batches = new CopyOnWriteArrayList<>();
    private volatile long clockSkew;
    private volatile Map<String, String> urls;
    private volatile long logInterval = 300;

    public ReportServer() {
        super(80, "/log/time", "/log/config", "/log/batch");
    }

    /** Sets the server's clock this far from the machine's. */
    public void setClockSkew(long millis) {
        clockSkew = millis;
    }

    /** Sets the configuration that /log/config gives: the report URLs (config, batch, time) and the interval in seconds. */
    public void setConfig(Map<String, String> urls, long logIntervalSeconds) {
        this.urls = urls;
        this.logInterval = logIntervalSeconds;
    }

    /** The batches received, each as the JSON object that was sent. */
    public List<Map<String, Object>> batches() {
        return batches;
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> body = readBody(exchange);
        Map<String, Object> reply = new HashMap<>();
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/log/time")) {
            reply.put("currentTime", System.currentTimeMillis() + clockSkew);
        } else if (path.equals("/log/config")) {
            Map<String, String> set = urls;
            reply.put("urlChange", set != null && !set.equals(body.get("urls")));
            reply.put("urls", set != null ? set : body.get("urls"));
            reply.put("logInterval", logInterval);
        } else {
            batches.add(body);
            int rows = 0;
            for (String table : new String[] {"startups", "durs", "pjumps", "cevents", "crashs"}) {
                Object list = body.get(table);
                rows += list instanceof List ? ((List<?>) list).size() : 0;
            }
            reply.put("code", 0);
            reply.put("desc", "received " + rows + " rows");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        reply(exchange, 200, bytes.toByteArray());
    }

    private static Map<String, Object> readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        Map<String, Object> body = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        return body != null ? body : new HashMap<>();
    }
}
