// Stand-in for WeChat's OAuth token endpoint (/sns/oauth2/access_token) and the platform's report
// endpoints (/api/report/deviceinfo, /api/report/installapp): a local HTTP server for runs and tests.
package com.zenvivel.hgame;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    private static StandInServer instance;
    private final HttpServer server;
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet(), failNext = ConcurrentHashMap.newKeySet();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    /** Starts once per JVM (later calls return it) and points the app's host settings at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("hgame.weixin.host", instance.url());
            System.setProperty("hgame.platform.host", instance.url());
        }
        return instance;
    }

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String[] c : new String[][] {{"/sns/oauth2/access_token", null},
                {"/api/report/deviceinfo", "info"}, {"/api/report/installapp", "list"}}) {
            server.createContext(c[0], ex -> handle(ex, c[1]));
        }
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Map<String, String>> received(String path) {
        return received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The next request to path gets a server error. */
    public void failNext(String path) {
        failNext.add(path);
    }

    public static String accessTokenFor(String appid, String code) {
        return "AT_" + hash(appid + ":" + code);
    }

    public static String openidFor(String appid, String code) {
        return "o" + hash(appid + ":openid:" + code);
    }

    public static String unionidFor(String appid, String code) {
        return "u" + hash(appid + ":unionid:" + code);
    }

    private void handle(HttpExchange ex, String field) throws IOException {
        String path = ex.getHttpContext().getPath(), r, head = "{\"code\":";
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\z");
        p.putAll(params(s.hasNext() ? s.next() : null));
        if (field != null) received(path).add(p);
        if (failNext.remove(path)) r = head + "500,\"msg\":\"server error\"}";
        else if (field == null) r = token(p);
        else r = head + (p.containsKey(field) ? "0,\"msg\":\"ok\"}" : "1001,\"msg\":\"missing " + field + "\"}");
        byte[] b = r.getBytes("UTF-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private String token(Map<String, String> p) {
        String appid = p.getOrDefault("appid", ""), code = p.getOrDefault("code", ""), e = "{\"errcode\":";
        if (!"authorization_code".equals(p.get("grant_type"))) return e + "40002,\"errmsg\":\"invalid grant_type\"}";
        if (appid.isEmpty()) return e + "40013,\"errmsg\":\"invalid appid\"}";
        if (p.getOrDefault("secret", "").isEmpty()) return e + "40125,\"errmsg\":\"invalid appsecret\"}";
        if (code.isEmpty()) return e + "40029,\"errmsg\":\"invalid code\"}";
        // Used codes are remembered for the server's lifetime and never expire, while WeChat codes
        // expire five minutes after they are issued.
        if (!usedCodes.add(code)) return e + "40163,\"errmsg\":\"code been used\"}";
        return String.format("{\"access_token\":\"%s\",\"expires_in\":7200,\"refresh_token\":\"RT_%s\",\"openid\":\"%s\","
                + "\"scope\":\"snsapi_userinfo\",\"unionid\":\"%s\"}", accessTokenFor(appid, code), hash(code),
                openidFor(appid, code), unionidFor(appid, code));
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            String[] a = kv.split("=", 2);
            if (!a[0].isEmpty()) m.put(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
        }
        return m;
    }

    private static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
            return String.format("%064x", new BigInteger(1, d)).substring(0, 16);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
