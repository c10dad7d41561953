/*
 * Stand-in for the SMS pay library's statistics server (da.stats.example/mmsdk/mmsdk): takes the usage
 * agent's logs, AES-encrypted, Base64-encoded and gzipped as the agent sends them, and keeps each one
 * read, with its func, for the run to read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StatsServer extends StandInServer {
    private static final byte[] KEY = "YOUR_AES_KEY_PLACEHOLDER".substring(0, 16).getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "0102030405060708".getBytes(StandardCharsets.US_ASCII);

    private final List<String[]> logs = new CopyOnWriteArrayList<>();

    public StatsServer() {
        super(80, "/mmsdk/mmsdk");
    }

    /** The logs received, each as {func, appkey, channel, the JSON sent}. */
    public List<String[]> logs() {
        return logs;
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String func = query.getOrDefault("func", "");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            String base64 = new String(readAll(new GZIPInputStream(exchange.getRequestBody())), StandardCharsets.UTF_8);
            String json = new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
            logs.add(new String[] {func, query.get("appkey"), query.get("channel"), json});
            reply(exchange, 200, "{\"resultcode\":0}");
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            reply(exchange, 400, "{\"resultcode\":1}");
        }
    }
}
