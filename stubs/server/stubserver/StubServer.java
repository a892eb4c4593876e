/*
 * Stand-in for the app's servers: one small HTTPS server on 127.0.0.1:443 that answers every host the
 * app names (the JVM's hosts file, stubs/hosts, points them here). Its data lives in memory, loaded from
 * stubs/data.json, and changes with the calls the app makes; every answer is computed from that state
 * and the request. Run alone: see the README.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    public static final Gson GSON = new Gson();
    private static StubServer running;

    /** The state every answer is computed from; reset() reloads it from the data file. */
    public JsonObject state;
    /** When the last call arrived (System.currentTimeMillis), for waiting until the app is quiet. */
    public volatile long lastCall;

    private final List<Object[]> routes = new ArrayList<>();
    private HttpsServer server;

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Starts the server once in this JVM (or returns the running one). */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer stub = new StubServer();
            stub.reset();
            Routes.register(stub);
            stub.listen();
            running = stub;
        }
        return running;
    }

    /** Stops the server, as when the app's servers are unreachable. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    public synchronized void reset() throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("stub.data", "stubs/data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Registers a handler for a method and a regular expression over host + path. */
    public void on(String method, String hostAndPath, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(hostAndPath), handler});
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        lastCall = System.currentTimeMillis();
        Response response;
        try {
            response = dispatch(new Request(exchange));
        } catch (Exception e) {
            response = Response.status(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        response.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response dispatch(Request request) throws Exception {
        String target = request.host + request.path;
        for (Object[] route : routes) {
            Matcher matcher = ((Pattern) route[1]).matcher(target);
            if (route[0].equals(request.method) && matcher.matches()) {
                request.matcher = matcher;
                synchronized (this) {
                    try {
                        return ((Handler) route[2]).handle(request);
                    } catch (Refusal refusal) {
                        return refusal.response;
                    }
                }
            }
        }
        return Response.status(404, "No route for " + request.method + " " + target);
    }

    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    /** One part of a multipart body: its file name (null for a plain field) and its bytes. */
    public static final class Part {
        public final String filename;
        public final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final String authorization;
        public final String contentType;
        public final byte[] body;
        Matcher matcher;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            query = decodeForm(exchange.getRequestURI().getRawQuery());
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        /** The n-th group of the route's expression, e.g. a member id in the path. */
        public String group(int n) {
            return URLDecoder.decode(matcher.group(n), StandardCharsets.UTF_8);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            return JsonParser.parseString(text());
        }

        /** The parts of a multipart/form-data body, by field name. */
        public Map<String, Part> parts() {
            Map<String, Part> parts = new LinkedHashMap<>();
            String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
                if (name.find()) {
                    parts.put(name.group(1), new Part(name.group(2),
                            part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
            return parts;
        }

        /** The fields of a form-encoded body. */
        public Map<String, String> form() {
            return decodeForm(text());
        }

        private static Map<String, String> decodeForm(String raw) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return fields;
        }
    }

    /** Thrown by a handler to answer with an error status instead. */
    public static final class Refusal extends RuntimeException {
        final Response response;

        public Refusal(int status, String message) {
            super(message);
            response = Response.status(status, message);
        }
    }

    public static final class Response {
        public final int status;
        public final String type;
        public final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object value) {
            return json(200, value);
        }

        public static Response json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Response(status, "application/json", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response withHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Response status(int status, String text) {
            return new Response(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
