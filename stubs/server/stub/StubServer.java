package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, a game's server that cannot be had here: a small HTTP server on
 * 127.0.0.1 and a free port. Its state lives in memory, loaded from the seed files in
 * stubs/server/seed/, and each endpoint the app calls answers from that state with the field
 * names the app reads. {@link Redirect} sends the app's https://*.example URLs to it.
 */
public final class StubServer {
    /** One endpoint: answers a request with text (JSON, HTML) or bytes (an image). */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A request with its query and form parameters merged. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            decode(exchange.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(body, UTF_8));
            }
        }

        private void decode(String form) {
            if (form == null) return;
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** The server's data: the seed files' keys, changed by the requests. */
    public JSONObject state;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * The server of this JVM, started on first use, with its state loaded anew from the seeds. On
     * first use it also sets the JVM's time zone so that the local time is about midday: the app's
     * markets, slots and closing times are times of one day, and a run near midnight would cross
     * into the next.
     */
    public static synchronized StubServer fresh() throws Exception {
        if (running == null) {
            long utcMillisOfDay = System.currentTimeMillis() % DAY;
            long minutes = ((DAY / 2 - utcMillisOfDay + DAY + DAY / 2) % DAY - DAY / 2) / 60_000;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                    minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
            running = new StubServer();
        }
        Redirect.install(running.port());
        running.reset();
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Loads the seeds anew and registers each endpoint again, undoing a test's own. */
    public synchronized void reset() throws IOException, JSONException {
        endpoints.clear();
        AuthApi.register(this);
        HomeApi.register(this);
        WalletApi.register(this);
        GamesApi.register(this);
        RouletteApi.register(this);
        HistoryApi.register(this);
        state = new JSONObject();
        File[] seeds = new File("stubs/server/seed").listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(seed.toPath()), UTF_8));
            for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object had = state.opt(key);
                if (had instanceof JSONObject && part.get(key) instanceof JSONObject) {
                    // an object that several seeds add fields to, such as "org"
                    JSONObject more = part.getJSONObject(key);
                    for (Iterator<String> inner = more.keys(); inner.hasNext(); ) {
                        String field = inner.next();
                        ((JSONObject) had).put(field, more.get(field));
                    }
                } else {
                    state.put(key, part.get(key));
                }
            }
        }
    }

    /**
     * Registers the endpoint for a path such as "/api/version.php", or for one value of its "type"
     * parameter ("/api/customer.php?type=login"); a path ending in "*" is a prefix.
     */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /**
     * Makes the endpoint refuse each request with 401, as for a bad token, and gives the count of
     * the requests it refused.
     */
    public AtomicInteger refuse(String path) {
        AtomicInteger refused = new AtomicInteger();
        on(path, request -> {
            refused.incrementAndGet();
            throw new SecurityException();
        });
        return refused;
    }

    private Endpoint find(Request request) {
        String path = request.path;
        Endpoint typed = endpoints.get(path + "?type=" + request.param("type"));
        if (typed != null) return typed;
        Endpoint exact = endpoints.get(path);
        if (exact != null) return exact;
        for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) return e.getValue();
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "text/html; charset=utf-8";
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = find(request);
            Object answer;
            if (endpoint == null) {
                status = 404;
                answer = "not found";
            } else {
                synchronized (this) {
                    answer = endpoint.answer(request);
                }
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "image/png";
            } else {
                out = String.valueOf(answer).getBytes(UTF_8);
                if (answer instanceof JSONObject || answer instanceof JSONArray) type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            // an endpoint that throws SecurityException refuses the request (see refuse)
            status = e instanceof SecurityException ? 401 : 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) exchange.getResponseBody().write(out);
        exchange.close();
    }

    // helpers the endpoints share

    /** The user whose id is given, or null. */
    public JSONObject user(String id) throws JSONException {
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("id").equals(id)) return user;
        }
        return null;
    }

    /** Whole amounts without decimals ("470"), others as they are ("470.5"). */
    static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** What a stored bid cost: its points times the "point_per_price" it was placed at. */
    static String cost(JSONObject bid) throws JSONException {
        return plain(new BigDecimal(bid.getString("points")).multiply(new BigDecimal(bid.getString("point_per_price"))));
    }

    /** A picture for an image named in the list under {@code key}; "not found" for any other name. */
    Object image(String key, String path, int width, int height, int rgb) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONArray list = state.getJSONArray(key);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString("image").equals(name)) return png(width, height, rgb);
        }
        return "not found";
    }

    /** A small PNG of one colour, for the images the app fetches. */
    public static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An error answer in the app's form. */
    public static JSONObject error(String key, String message) throws JSONException {
        return new JSONObject().put("error", "true").put(key, message);
    }
}
