/*
 * Stand-in for the game's account server (a game's server is not rebuilt here): a plain HTTP
 * server on loopback. It answers every path that AccountClient posts to with {"c":0,"d":{...}},
 * or another c on a refusal, from users kept in memory; and it answers GET with the files of a
 * folder that the run gives it, as the game's resource host.
 */
package com.nordaro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves HTTP on loopback through one synchronized handler, so users and orders are touched by one
 * request at a time. GET returns a file under the given folder, or 404 when the path is not a file
 * or resolves outside that folder; other methods read the body as JSON and dispatch on the path.
 * Users sit in a map keyed by "third:<id>" or "email:<name>" and are created with uids counting up
 * from 100001 and a random token lasting 30 days. Token routes match "Bearer <token>", while
 * sign-up and password login decode a Basic header. A JSONException, from bad JSON or a missing
 * field, gives 400.
 */
public class AccountServer {
    // bind types: 1 a guest (device) account, 2 Facebook, 3 email and password
    private static final int BIND_GUEST = 1;
    private static final int BIND_FACEBOOK = 2;
    private static final int BIND_EMAIL = 3;

    private static class User {
        String uid;
        int bind;
        String token;
        long regTime;
        String device = "";
        String fbId = "";
        String fbName = "";
        String email = "";
        String password;
        long exceedTime;
    }

    private final HttpServer server;
    private final File files;
    // users by login key: "third:<id>" or "email:<name>"
    private final Map<String, User> users = new HashMap<String, User>();
    private final List<String> orders = new ArrayList<String>();
    private boolean thirdPartyPaymentOpen;
    private int nextUid = 100001;

    public AccountServer(int port, File files) throws IOException {
        this.files = files;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // Third-party payment is closed unless the run opens it.
    public synchronized void setThirdPartyPaymentOpen(boolean open) {
        thirdPartyPaymentOpen = open;
    }

    // The order ids recorded by /java/checkout/google.
    public synchronized List<String> getOrders() {
        return new ArrayList<String>(orders);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                File file = new File(files, exchange.getRequestURI().getPath());
                if (!file.getCanonicalPath().startsWith(files.getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject answer = answer(exchange.getRequestURI().getPath(), request,
                    exchange.getRequestHeaders().getFirst("Authorization"));
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, new byte[0]);
        }
    }

    private JSONObject answer(String path, JSONObject request, String authorization) throws JSONException {
        switch (path) {
            case "/java/auth/login/third": {
                int type = request.getInt("third_party_type");
                User user = findOrCreate("third:" + request.getString("third_party_id"), type == 2 ? BIND_FACEBOOK : BIND_GUEST);
                user.device = request.optString("device_id");
                if (type == 2) {
                    user.fbId = request.getString("third_party_id");
                    user.fbName = request.getString("third_party_name");
                }
                return ok(account(user));
            }
            case "/app_user_v2/login_instant_game":
                return ok(account(findOrCreate("third:" + request.getString("third_party_id"), BIND_GUEST)));
            case "/java/auth/regist": {
                String[] credentials = basic(authorization);
                if (credentials == null || users.containsKey("email:" + credentials[0])) {
                    return refused(1, "user name taken");
                }
                User user = findOrCreate("email:" + credentials[0], BIND_EMAIL);
                user.email = credentials[0];
                user.password = credentials[1];
                return ok(account(user));
            }
            case "/java/auth/login/username": {
                String[] credentials = basic(authorization);
                User user = credentials == null ? null : users.get("email:" + credentials[0]);
                if (user == null || !user.password.equals(credentials[1])) {
                    return refused(2, "wrong user name or password");
                }
                return ok(account(user));
            }
            case "/java/auth/refresh/token": {
                User user = byToken(authorization);
                if (user == null) {
                    return refused(3, "unknown token");
                }
                issueToken(user);
                return ok(account(user));
            }
            case "/java/auth/bind/fb": {
                User user = byToken(authorization);
                if (user == null) {
                    return refused(3, "unknown token");
                }
                user.fbId = request.getString("fb_id");
                user.fbName = request.getString("fb_name");
                return ok(new JSONObject());
            }
            case "/java/auth/bind/email": {
                User user = byToken(authorization);
                if (user == null) {
                    return refused(3, "unknown token");
                }
                user.email = request.getString("email");
                return ok(new JSONObject());
            }
            case "/app_pay_v2/open_thirdv2":
                return thirdPartyPaymentOpen ? ok(new JSONObject()) : refused(4, "third-party payment closed");
            case "/java/checkout/google": {
                User user = byToken(authorization);
                if (user == null) {
                    return refused(3, "unknown token");
                }
                String json = new String(Base64.getDecoder().decode(request.getString("google_original_json")), StandardCharsets.UTF_8);
                JSONObject purchase = new JSONObject(json);
                orders.add(purchase.getString("orderId"));
                return ok(new JSONObject().put("sku", purchase.getString("productId")).put("order", purchase.getString("orderId")));
            }
            case "/app_user_v2/get_url": {
                // the pages that the screens ask for: 0 and 1 the agreements, 2 the forgotten password
                int type = request.getInt("type");
                if (type < 0 || type > 2) {
                    return refused(5, "unknown page");
                }
                return ok(new JSONObject().put("url", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/page/" + type + ".html"));
            }
            default:
                return refused(404, "unknown path " + path);
        }
    }

    private User findOrCreate(String key, int bind) {
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.uid = Integer.toString(nextUid++);
            user.bind = bind;
            user.regTime = System.currentTimeMillis() / 1000;
            issueToken(user);
            users.put(key, user);
        }
        return user;
    }

    private void issueToken(User user) {
        user.token = UUID.randomUUID().toString();
        user.exceedTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);
    }

    private User byToken(String authorization) {
        for (User user : users.values()) {
            if (authorization != null && authorization.equals("Bearer " + user.token)) {
                return user;
            }
        }
        return null;
    }

    private static String[] basic(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
    }

    private static JSONObject account(User user) throws JSONException {
        return new JSONObject()
                .put("uid", user.uid)
                .put("bind", user.bind)
                .put("access_token", user.token)
                .put("reg_time", Long.toString(user.regTime))
                .put("device", user.device)
                .put("fb_id", user.fbId)
                .put("fb_name", user.fbName)
                .put("email", user.email)
                .put("exceed_time", user.exceedTime);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("c", 0).put("d", data);
    }

    private static JSONObject refused(int code, String message) throws JSONException {
        return new JSONObject().put("c", code).put("m", message);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
