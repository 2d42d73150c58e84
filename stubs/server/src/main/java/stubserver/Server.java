// Stand-in for the app's server, which can't be had: HTTP routes under /api/, uploaded files, bearer tokens and the socket.io relay.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * An area of the API is a class with {@code static void register(Server s)} that calls
 * {@code s.route("<Service path>", r -> ...)} once per endpoint; add its register call to main.
 * A handler returns ok(msg, data) or fail(msg); user(r) gives the caller's account or ends the call
 * with the logged-out reply (code "419"); r.p("x") reads a query or form field, r.file("x") the name
 * an uploaded part is kept under (URL: r.url(rel(name)); the app's Constant.IMAGE_BASE takes the
 * name, MEDIA_BASE takes rel(name)). Handlers run one at a time under the Db lock.
 */
public class Server {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by a handler to end the call with this reply. */
    public static class Reply extends RuntimeException {
        final Object body;
        Reply(Object body) { super(null, null, false, false); this.body = body; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static Path uploads;
    final Map<String, Handler> routes = new HashMap<>();

    public void route(String path, Handler h) { routes.put(path, h); }

    public static Map<String, Object> reply(String key, String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("value", key.equals("success") ? "1" : "0");
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> ok(String msg, Object data) { return reply("success", "200", msg, data); }

    public static Map<String, Object> fail(String msg) { return reply("fail", "400", msg, null); }

    public static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    public static String token(Req r) {
        String a = r.header("Authorization");
        return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
    }

    /** The account of the bearer token; an unknown or revoked token ends the call as logged out. */
    public static Db.User user(Req r) {
        Db.User u = Db.byToken(token(r));
        if (u == null) throw new Reply(reply("fail", "419", "انتهت الجلسة، سجل الدخول من جديد", null));
        return u;
    }

    /** Path, relative to the server's root, that an uploaded or seeded file is served at. */
    public static String rel(String name) { return "img/user/" + name; }

    public static class Req {
        final HttpExchange x;
        final Map<String, List<String>> params = new HashMap<>(), files = new HashMap<>();

        Req(HttpExchange x) throws IOException {
            this.x = x;
            if (x.getRequestURI().getRawQuery() != null) form(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = header("Content-Type");
            if (ct == null) return;
            if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8));
            if (ct.startsWith("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        }

        void form(String s) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) add(params, URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        void multipart(byte[] body, String boundary) throws IOException {
            String s = new String(body, ISO_8859_1), d = "--" + boundary;
            for (int i = s.indexOf(d); i >= 0 && !s.startsWith("--", i + d.length()); ) {
                int start = i + d.length() + 2, head = s.indexOf("\r\n\r\n", start), end = s.indexOf("\r\n" + d, head);
                if (head < 0 || end < 0) break;
                String h = s.substring(start, head), name = attr(h, "name"), fn = attr(h, "filename");
                byte[] content = Arrays.copyOfRange(body, head + 4, end);
                if (fn == null) add(params, name, new String(content, UTF_8));
                else {
                    String kept = UUID.randomUUID() + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "");
                    Files.write(uploads.resolve(kept), content);
                    add(files, name, kept);
                }
                i = end + 2;
            }
        }

        static String attr(String head, String a) {
            Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        static void add(Map<String, List<String>> m, String k, String v) { m.computeIfAbsent(k, n -> new ArrayList<>()).add(v); }

        public String p(String k) { return params.containsKey(k) ? params.get(k).get(0) : null; }

        public List<String> ps(String k) { return params.getOrDefault(k, List.of()); }

        public String file(String k) { return files.containsKey(k) ? files.get(k).get(0) : null; }

        public List<String> files(String k) { return files.getOrDefault(k, List.of()); }

        public String header(String k) { return x.getRequestHeaders().getFirst(k); }

        /** Full URL of a path relative to the server's root, as Picasso loads it. */
        public String url(String rel) { return "http://" + header("Host") + "/" + rel; }
    }

    static void send(HttpExchange x, int status, byte[] b, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    public static void main(String[] args) {
        try {
            start();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path home = Paths.get(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().getParent();
        Db.load(Paths.get(System.getProperty("data", home.resolve("data.json").toString())));
        String up = System.getProperty("uploads");
        uploads = Files.createDirectories(up == null ? Files.createTempDirectory("uploads") : Paths.get(up));
        for (Map.Entry<String, JsonElement> e : Db.seed.getAsJsonObject("images").entrySet()) {
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics g = im.getGraphics();
            g.setColor(Color.decode(e.getValue().getAsString()));
            g.fillRect(0, 0, 64, 64);
            ImageIO.write(im, "png", uploads.resolve(e.getKey()).toFile());
        }

        Server s = new Server();
        Accounts.register(s);
        Info.register(s);
        Home.register(s);
        Products.register(s);
        Shop.register(s);
        Projects.register(s);
        Deals.register(s);
        Wallet.register(s);
        Chat.register(s);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8080)), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/api/", x -> {
            Handler h = s.routes.get(x.getRequestURI().getPath().substring(5));
            Object out;
            int status = 200;
            try {
                if (h == null) throw new Reply(fail("no such route"));
                Req r = new Req(x);
                synchronized (Db.class) { out = h.handle(r); }
            } catch (Reply e) {
                out = e.body;
                if (h == null) status = 404;
            } catch (Exception e) {
                e.printStackTrace();
                out = fail(String.valueOf(e));
                status = 500;
            }
            send(x, status, GSON.toJson(out).getBytes(UTF_8), "application/json; charset=utf-8");
        });
        http.createContext("/img/user/", x -> {
            Path f = uploads.resolve(Paths.get(x.getRequestURI().getPath()).getFileName().toString());
            if (!Files.isRegularFile(f)) send(x, 404, new byte[0], "text/plain");
            else send(x, 200, Files.readAllBytes(f), Objects.requireNonNullElse(Files.probeContentType(f), "application/octet-stream"));
        });
        http.start();

        // Live chat: a socket connects with query id=<user id>; addMessage (the saved message, with
        // room_id and other_users) goes out as addMessageResponse to the room's other members.
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(Integer.getInteger("socket.port", 7290));
        c.getSocketConfig().setReuseAddress(true); // a restart binds while the last run's connections linger
        SocketIOServer io = new SocketIOServer(c);
        io.addEventListener("addMessage", Map.class, (from, data, ack) -> {
            Set<String> to = new HashSet<>();
            synchronized (Db.class) { to.addAll(Db.rooms.getOrDefault(String.valueOf(data.get("room_id")), Set.of())); }
            if (data.get("other_users") instanceof List<?> l) l.forEach(o -> to.add(String.valueOf(o)));
            to.remove(id(from));
            for (SocketIOClient o : io.getAllClients()) if (to.contains(id(o))) o.sendEvent("addMessageResponse", data);
        });
        io.start();
        System.out.println("stub server: http://127.0.0.1:" + http.getAddress().getPort() + "/api/, socket.io port " + c.getPort() + ", uploads " + uploads);
    }

    static String id(SocketIOClient c) {
        String id = c.getHandshakeData().getSingleUrlParam("id");
        return id == null ? "" : id.trim();
    }
}
