/*
 * Stand-in for the game server's purchase check (mobileservice.gameportal.example:8088/sms/checkreturn.aspx),
 * a billing stand-in: a purchase has not arrived unless the test's own call marks its serial as paid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer extends StandInServer {
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicInteger checks = new AtomicInteger();

    public GameServer() {
        super(8088, "/sms/checkreturn.aspx");
    }

    public void markPaid(String serial) {
        paid.add(serial);
    }

    public int checks() {
        return checks.get();
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        checks.incrementAndGet();
        String number = query(exchange).get("number");
        if (number == null || number.isEmpty()) {
            reply(exchange, 200, "number missing");
        } else if (paid.contains(number)) {
            reply(exchange, 200, "1<br>充值到账<br>返回正确，可以正常使用。");
        } else {
            reply(exchange, 200, "0<br>此次请求没有内容<br>");
        }
    }
}
