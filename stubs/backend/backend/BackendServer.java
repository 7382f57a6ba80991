package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in for the app's servers (api/index/app/mall .sampleclinic.example), for tests.
 * One JDK HttpServer on ${backend.host}:${backend.port} (default 127.0.0.1:80); the test JVM maps the host names to
 * 127.0.0.1 through -Djdk.net.hosts.file=src/test/resources/hosts.
 * <ul>
 * <li>{@code /v3/<Module>.json?action=X} (GET query, POST form or multipart; module and action
 * case-insensitive) and {@code /<X>.ashx?action=X}: the actions in {@link Actions}, answered in the
 * app's ReturnData envelope.</li>
 * <li>{@code /upload/...}: files uploaded through the UploadFile actions, served back.</li>
 * <li>{@code /img/<name>[_WxH].png|jpg[?w=&h=]}: images generated from the name (for the image
 * loader).</li>
 * <li>{@code /page/...}, {@code *.aspx}, {@code *.html}: small HTML pages rendered from the state.</li>
 * <li>{@code /__backend/reset} reloads the seed; {@code /__backend/dump?kind=posts} lists a kind.</li>
 * </ul>
 * State lives in memory, seeded from stubs/backend/seed.json (path relative to the working
 * directory; -Dbackend.seed overrides).
 */
public final class BackendServer {
    private static final String STARTED_KEY = "backend.server.started";
    /** Loopback address to listen on; the hosts file maps the app's host names to it. */
    static final String HOST = System.getProperty("backend.host", "127.0.0.1");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern API = Pattern.compile("(?i)^/v3/([A-Za-z0-9_]+)\\.json$");
    private static final Pattern ASHX = Pattern.compile("(?i)^/([A-Za-z0-9_]+\\.ashx)$");
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.[a-z]+$");

    private static HttpServer server;
    static volatile Store store;
    static int port;
    private static final Map<String, byte[]> generated = new ConcurrentHashMap<>();

    private BackendServer() {
    }

    /** Starts the server once per JVM (later calls, from any class loader, do nothing). */
    public static synchronized void start() {
        if (server != null || System.getProperty(STARTED_KEY) != null) return;
        port = Integer.getInteger("backend.port", 80);
        store = Store.load(seedPath());
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        Throwable[] err = new Throwable[1];
        // Started from a daemon thread so the server's own threads are daemons too and never
        // hold the JVM open.
        Thread t = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port), 50);
                s.createContext("/", BackendServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread th = new Thread(r, "backend-http");
                    th.setDaemon(true);
                    return th;
                }));
                s.start();
                server = s;
            } catch (Throwable e) {
                err[0] = e;
            }
        }, "backend-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (err[0] != null) throw new IllegalStateException("backend could not listen on " + HOST + ":" + port, err[0]);
        System.setProperty(STARTED_KEY, String.valueOf(port));
    }

    /** Port the running server listens on. */
    public static int port() {
        return Integer.parseInt(System.getProperty(STARTED_KEY, String.valueOf(Integer.getInteger("backend.port", 80))));
    }

    /** Puts the state back to the seed (through HTTP, so it reaches the server whichever class loader started it). */
    public static void reset() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + port() + "/__backend/reset").openConnection();
            c.getInputStream().readAllBytes();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("backend reset failed", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend listening on " + HOST + ":" + port());
        Thread.currentThread().join();
    }

    private static Path seedPath() {
        return Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
    }

    // ---- request ----

    /** One request: its parameters (query, form and multipart text parts together) and uploaded files. */
    static final class Req {
        String method, path, host;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        /** Parameter value, "" when absent; exact name first, then ignoring case (fromId/fromid, Direction/direction). */
        String s(String name) {
            List<String> v = params.get(name);
            if (v == null)
                for (Map.Entry<String, List<String>> e : params.entrySet())
                    if (e.getKey().equalsIgnoreCase(name)) {
                        v = e.getValue();
                        break;
                    }
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
        }

        int i(String name, int def) {
            String v = s(name);
            try {
                return v.isEmpty() ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        void add(String k, String v) {
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        URI u = ex.getRequestURI();
        r.path = u.getRawPath() == null ? "/" : URLDecoder.decode(u.getRawPath(), StandardCharsets.UTF_8);
        r.host = ex.getRequestHeaders().getFirst("Host");
        form(r, u.getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) return r;
        if (ct.toLowerCase().startsWith("multipart/")) multipart(r, body, ct);
        else if (ct.toLowerCase().contains("x-www-form-urlencoded")) form(r, new String(body, StandardCharsets.UTF_8));
        return r;
    }

    private static void form(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req r, byte[] body, String ct) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4; // strip the CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, dataEnd);
            String name = header(head, "name"), filename = header(head, "filename");
            if (filename == null) r.add(name, new String(data, StandardCharsets.UTF_8));
            else {
                Part p = new Part();
                p.name = name;
                p.filename = filename;
                Matcher t = Pattern.compile("(?im)^Content-Type:\\s*([^;\\r\\n]+)").matcher(head);
                p.type = t.find() ? t.group(1).trim() : "application/octet-stream";
                p.data = data;
                r.files.add(p);
            }
            pos = next;
        }
    }

    private static String header(String head, String attr) {
        Matcher m = Pattern.compile("(?i)[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- routing ----

    private static void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            Matcher api = API.matcher(r.path), ashx = ASHX.matcher(r.path);
            if (api.matches()) json(ex, Actions.dispatch(api.group(1), false, r));
            else if (ashx.matches()) json(ex, Actions.dispatch(ashx.group(1), true, r));
            else if (r.path.startsWith("/__backend/")) admin(ex, r);
            else if (store.files.containsKey(r.path)) send(ex, 200, typeOf(r.path), store.files.get(r.path));
            else if (r.path.startsWith("/img/")) send(ex, 200, typeOf(r.path), image(r));
            else if (r.path.startsWith("/page/") || r.path.matches("(?i).*\\.(aspx|html?)$"))
                send(ex, 200, "text/html; charset=utf-8", localize(Actions.page(r)).getBytes(StandardCharsets.UTF_8));
            else if (r.path.endsWith(".apk") && Actions.download(r.path) != null)
                send(ex, 200, "application/vnd.android.package-archive", Actions.download(r.path));
            else send(ex, 404, "text/plain; charset=utf-8", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                json(ex, Store.fail(500, "backend error: " + t));
            } catch (IOException ignored) {
                ex.close();
            }
        }
    }

    private static void admin(HttpExchange ex, Req r) throws IOException {
        if (r.path.equals("/__backend/reset")) {
            Store fresh = Store.load(seedPath());
            synchronized (Actions.LOCK) {
                store = fresh;
            }
            json(ex, Store.ok("reset", (JsonObject) null));
        } else if (r.path.equals("/__backend/dump")) {
            synchronized (Actions.LOCK) {
                json(ex, Store.ok(r.s("kind"), Store.arr(store.all(r.s("kind")))));
            }
        } else send(ex, 404, "text/plain", new byte[0]);
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        // Replies are one line (HttpUploader reads only the first line).
        send(ex, 200, "application/json; charset=utf-8", localize(GSON.toJson(o)).getBytes(StandardCharsets.UTF_8));
    }

    /** Stored URLs name the hosts without a port; off port 80 the port is put in on the way out. */
    private static String localize(String text) {
        return port == 80 ? text : text.replace("sampleclinic.example/", "sampleclinic.example:" + port + "/");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    static String typeOf(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif"
                : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    /** Canonical absolute URL for a served path (port added on output when not 80). */
    static String url(String path) {
        return "http://api.sampleclinic.example" + path;
    }

    /** Keeps an uploaded file and returns the URL it is served back at. */
    static String keep(Part p, String dir) {
        String ext = p.filename != null && p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String path = "/upload/" + dir + "/" + (store.files.size() + 1) + ext;
        store.files.put(path, p.data);
        return url(path);
    }

    // ---- generated images ----

    /** A picture drawn from its name: size from "_WxH" in the name or w/h in the query (default 240x240), colours from the name. */
    private static byte[] image(Req r) throws IOException {
        int w = 240, h = 240;
        Matcher m = SIZE.matcher(r.path);
        if (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        w = Math.max(1, Math.min(2048, r.i("w", w)));
        h = Math.max(1, Math.min(2048, r.i("h", h)));
        String key = r.path + "?" + w + "x" + h;
        byte[] cached = generated.get(key);
        if (cached != null) return cached;
        boolean jpg = typeOf(r.path).equals("image/jpeg");
        int hash = r.path.hashCode();
        BufferedImage img = new BufferedImage(w, h, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Color a = Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.95f), b = Color.getHSBColor(((hash >> 8) & 0xff) / 255f, 0.6f, 0.7f);
        g.setPaint(new GradientPaint(0, 0, a, w, h, b));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 150));
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, jpg ? "jpg" : "png", out);
        byte[] bytes = out.toByteArray();
        generated.put(key, bytes);
        return bytes;
    }
}
