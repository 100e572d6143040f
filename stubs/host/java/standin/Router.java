// A stand-in for the router device (the mobile Wi-Fi router the app manages, which these machines lack): a small
// HTTP server on 127.0.0.1 that answers the app's api.cgi requests from an in-memory State (seeded with plain
// defaults; writes change it). Used by the tests and by the start command (main below). Not part of the app.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Core: dispatch by path/method, the batched multicall, sessions (CGISID cookie), the session error.
 * <p>
 * Registration API: each file standin/XxxPaths.java with {@code static void register(Router r)} is found by its
 * name when a Router is made; in it {@code r.on("path/method", (req, s) -> reply)} adds a handler that needs a
 * live session (otherwise the session error is sent), {@code r.open(...)} one that does not (s is then the live
 * session or null). The reply is any object Gson writes ({@code Router.obj("k", v, ...)} builds a JsonObject);
 * req.body is the JSON body ({} when empty). An area keeps extra state of its own in {@code r.part(Its.class)}.
 * <p>
 * Tests: {@code Router r = Router.start()} (a free port, or the one system property router.host already names,
 * which it sets to r.address(), "127.0.0.1:port"); {@code r.state} is read and changed directly;
 * {@code r.advance(seconds)} moves its clock; {@code r.stop()}.
 */
public class Router {

    public interface Handler {
        Object reply(Req req, Session s) throws Exception;
    }

    public static class Req {
        public final String path, method;
        public final JsonObject body;
        public final String token;
        String newSession;

        Req(String path, String method, JsonObject body, String token) {
            this.path = path;
            this.method = method;
            this.body = body;
            this.token = token;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** Sends Set-Cookie: CGISID=token with this reply. */
        public void setSession(Session s) {
            newSession = s.token;
        }
    }

    public static class Session {
        public final String token, type;
        long last;

        Session(String token, String type, long last) {
            this.token = token;
            this.type = type;
            this.last = last;
        }
    }

    public static final Gson GSON = new Gson();
    public static final String SESSION_ERROR = "session no exist";

    public final State state = new State();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> needSession = new HashSet<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Class<?>, Object> parts = new HashMap<>();
    private final Map<String, HttpHandler> raw = new HashMap<>();
    private long skew;
    private HttpServer server;

    public Router() {
        try {
            for (String area : areas()) {
                Class.forName("standin." + area).getDeclaredMethod("register", Router.class).invoke(null, this);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        state.connectedSince = now();
    }

    public void on(String key, Handler h) {
        handlers.put(key, h);
        needSession.add(key);
    }

    public void open(String key, Handler h) {
        handlers.put(key, h);
        needSession.remove(key);
    }

    /** Serves the raw HTTP requests under a path prefix (e.g. "/webdav/") with the handler given. */
    public void raw(String prefix, HttpHandler h) {
        raw.put(prefix, h);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T part(Class<T> type) {
        return (T) parts.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static Router start() throws IOException {
        Matcher m = Pattern.compile("127\\.0\\.0\\.1:(\\d+)").matcher(System.getProperty("router.host", ""));
        Router r = new Router();
        r.listen(m.matches() ? Integer.parseInt(m.group(1)) : 0);
        System.setProperty("router.host", r.address());
        return r;
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        raw.forEach(server::createContext);
        server.start();
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public long now() {
        return System.currentTimeMillis() + skew;
    }

    public synchronized void advance(long seconds) {
        skew += seconds * 1000;
    }

    // ---- sessions: a session lives while it is used within its account's auto-logout time (total_time)

    public synchronized Session login(String type) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), type, now());
        sessions.put(s.token, s);
        return s;
    }

    public synchronized void end(Session s) {
        sessions.remove(s.token);
    }

    /** The live session of this token, or null (none, ended or timed out). */
    public synchronized Session live(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s != null && now() - s.last > state.account(s.type).totalTime * 1000L) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    /** The live sessions of one account type. */
    public synchronized List<Session> liveOf(String type) {
        List<Session> list = new ArrayList<>();
        for (String token : new ArrayList<>(sessions.keySet())) {
            Session s = live(token);
            if (s != null && s.type.equals(type)) list.add(s);
        }
        return list;
    }

    // ---- dispatch

    synchronized JsonElement answer(Req req) throws Exception {
        String key = req.path + "/" + req.method;
        Handler h = handlers.get(key);
        if (h == null) return null;
        Session s = live(req.token);
        if (needSession.contains(key)) {
            if (s == null) return obj("system_err", SESSION_ERROR);
            s.last = now();
        }
        return GSON.toJsonTree(h.reply(req, s));
    }

    private void exchange(HttpExchange x) throws IOException {
        int code = 200;
        String newSession = null;
        JsonElement reply;
        try {
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
            JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String token = token(x.getRequestHeaders().get("Cookie"));
            if ("1".equals(q.get("multicalls"))) {
                JsonArray responses = new JsonArray();
                JsonArray requests = body.has("requests") ? body.getAsJsonArray("requests") : new JsonArray();
                for (JsonElement e : requests) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject data = r.has("data") ? r.getAsJsonObject("data") : new JsonObject();
                    JsonElement a = answer(new Req(r.get("path").getAsString(), r.get("method").getAsString(), data, token));
                    responses.add(a == null ? new JsonObject() : obj("data", a));
                }
                reply = obj("responses", responses);
            } else {
                Req req = new Req(q.get("path"), q.get("method"), body, token);
                reply = answer(req);
                newSession = req.newSession;
                if (reply == null) {
                    code = 404;
                    reply = obj("error", "no stand-in handler for " + req.path + "/" + req.method);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = obj("error", String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (newSession != null) x.getResponseHeaders().set("Set-Cookie", "CGISID=" + newSession);
        x.sendResponseHeaders(code, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    /** The first live CGISID among the cookies, else the last one sent (stale), else null. */
    private String token(List<String> cookies) {
        String found = null;
        if (cookies == null) return null;
        Matcher m = Pattern.compile("CGISID=([^;\\s]+)").matcher(String.join(";", cookies));
        while (m.find()) {
            found = m.group(1);
            if (live(found) != null) return found;
        }
        return found;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** The names of the area classes standin/*Paths beside this one in the class directory. */
    private static Set<String> areas() throws Exception {
        URL url = Router.class.getClassLoader().getResource("standin/Router.class");
        Set<String> names = new TreeSet<>();
        try (Stream<Path> s = Files.list(Paths.get(url.toURI()).getParent())) {
            s.forEach(p -> names.add("standin/" + p.getFileName()));
        }
        Set<String> areas = new TreeSet<>();
        for (String n : names) {
            Matcher m = Pattern.compile("standin/(\\w+Paths)\\.class").matcher(n);
            if (m.matches()) areas.add(m.group(1));
        }
        return areas;
    }

    // ---- helpers for the area files

    /** A JSON object from key, value pairs (values written by Gson; null values left out). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    public static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The start command: runs the stand-in on the port given (or router.host's, or a free one) until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length > 0) System.setProperty("router.host", "127.0.0.1:" + args[0]);
        System.out.println("router stand-in at " + start().address());
    }
}
