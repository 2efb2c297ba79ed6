// Stand-in for the betting API server the app talks to (its base URL, the best-express and video services, the dev
// gift request, the payment forms) and for the Firebase Remote Config values that point the app at it. Listens on
// 127.0.0.1; replies are computed from data.json, remote-config.json, the request and in-memory state.
// Run: mvn -q exec:java -Dexec.mainClass=stubserver.BettingServer -Dexec.args="<port>" (0 = a free port).
// In-process: BettingServer s = BettingServer.start(0); s.baseUrl(); ... s.stop();
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public final class BettingServer {
    interface Route { Object handle(Req r) throws Exception; }

    /** An error reply: HTTP status and the envelope's err_code/err_desc. */
    static final class Fail extends RuntimeException {
        final int http, code;
        Fail(int http, int code, String desc) { super(desc); this.http = http; this.code = code; }
        Fail(int code, String desc) { this(200, code, desc); }
    }
    /** A reply sent as it is (pages, images, JSON of services without the envelope). */
    static final class Raw {
        final int status; final String type; final byte[] body; String location;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        Raw at(String url) { location = url; return this; }
        static Raw json(Object o) { return new Raw(200, "application/json; charset=utf-8", OUT.toJson(o).getBytes(StandardCharsets.UTF_8)); }
        static Raw html(String title, String body) {
            String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + title + "</title></head><body>" + body + "</body></html>";
            return new Raw(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }
    /** Top-level fields of the envelope next to "error" (e.g. "data", "success"). */
    static final class Top extends LinkedHashMap<String, Object> {
        Top put2(String k, Object v) { put(k, v); return this; }
    }

    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();

    final Book book;
    final Map<String, String> config = new LinkedHashMap<>();
    final Map<String, Map<String, String>> seen = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    byte[] update;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final HttpServer http;
    private final String base;

    private BettingServer(int port) throws Exception {
        book = new Book();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        JsonObject rc = JsonParser.parseString(Book.read("remote-config.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : rc.entrySet())
            if (!e.getKey().startsWith("_")) config.put(e.getKey(), e.getValue().getAsString().replace("${base}", base));
        LineRoutes.register(this);
        AccountRoutes.register(this);
        BetRoutes.register(this);
        PromoRoutes.register(this);
        Pages.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    // ---- in-process API (tests) ----
    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static BettingServer start(int port) throws Exception { return new BettingServer(port); }
    /** e.g. http://127.0.0.1:40123 (no trailing slash): the API base the remote config hands out. */
    public String baseUrl() { return base; }
    /** The value for the system property firebase.remoteconfig.url. */
    public String remoteConfigUrl() { return base + "/remote-config"; }
    /** The last code sent by SMS to a phone, by mail to an address, or shown in the captcha of a token. */
    public String lastCode(String to) { synchronized (book) { return book.codes.get(to); } }
    /** Ends a match now: its bets settle and it leaves the line. */
    public void finishMatch(long matchId) { synchronized (book) { book.matches.get(matchId).ended = true; book.sweep(true); } }
    /** The parameters of the last request to a path (e.g. "api/basket/fast"), or null. */
    public Map<String, String> lastRequest(String path) { synchronized (book) { return seen.get(path); } }
    /** Changes a Remote Config value, as its console does: the app gets it at its next fetch. */
    public void setConfig(String key, String value) { synchronized (book) { config.put(key, value); } }
    /** The build served at update/last/file (the config's update_url). */
    public void publishBuild(byte[] apk) { synchronized (book) { update = apk; } }
    /** The push token the app last set for an account (api/user/settoken), or null. */
    public String pushToken(String login) { synchronized (book) { return book.accounts.get(login).fcm; } }
    /** Forgets every session: the next session call gets the 401 the app's re-auth path expects. */
    public void expireSessions() { synchronized (book) { book.sessions.clear(); } }
    /** The next request to a path (e.g. "api/user/inout") fails with a 500, as a server that is down for a moment. */
    public void failNext(String path) { synchronized (book) { failing.add(path); } }
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        BettingServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubserver: listening on " + s.baseUrl() + " (remote config: " + s.remoteConfigUrl() + ")");
        for (Book.Account a : s.book.accounts.values()) System.out.println("stubserver: account " + a.login + " / " + a.pass);
        new CountDownLatch(1).await();
    }

    // ---- routing ----
    void route(String path, Route r) { routes.put(path, r); }
    void prefix(String path, Route r) { prefixes.put(path, r); }
    String base() { return base; }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req r = new Req(this, ex);
            Route route = routes.get(r.path);
            if (route == null)
                for (Map.Entry<String, Route> e : prefixes.entrySet()) if (r.path.startsWith(e.getKey())) route = e.getValue();
            if (route == null) throw new Fail(404, 404, "Метод не найден: " + r.path);
            r.checkToken();
            synchronized (book) {
                if (failing.remove(r.path)) throw new Fail(500, 500, "Сервис временно недоступен");
                seen.put(r.path, r.p);
                book.sweep(true);
                out = route.handle(r);
            }
            if (!(out instanceof Raw)) {
                Top top = out instanceof Top ? (Top) out : new Top().put2("data", out);
                Map<String, Object> env = new LinkedHashMap<>();
                env.put("error", Book.m("err_code", 0, "err_desc", ""));
                env.putAll(top);
                out = env;
            }
        } catch (Fail f) {
            status = f.http;
            out = Book.m("error", Book.m("err_code", f.code, "err_desc", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Book.m("error", Book.m("err_code", 500, "err_desc", String.valueOf(e)));
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(status, "application/json; charset=utf-8", OUT.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        // One request a connection: the app's clients don't retry, and a kept-alive connection the server's idle
        // timer has closed meanwhile would fail their next request.
        ex.getResponseHeaders().set("Connection", "close");
        if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw.body); }
    }

    /** One request: its normalised path, parameters (query, form body, JSON body) and headers. */
    static final class Req {
        final BettingServer srv;
        final String path, method;
        final Headers headers;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        JsonObject json;

        Req(BettingServer srv, HttpExchange ex) throws IOException {
            this.srv = srv;
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            String pth = ex.getRequestURI().getPath().replaceAll("/+", "/");
            path = pth.replaceAll("^/|/$", "");
            parse(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(headers.getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0 && type.startsWith("application/json")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet())
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            } else if (body.length > 0) {
                parse(new String(body, StandardCharsets.UTF_8), form);
                p.putAll(form);
            }
        }

        private static void parse(String q, Map<String, String> into) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream(); byte[] buf = new byte[8192]; int n;
            while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
            return b.toByteArray();
        }

        /** X-TOKEN, when sent: md5 of the form values sorted by name, each followed by ';', then the secret. */
        void checkToken() {
            String token = headers.getFirst("X-TOKEN");
            if (token == null || form.isEmpty()) return;
            StringBuilder sb = new StringBuilder();
            for (String v : new TreeMap<>(form).values()) sb.append(v).append(';');
            sb.append(srv.config.get("api_secret_ANDBET2"));
            if (!Book.md5(sb.toString()).equals(token)) throw new Fail(400, 400, "Неверная подпись запроса (X-TOKEN)");
        }

        String s(String k) { String v = p.get(k); return v == null || v.isEmpty() || v.equals("null") ? null : v; }
        String need(String k) { String v = s(k); if (v == null) throw new Fail(400, 400, "Не задан параметр " + k); return v; }
        long l(String k) {
            try { return Long.parseLong(need(k)); } catch (NumberFormatException e) { throw new Fail(400, 400, "Неверный параметр " + k); }
        }
        Long lOrNull(String k) { return s(k) == null ? null : l(k); }
        int i(String k, int def) { return s(k) == null ? def : (int) l(k); }
        BigDecimal dec(String k) {
            try { return new BigDecimal(need(k).replace(',', '.')); } catch (NumberFormatException e) { throw new Fail(400, 400, "Неверная сумма"); }
        }
        String session() { return s("session") != null ? s("session") : s("sess"); }
        /** The logged-in account; an unknown, expired or missing session gets HTTP 401 with err_code 401. */
        Book.Account user() {
            Book.Account a = srv.book.session(session());
            if (a == null) throw new Fail(401, 401, "Сессия истекла. Войдите снова");
            return a;
        }
        Book.Account userOrNull() { return srv.book.session(session()); }
    }
}
