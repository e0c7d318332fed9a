// Stand-in for the app's own server: an HTTP server on localhost:80 that answers the app's RetrofitAPI calls from an in-memory store.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The app builds its URLs from the "host_name" preference with no port, so this listens on
 * localhost port 80. Tests call {@link #start()} (idempotent), read what the app stored through
 * {@link #store()}, and may call {@link #stop()}. Endpoints live in a route table under
 * /mobile_module/api/; each feature area adds its routes in its own class (see {@link AppApi},
 * {@link AccountApi}). Unknown paths answer 404 with {"success":false}.
 */
public final class Backend {
    public static final int PORT = 80;
    public static final String API_PATH = "/mobile_module/api/";
    /** The loopback name the server listens on, and the app's host_name setting points at. */
    public static final String HOST = System.getProperty("backend.host", "localhost");
    /** Read relative to the working directory, which is the project root for tests and the start. */
    public static final String SEED = "stubs/backend/stub/backend/seed.json";
    private static final String FILES_PATH = "/files/";
    private static final String PAYMENT_PATH = "/paymentGateway/";

    /** Computes the reply of one endpoint; it runs with the store locked. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    /** Computes a reply sent as it is, for the outside services whose replies are not the app server's JSON. */
    public interface RawHandler {
        Raw handle(Request request);
    }

    /** A reply with its own status and content type (an RSS feed, an error status). */
    public static final class Raw {
        final int status;
        final String contentType;
        final String body;

        public Raw(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final boolean absolute;
        final String[] segments;
        final Handler handler;
        final RawHandler raw;

        Route(String method, String pattern, Handler handler, RawHandler raw) {
            this.method = method;
            this.absolute = pattern.startsWith("/");
            this.segments = split(pattern);
            this.handler = handler;
            this.raw = raw;
        }
    }

    private static Backend running;

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Gson gson = new GsonBuilder().setDateFormat(Store.DATE_FORMAT).serializeNulls().disableHtmlEscaping().create();

    private Backend(Store store, int port) throws IOException {
        this.store = store;
        AppApi.register(this);
        AccountApi.register(this);
        ContentApi.register(this);
        TraceApi.register(this);
        PosApi.register(this);
        OrderApi.register(this);
        ShopApi.register(this);
        MemberApi.register(this);
        OutsideApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on port 80 with a store fresh from the seed, or returns the running one. */
    public static Backend start() {
        return start(PORT);
    }

    public static synchronized Backend start(int port) {
        if (running == null) {
            try {
                running = new Backend(Store.load(new File(SEED)), port);
            } catch (BindException e) {
                throw new IllegalStateException("port " + port + " is taken (another stand-in still running?)", e);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the backend stand-in", e);
            }
        }
        return running;
    }

    /** Stops the running server, if any; the next start() begins again from the seed. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public Store store() {
        return store;
    }

    /**
     * Adds a route; the pattern is relative to /mobile_module/api/, or the whole path when it starts
     * with "/", with {name} for path parameters.
     */
    public void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler, null));
    }

    /** Adds a GET route whose reply is sent as it is. */
    public void getRaw(String pattern, RawHandler handler) {
        routes.add(new Route("GET", pattern, null, handler));
    }

    public void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler, null));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith(FILES_PATH) && "GET".equals(exchange.getRequestMethod())) {
                servePicture(exchange, path.substring(FILES_PATH.length()));
                return;
            }
            if (path.startsWith(PAYMENT_PATH)) {
                servePayment(exchange, split(path));
                return;
            }
            Request request = null;
            Handler handler = null;
            RawHandler raw = null;
            String[] apiSegments = path.startsWith(API_PATH) ? split(path.substring(API_PATH.length())) : null;
            for (Route route : routes) {
                String[] segments = route.absolute ? split(path) : apiSegments;
                Map<String, String> params = segments == null ? null : match(route, exchange.getRequestMethod(), segments);
                if (params != null) {
                    request = new Request(exchange, params);
                    handler = route.handler;
                    raw = route.raw;
                    break;
                }
            }
            if (raw != null) {
                Raw reply;
                synchronized (store) {
                    reply = raw.handle(request);
                }
                exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=utf-8");
                write(exchange, reply.status, reply.body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (handler == null) {
                send(exchange, 404, failure(null));
                return;
            }
            JsonObject reply;
            synchronized (store) {
                reply = handler.handle(request);
            }
            send(exchange, 200, absoluteFileUrls(reply, "http://" + request.host()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, failure(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> match(Route route, String method, String[] segments) {
        if (!route.method.equals(method) || route.segments.length != segments.length) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < segments.length; i++) {
            String pattern = route.segments[i];
            String segment = Request.decode(segments[i]);
            if (pattern.startsWith("{") && pattern.endsWith("}")) {
                params.put(pattern.substring(1, pattern.length() - 1), segment);
            } else if (!pattern.equals(segment)) {
                return null;
            }
        }
        return params;
    }

    /** Path segments without empty ones, so "getLocationInfoByIp/" and "getLocationInfoByIp" match alike. */
    private static String[] split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }

    /** The usual failure reply: {"success":false} with an optional message. */
    public static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        if (message != null) {
            reply.addProperty("message", message);
        }
        return reply;
    }

    /** A success reply that carries one value under the given key. */
    public static JsonObject success(String key, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        if (key != null) {
            reply.add(key, value);
        }
        return reply;
    }

    /** Copies the reply with every "/files/..." string made absolute on the host the app called. */
    private static JsonElement absoluteFileUrls(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absoluteFileUrls(entry.getValue(), base));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(absoluteFileUrls(item, base));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith(FILES_PATH)) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, status, bytes);
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    /**
     * The payment page the app opens in a WebView for an order paid online
     * (paymentGateway/index/{app_id}/{order_id}/{user_id}): the order's amount from the store, a Pay
     * link (pay/{app_id}/{order_id} marks the order paid and sends the browser on to
     * success/{app_id}/{order_id}) and a Cancel link. An unknown order answers a 404 page.
     */
    private void servePayment(HttpExchange exchange, String[] segments) throws IOException {
        String action = segments.length > 1 ? segments[1] : "";
        String appId = segments.length > 2 ? Request.decode(segments[2]) : "";
        int orderId = segments.length > 3 ? Request.toInt(Request.decode(segments[3]), -1) : -1;
        String page = null;
        String next = null;
        synchronized (store) {
            JsonObject order = null;
            for (JsonElement cart : Store.array(Store.object(store.app(appId), "orders"), "carts")) {
                if (Store.integer(cart.getAsJsonObject(), "id", -2) == orderId) {
                    order = cart.getAsJsonObject();
                }
            }
            boolean known = order != null && "GET".equals(exchange.getRequestMethod());
            if (known && "index".equals(action) && segments.length == 5
                    && Store.integer(order, "user_id", -1) == Request.toInt(Request.decode(segments[4]), -2)) {
                String base = PAYMENT_PATH + "%s/" + appId.replace("\"", "") + "/" + orderId;
                page = String.format("<p>Order %d</p><p>Amount: %s %s</p>%s<p><a id=\"pay\" href=\"%s\">Pay</a> <a id=\"cancel\" href=\"%s\">Cancel</a></p>",
                        orderId, Store.string(order, "amount", "0"), Store.string(store.profile(appId), "currency", ""),
                        Store.integer(order, "order_paid", 0) == 1 ? "<p>Already paid</p>" : "",
                        String.format(base, "pay"), String.format(base, "cancel"));
            } else if (known && "pay".equals(action) && segments.length == 4) {
                order.addProperty("order_paid", 1);
                next = PAYMENT_PATH + "success/" + appId + "/" + orderId;
            } else if (known && ("success".equals(action) || "cancel".equals(action)) && segments.length == 4) {
                page = String.format("<p>Order %d: %s</p>", orderId, Store.integer(order, "order_paid", 0) == 1 ? "paid" : "not paid");
            }
        }
        if (next != null) {
            exchange.getResponseHeaders().set("Location", next);
            exchange.sendResponseHeaders(303, -1);
            return;
        }
        byte[] html = ("<!DOCTYPE html><html><body>" + (page == null ? "<p>Unknown order</p>" : page) + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        write(exchange, page == null ? 404 : 200, html);
    }

    /** Pictures named in the seed's "files" are solid squares of their colour, made once. */
    private void servePicture(HttpExchange exchange, String fileName) throws IOException {
        String name = fileName.endsWith(".png") ? fileName.substring(0, fileName.length() - 4) : fileName;
        byte[] png;
        synchronized (pictures) {
            png = pictures.get(name);
            if (png == null) {
                String colour;
                synchronized (store) {
                    colour = store.fileColour(name);
                }
                if (colour != null) {
                    png = solidPng(Color.decode(colour));
                    pictures.put(name, png);
                }
            }
        }
        if (png == null) {
            send(exchange, 404, failure(null));
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            write(exchange, 200, png);
        }
    }

    private static byte[] solidPng(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the stand-in on its own until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("backend stand-in listening on localhost:" + backend.server.getAddress().getPort());
        Thread.currentThread().join();
    }
}
