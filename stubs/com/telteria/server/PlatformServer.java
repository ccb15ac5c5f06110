package com.telteria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the platform's account and order server: a small HTTP server on loopback that
 * answers DwUnionPlats' form posts with {'}-separated columns. Point the code at it with
 * System.setProperty(DwUnionPlats.dw_api_uri_property, server.getUri()).
 * - platssdk.login: ok100{'}user id{'}token, one user id for each plat_uid;
 * - platssdk.order.new: ok100{'}a new trade number;
 * - platssdk.order.verify: ok100 for an order of this server that YSDK's billing recorded as paid,
 *   -103 for an unknown order, -106 for an unpaid one;
 * - platssdk.qq.giftaward: ok100;
 * a request that lacks what its action needs gets -100 alone.
 */
public class PlatformServer implements HttpHandler {

    private static final String OK = "ok100";
    private static final String COLUMN = "{'}";
    private static final String MISSING = "-100";

    private final HttpServer server;
    private final Map<String, Long> userIds = new HashMap<String, Long>();
    private final Set<String> orders = new HashSet<String>();
    private final String orderPrefix = "DW" + System.currentTimeMillis();
    private long nextUserId = 10001;
    private int nextOrder = 1;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getUri() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/api.php";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] reply = answer(readForm(exchange.getRequestBody())).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private synchronized String answer(Map<String, String> form) {
        String app = String.valueOf(form.get("app"));
        if (app.equals("platssdk.login") && has(form, "plat_uid", "plat_token")) {
            Long userId = userIds.get(form.get("plat_uid"));
            if (userId == null) {
                userId = nextUserId++;
                userIds.put(form.get("plat_uid"), userId);
            }
            return OK + COLUMN + userId + COLUMN + UUID.randomUUID().toString().replace("-", "");
        }
        if (app.equals("platssdk.order.new") && has(form, "uname", "money", "openkey")) {
            String tradeNo = orderPrefix + (nextOrder++);
            orders.add(tradeNo);
            return OK + COLUMN + tradeNo;
        }
        if (app.equals("platssdk.order.verify") && has(form, "orderid", "openid", "openkey", "paytoken")) {
            if (!orders.contains(form.get("orderid"))) {
                return "-103";
            }
            return YSDKApi.paidOrders.contains(form.get("orderid")) ? OK : "-106";
        }
        if (app.equals("platssdk.qq.giftaward") && has(form, "openid", "openkey")) {
            return OK;
        }
        return MISSING;
    }

    private static boolean has(Map<String, String> form, String... names) {
        for (String name : names) {
            String value = form.get(name);
            if (value == null || value.length() == 0) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
