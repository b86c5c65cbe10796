/*
 * Stand-in for the app's web server (which can't be had here): a plain JDK HTTP server on 127.0.0.1 that serves
 * the endpoints the app calls, answering from the in-memory State seeded from stubs/server/seed.json (path set
 * by the system property stub.seed). Tests start it in-process with start(0); main() runs it by hand on the
 * port of the system property stub.port (default 8089). The endpoint list is in stubs/server/ENDPOINTS.md.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;
    private static ExecutorService executor;
    private static State state;

    private StubServer() {}

    /** Starts the server with fresh state from the seed; port 0 takes any free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        state = new State(Files.readString(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        executor = Executors.newFixedThreadPool(2);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** Records a payment captured by the payment gateway (the billing stand-in), in paise. */
    public static void confirmPayment(String paymentId, long amountPaise) { state.confirmPayment(paymentId, amountPaise); }

    /** The last one-time password issued by api/requestOtp for a mobile number or email (the "SMS"). */
    public static String otpFor(String contact) { return state.otpFor(contact); }

    /** Sends a notification to every user as the publisher would from its console (outside the app). */
    public static void sendNotification(int id, String title, String body) { state.sendNotification(id, title, body); }

    /** The generated tests (test generator) a user submitted, as the server marked them (JSON array text). */
    public static String generatedTests(String user) { return state.generatedTests(user); }

    /** Changes a site setting as the server's operator would (e.g. "shouldContinue" to "no" for an outage). */
    public static void site(String key, String value) { state.start.set(key, value); }

    /** Puts a book in a user's library as the server's operator would (an allocation outside the app). */
    public static void grant(String user, int bookId) { state.owned(user).add(bookId); }

    /** This server's address, ending with "/" (the media area's outside-host answers point back at it). */
    static String base() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.getInteger("stub.port", 8089));
        System.out.println("stub server at http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            String[] seg = ex.getRequestURI().getPath().split("/");
            String endpoint = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : "";
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = null;
            if (text.startsWith("--")) { // multipart form (api/addToDoTask): each part's name and text value
                String boundary = text.substring(0, text.indexOf('\n')).trim();
                for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                    int name = part.indexOf("name=\""), blank = part.indexOf("\r\n\r\n");
                    if (name >= 0 && blank > name)
                        params.putIfAbsent(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(blank + 4).trim());
                }
            }
            if (text.startsWith("{")) {
                try { body = JsonParser.parseString(text).getAsJsonObject(); }
                catch (RuntimeException e) { throw new State.Fail(400, "Bad request body"); }
                for (Map.Entry<String, JsonElement> e : body.entrySet())
                    if (e.getValue().isJsonPrimitive()) params.putIfAbsent(e.getKey(), e.getValue().getAsString());
            }
            State s = state;
            // the public-address service (api.ipify.org's stand-in) answers the caller's address as text
            out = endpoint.equals("ipify/ip") ? ex.getRemoteAddress().getAddress().getHostAddress()
                    : s.call(endpoint, s.req(params, body, ex.getRequestHeaders().getFirst("X-Auth-Token")));
            if (out == null) { code = 404; out = State.obj("status", "No such endpoint"); }
        } catch (State.Fail f) {
            code = f.code;
            out = State.obj("status", f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = State.obj("status", "Server error: " + e);
        }
        byte[] bytes = out instanceof MediaEndpoints.Raw ? ((MediaEndpoints.Raw) out).bytes
                : out instanceof byte[] ? (byte[]) out : out instanceof String ? ((String) out).getBytes(StandardCharsets.UTF_8)
                : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof MediaEndpoints.Raw ? ((MediaEndpoints.Raw) out).type
                : out instanceof byte[] ? "image/png" : out instanceof String ? "text/plain" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        return map;
    }

    /** A small placeholder PNG whose colours follow the key, so different covers differ. */
    static byte[] png(int w, int h, String key) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.fillRect(0, h * 2 / 3, w, h / 3);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", bytes); } catch (IOException e) { throw new IllegalStateException(e); }
        return bytes.toByteArray();
    }
}
