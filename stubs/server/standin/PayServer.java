/*
 * Stand-in for the TV pay library's servers: the dev server's setting (service.devstore.example) and the
 * pay server's API (hades.paystore.example/hades/api). A billing stand-in: every order stays unpaid, and
 * only the test's own calls mark an order paid or a product bought. Replies under the pay server's custom
 * rules are {"code":200,"msg":"ok","entity":...}, or another code with its message.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayServer extends StandInServer {
    private static final Gson GSON = new Gson();

    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, String[]> products = new HashMap<>();
    private final List<Map<String, String>> paymentTypes = new ArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private int nextOrder = 1000;

    public PayServer() {
        super(80, "/tvstore-tv-service/api/tvservice/dev/setting", "/hades/api/");
    }

    /** Offers a payment way on the ways page, after those offered before. */
    public synchronized void offerPaymentType(String channelCode, String typeCode, String name) {
        Map<String, String> type = new LinkedHashMap<>();
        type.put("channelCode", channelCode);
        type.put("typeCode", typeCode);
        type.put("name", name);
        paymentTypes.add(type);
    }

    /** A store product, sold by sku. */
    public synchronized void addProduct(String sku, String name, String price) {
        products.put(sku, new String[] {name, price});
    }

    /** An order the user made earlier, not paid yet; returns its number. */
    public synchronized String createOrder(String username, String sku, String param1) {
        return newOrder(username, sku, sku, "1.00", 1, param1);
    }

    /** The test's own call: the order is paid (CG, charged). */
    public synchronized void markPaid(String orderNumber) {
        orders.get(orderNumber).put("orderStatus", "CG");
    }

    /** The test's own call: the user has bought the product (a completed order). */
    public synchronized void markBought(String username, String sku) {
        orders.get(createOrder(username, sku, null)).put("orderStatus", "OC");
    }

    public synchronized String status(String orderNumber) {
        return (String) orders.get(orderNumber).get("orderStatus");
    }

    /** The number of the order made last, or null. */
    public synchronized String lastOrderNumber() {
        String last = null;
        for (String number : orders.keySet()) {
            last = number;
        }
        return last;
    }

    /** The paths requested, in order. */
    public List<String> requests() {
        return requests;
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> params = query(exchange);
        params.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        if (path.startsWith("/tvstore-tv-service/")) {
            String appKey = params.get("appKey");
            Map<String, String> devInfo = new HashMap<>();
            devInfo.put("callback", appKey == null || appKey.isEmpty() ? "" : "http://localhost/pay/callback/" + appKey);
            reply(exchange, 200, GSON.toJson(devInfo));
            return;
        }
        switch (path.substring("/hades/api".length())) {
            case "/paymentTypes":
                ok(exchange, paymentTypes);
                break;
            case "/order/product":
                orderProduct(exchange, params);
                break;
            case "/order/status":
                List<Map<String, Object>> states = new ArrayList<>();
                for (String number : params.getOrDefault("orderNumbers", "").split(",")) {
                    if (orders.containsKey(number)) {
                        Map<String, Object> state = new HashMap<>();
                        state.put("orderNumber", number);
                        state.put("status", orders.get(number).get("orderStatus"));
                        states.add(state);
                    }
                }
                ok(exchange, Map.of("orders", states));
                break;
            case "/order/completion":
                Map<String, Object> order = orders.get(params.get("orderNumber"));
                if (order == null) {
                    error(exchange, 404, "no such order");
                } else {
                    if ("CG".equals(order.get("orderStatus"))) {
                        order.put("orderStatus", "OC");
                    }
                    ok(exchange, "ok");
                }
                break;
            case "/order/list":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> each : orders.values()) {
                    if (each.get("username").equals(params.get("username")) && (params.get("orderStatus") == null
                            || params.get("orderStatus").equals(each.get("orderStatus")))) {
                        list.add(each);
                    }
                }
                Map<String, Object> checkOrder = new HashMap<>();
                checkOrder.put("username", params.get("username"));
                checkOrder.put("orders", list);
                ok(exchange, checkOrder);
                break;
            case "/consumer/hasbuy":
                boolean hasBuy = false;
                for (Map<String, Object> each : orders.values()) {
                    hasBuy |= each.get("username").equals(params.get("username")) && each.get("sku").equals(params.get("sku"))
                            && Arrays.asList("CG", "OC").contains(each.get("orderStatus"));
                }
                ok(exchange, Map.of("hasBuy", hasBuy));
                break;
            default:
                reply(exchange, 404, "no such path");
        }
    }

    private void orderProduct(HttpExchange exchange, Map<String, String> params) throws IOException {
        String sku = params.get("sku") != null ? params.get("sku") : params.get("externalProductId");
        String[] product = products.get(sku);
        String name = params.getOrDefault("marketName", product != null ? product[0] : null);
        String price = params.getOrDefault("price", product != null ? product[1] : null);
        if (name == null || price == null) {
            error(exchange, 404, "unknown product " + sku);
            return;
        }
        int quantity = Integer.parseInt(params.getOrDefault("quantity", "1"));
        String number = newOrder(params.get("username"), sku, name, price, quantity, params.get("param1"));
        Map<String, Object> signed = new HashMap<>();
        signed.put("orderNumber", number);
        signed.put("qrCode", "http://hades.paystore.example/qr/" + number);
        signed.put("marketName", name);
        signed.put("price", price);
        signed.put("quantity", quantity);
        signed.put("totalAmount", new BigDecimal(price).multiply(BigDecimal.valueOf(quantity)).toPlainString());
        signed.put("username", params.get("username"));
        signed.put("thumbnail", params.getOrDefault("productImg", ""));
        ok(exchange, signed);
    }

    private String newOrder(String username, String sku, String name, String price, int quantity, String param1) {
        String number = "SO" + nextOrder++;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNumber", number);
        order.put("orderStatus", "N");
        order.put("username", username);
        order.put("sku", sku);
        order.put("marketName", name);
        order.put("price", price);
        order.put("quantity", quantity);
        order.put("param1", param1);
        orders.put(number, order);
        return number;
    }

    private static void ok(HttpExchange exchange, Object entity) throws IOException {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("code", 200);
        envelope.put("msg", "ok");
        envelope.put("entity", entity);
        reply(exchange, 200, GSON.toJson(envelope));
    }

    private static void error(HttpExchange exchange, int code, String msg) throws IOException {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        reply(exchange, 200, GSON.toJson(envelope));
    }
}
