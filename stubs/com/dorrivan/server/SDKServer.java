/*
 * Stand-in for the SDK's own server (sign-in and billing, not rebuilt here): a plain HTTP server
 * on 127.0.0.1 at the port of the settings' logUrl. It checks each signed request with the
 * settings' key and secret and answers a bad one with code 403. api/login hands out one user id per
 * open id and a fresh token (nobody is verified: adult 0); api/queryYsdkBalance answers that the
 * balance can't pay (only tests may say otherwise); api/pay keeps the order; api/emulatorCheck
 * answers EmulatorCheckUtil's verdict on the posted device info.
 */
package com.dorrivan.server;

import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.check.EmulatorCheckUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SDKServer {
    private final int port;
    private final String appId;
    private final String appKey;
    private final String appSecret;
    private final Map<String, String> userIds = new HashMap<String, String>();
    private final Map<String, String> orders = new HashMap<String, String>();
    private volatile boolean canPay;
    private HttpServer server;

    public SDKServer(SDKConfigData config) {
        port = URI.create(config.getValue(SDKConfigData.Params.SDK_URL)).getPort();
        appId = config.getValue(SDKConfigData.Params.SDK_APP_ID);
        appKey = config.getValue(SDKConfigData.Params.SDK_APP_KEY);
        appSecret = config.getValue(SDKConfigData.Params.SDK_APP_SECRET);
    }

    /** Used by tests alone: whether the balance query answers that the balance can pay. */
    public void setCanPayForTests(boolean canPay) {
        this.canPay = canPay;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    answer = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestBody()));
                } catch (Exception e) {
                    answer = "{\"code\":500,\"msg\":\"" + e.getMessage() + "\"}";
                }
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private synchronized String answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api/login": {
                if (!appKey.equals(p.get("appKey"))
                        || !signed(p, p.get("data") + p.get("appKey") + appSecret)) {
                    return badSign();
                }
                String openId = new JSONObject(p.get("data")).getString("openid");
                String userId = userIds.get(openId);
                if (userId == null) {
                    userId = String.valueOf(100001 + userIds.size());
                    userIds.put(openId, userId);
                }
                JSONObject data = new JSONObject().put("userId", userId)
                        .put("token", UUID.randomUUID().toString().replace("-", "")).put("adult", 0);
                return new JSONObject().put("code", 200).put("data", data).toString();
            }
            case "/api/queryYsdkBalance":
                if (!appKey.equals(p.get("appKey"))) {
                    return badSign();
                }
                return new JSONObject().put("code", 200)
                        .put("data", new JSONObject().put("canPay", canPay)).toString();
            case "/api/pay":
                if (!appKey.equals(p.get("appKey")) || !signed(p, p.get("userId") + p.get("gameOrderId")
                        + p.get("amt") + p.get("advChannel") + p.get("appKey") + appSecret)) {
                    return badSign();
                }
                orders.put(p.get("gameOrderId"), p.get("amt"));
                return new JSONObject().put("code", "200")
                        .put("data", new JSONObject().put("orderId", p.get("gameOrderId"))).toString();
            case "/api/emulatorCheck":
                if (!appId.equals(p.get("appId")) || !signed(p, p.get("appId") + p.get("deviceInfo")
                        + p.get("packageName") + appSecret)) {
                    return badSign();
                }
                boolean emulator = EmulatorCheckUtil.getInstance()
                        .checkIsRunningInEmulator(new JSONObject(p.get("deviceInfo")));
                return new JSONObject().put("code", 200).put("data", emulator).toString();
            default:
                return "{\"code\":404,\"msg\":\"no such api\"}";
        }
    }

    private boolean signed(Map<String, String> p, String plain) {
        return CryptogramUtil.md5(plain).equals(p.get("sign"));
    }

    private String badSign() {
        return "{\"code\":403,\"msg\":\"sign error\"}";
    }

    private Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
