/*
 * Stand-in for the SDK's backend (stub server, not the real service): JDK-only HTTP server for login,
 * certify, events, update, red-package text and pages. Billing is not rebuilt: /pay always says unpaid.
 */
package com.galratro.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.math.BigInteger;
import java.net.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

/** API: POST form -> JSON; pages: GET -> HTML. */
public final class StubServer {
    private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>(); // token -> {uid, account}
    private static final List<String> EVENTS = new ArrayList<>();
    private static final AtomicInteger RED = new AtomicInteger();
    private static int latest = 1;
    private static HttpServer server;

    /** Binds 127.0.0.1:port (0 = free port); returns the bound (or already running) port. */
    public static synchronized int start(int port, int latestVersion) {
        try {
            if (server == null) {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
                s.createContext("/", StubServer::handle);
                Thread t = new Thread(s::start); // dispatcher thread inherits the daemon flag
                t.setDaemon(true); t.start(); t.join();
                latest = latestVersion;
                server = s;
            }
            return server.getAddress().getPort();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); ((ExecutorService) server.getExecutor()).shutdownNow(); server = null; }
    }

    /** Copy of the recorded "token,notice_id,notice_type,event_type" lines. */
    public static List<String> reportedEvents() {
        synchronized (EVENTS) { return new ArrayList<>(EVENTS); }
    }

    public static void main(String[] a) throws InterruptedException {
        int port = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? Integer.parseInt(a[1]) : 1);
        System.out.println("stub server on http://localhost:" + port + " (latest version " + latest + ")");
        Thread.currentThread().join(); // keep serving
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        URI u = ex.getRequestURI();
        String p = u.getPath(), m = ex.getRequestMethod(), r = null;
        try {
            if (m.equals("POST") && p.startsWith("/api/"))
                r = api(p.substring(5), parse(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            else if (m.equals("GET")) r = page(p, parse(u.getRawQuery()));
        } catch (IllegalArgumentException e) { /* bad %-encoding: 404 */ }
        byte[] b = (r == null ? "not found" : r).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (r == null ? "text/plain" : r.startsWith("{") ? "application/json" : "text/html") + "; charset=utf-8");
        ex.sendResponseHeaders(r == null ? 404 : 200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static String api(String name, Map<String, String> p) {
        switch (name) {
            case "oauth": return oauth(p);
            case "certify":
                return !TOKENS.containsKey(g(p, "token")) ? fail("invalid token")
                        : g(p, "name").trim().isEmpty() ? fail("name required")
                        : g(p, "card_id").matches("\\d{17}[\\dXx]") ? ok("\"certified\":true") : fail("invalid card_id");
            case "report_event":
                synchronized (EVENTS) {
                    EVENTS.add(String.join(",", g(p, "token"), g(p, "notice_id"), g(p, "notice_type"), g(p, "event_type")));
                    return ok("\"recorded\":" + EVENTS.size());
                }
            case "update":
                try {
                    long v = Long.parseLong(g(p, "version_code"));
                    return ok("\"need_update\":" + (v < latest) + ",\"latest_version\":" + latest);
                } catch (NumberFormatException e) { return fail("invalid version_code"); }
            case "red_package": // "user XXXX received <#FF0000>N yuan</>" in Chinese
                String id = g(p, "app_id");
                return id.isEmpty() ? fail("app_id required") : ok("\"text\":" + q("\u7528\u6237" + id.substring(
                        Math.max(0, id.length() - 4)) + "\u9886\u53d6\u4e86<#FF0000>" + (1 + RED.getAndIncrement() % 9) + "\u5143</>"));
            default: return null;
        }
    }

    static String oauth(Map<String, String> p) {
        String ch = g(p, "channel"), t = g(p, "token"), a = g(p, "account"), at = g(p, "access_token"), key;
        String[] u = TOKENS.get(t);
        if (ch.equals("token")) return u == null ? fail("login expired") : user(u, t);
        if (ch.equals("qphone") && !at.isEmpty()) key = "qphone:" + at;
        else if (ch.equals("account") && !a.isEmpty() && !g(p, "password").isEmpty()) key = "account:" + a;
        else return fail("bad channel or missing credentials: " + ch);
        String uid = "" + Long.parseLong(sha1(key).substring(0, 8), 16);
        TOKENS.put(t = sha1(uid + ":" + System.nanoTime()), u = new String[] {uid, ch.equals("qphone") ? "phone_" + uid : a});
        return user(u, t);
    }

    static String user(String[] u, String t) {
        return ok("\"uid\":" + q(u[0]) + ",\"account\":" + q(u[1]) + ",\"token\":" + q(t));
    }

    static String page(String path, Map<String, String> q) {
        String t = g(q, "tpltype"), s = "";
        switch (path) {
            case "/pay":
                for (String k : new String[] {"order_id", "uid", "amount", "product"}) s += "<p>" + k + ": " + h(g(q, k)) + "</p>";
                return html("Pay", s + "<p id=\"status\">\u672a\u652f\u4ed8 (unpaid)</p>");
            case "/sdk_agreement.html":
                return html(t.isEmpty() ? "agreement" : t, "<p>" + (t.contains("priv") ? "Privacy policy" : "User agreement") + " (stub)</p>");
            case "/webview": return html("webview", "<p>type: " + h(g(q, "type")) + "</p>");
            default: return null;
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><meta charset=\"utf-8\"><title>" + h(title) + "</title><h1>" + h(title) + "</h1>" + body;
    }

    static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) { return URLDecoder.decode(s, UTF_8); }
    static String g(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }
    static String ok(String data) { return "{\"code\":0,\"data\":{" + data + "}}"; }
    static String fail(String msg) { return "{\"code\":1,\"msg\":" + q(msg) + "}"; }

    /** JSON string literal. */
    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : "" + c);
        return b.append('"').toString();
    }

    /** HTML-escapes & < > ". */
    static String h(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String sha1(String s) {
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF_8))));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
