// Stand-in for the backend servers that the SDKs talk to (not available here): one HTTP server on
// 127.0.0.1 with a free port, in this process. Each SDK's routes live in their own class, answer
// from what the request carries and keep their state in memory; start() registers them all.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

    /** Answers one path. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Query parameters, then form parameters of the body when it is form-encoded. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = headers.get("content-type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(bodyText(), params);
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty() || text.trim().startsWith("{")) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }
    }

    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = Collections.synchronizedMap(new LinkedHashMap<String, Route>());
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The one server of this process, started with every SDK's routes on first use. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Each SDK's routes (one line each).
            AdxRoutes.register(running);
            UnionRoutes.register(running);
            GameSdkRoutes.register(running);
            ValdanorRoutes.register(running);
            MsgBoxRoutes.register(running);
            ServicesRoutes.register(running);
            IconRoutes.register(running);
            AntiAddictRoutes.register(running);
            LoginRoutes.register(running);
            InstallRoutes.register(running);
        }
        return running;
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers the path; a path ending in '*' answers every path that starts with what precedes it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The paths asked for so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private Route find(String path) {
        synchronized (routes) {
            Route exact = routes.get(path);
            if (exact != null) {
                return exact;
            }
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                String key = entry.getKey();
                if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            calls.add(request.path);
            Route route = find(request.path);
            reply = route == null ? Reply.status(404) : route.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
