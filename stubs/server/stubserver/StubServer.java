/*
 * Reads each request into a Request, merging the query string and a url-encoded body into params,
 * with body keys winning on a clash. It logs the request in received, then answers from the route
 * registered for its exact path, whatever the Host; an unknown path gives 404, and a route that
 * throws gives 500 with the exception text. start keeps one running instance per JVM by first
 * stopping the previous sandbox's servers through the stopper it stored in the system properties.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's servers (the {@code .example} hosts that stubs/hosts points at
 * 127.0.0.1). One HTTP server on port 8089 of the address the hosts file gives them answers every host's paths from what each
 * request carries and from its own data. It runs in the test JVM and in the start command,
 * never inside the app. Each area registers its paths in {@link #start()}.
 */
public final class StubServer {
    public static final int PORT = 8089;

    private static final String HOLDER = "stubserver.holder";
    private static StubServer running;

    private final HttpServer http;
    /** The servers this instance listens with (HTTP, and HTTPS where a route set adds it). */
    final List<HttpServer> servers = new CopyOnWriteArrayList<>();
    private final Runnable stopper = () -> servers.forEach(server -> server.stop(0));
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request answered, oldest first, so tests can see what the app sent. */
    public final List<Request> received = new CopyOnWriteArrayList<>();
    /** Device uuids handed out by deviceReport. */
    public final List<String> uuids = new CopyOnWriteArrayList<>();

    public interface Route {
        Answer answer(Request request) throws Exception;
    }

    /** One request as the server read it. */
    public static final class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON text of a form field {@code data=<json>}, as the app's HttpUtil posts it. */
        public String data() {
            return params.get("data");
        }
    }

    /** An answer: status, content type and body. */
    public static final class Answer {
        public final int status;
        public final String type;
        public final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer status(int status, String text) {
            return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Starts the server and returns it; later calls return the running one. Each Robolectric
     * sandbox loads its own copy of this class, so the ports go to the newest sandbox that asks:
     * the one that held them before is stopped through the action it left in the JVM-wide
     * system properties.
     */
    public static synchronized StubServer start() throws IOException {
        Object holder = System.getProperties().get(HOLDER);
        if (running == null || holder != running.stopper) {
            if (holder instanceof Runnable) {
                ((Runnable) holder).run();
            }
            StubServer server = new StubServer();
            server.route("/imSdk/restfulApi/deviceReport", server::deviceReport);
            AnalyticsRoutes.register(server);
            BrowserRoutes.register(server);
            PushRoutes.register(server);
            SnsRoutes.register(server);
            PlaceholderRoutes.register(server);
            server.http.start();
            running = server;
            System.getProperties().put(HOLDER, server.stopper);
        }
        return running;
    }

    private StubServer() throws IOException {
        // Listens where the hosts file points the app's hosts (127.0.0.1 in stubs/hosts).
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("analytics.example"), PORT), 0);
        http.createContext("/", this::handle);
        servers.add(http);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Hands out a fresh uuid for the device info posted, and remembers it. */
    private Answer deviceReport(Request request) {
        if (request.data() == null || !request.data().contains("\"packageName\"")) {
            return Answer.status(400, "no device info");
        }
        String uuid = java.util.UUID.randomUUID().toString();
        uuids.add(uuid);
        return Answer.json("{\"code\":200,\"uuid\":\"" + uuid + "\"}");
    }

    void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.path = exchange.getRequestURI().getPath();
        request.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(request.bodyText(), request.params);
        }
        received.add(request);
        Answer answer;
        Route route = routes.get(request.path);
        try {
            answer = route == null ? Answer.status(404, "no such path") : route.answer(request);
        } catch (Exception e) {
            answer = Answer.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        // An empty body is sent with length -1, which HttpServer takes to mean no response body.
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
