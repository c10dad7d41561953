/*
 * Stand-in for the game's update server (update.example:8088): answers the update check with the line that
 * the run offers, and serves the apk bytes that the run publishes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateServer extends StandInServer {
    public static final String APK_URL = "http://update.example:8088/apk/landlord.apk";

    private volatile String offer = "0|#";
    private volatile byte[] apk;
    private final AtomicInteger checks = new AtomicInteger();
    private final AtomicInteger downloads = new AtomicInteger();

    public UpdateServer() {
        super(8088, "/mobileversion/default1306.aspx", "/apk/");
    }

    /** Offers a version in the line the update check parses: 1|force|versionCode|label|apkUrl|tip#. */
    public void offer(int versionCode, boolean force, String tip) {
        offer = "1|" + (force ? "1" : "0") + "|" + versionCode + "|v" + versionCode + "|" + APK_URL + "|" + tip + "#";
    }

    /** Answers the update check with this line as it is. */
    public void offerLine(String line) {
        offer = line;
    }

    /** Serves these bytes as the apk; until then the apk's path answers 404. */
    public void publishApk(byte[] bytes) {
        apk = bytes;
    }

    public int checks() {
        return checks.get();
    }

    /** Requests of the apk's path, the size probe included. */
    public int downloads() {
        return downloads.get();
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/apk/")) {
            downloads.incrementAndGet();
            byte[] bytes = apk;
            if (bytes == null) {
                reply(exchange, 404, "no such file");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                reply(exchange, 200, bytes);
            }
        } else {
            checks.incrementAndGet();
            reply(exchange, 200, offer);
        }
    }
}
