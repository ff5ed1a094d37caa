/*
 * Part of the host stand-in: one local HTTP server on 127.0.0.1 for the servers that can't be had. Each
 * stand-in server is a Route under its path prefix, answering from its data file in stubs/. The server
 * starts once (port from the setting host.port, else a free one); each start of the host sets host.server to it
 * and resets the routes' data and the log of the requests served.
 */
package standin.server;

import com.baidu.mapframework.nirvana.NirvanaExecutors;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    /** A stand-in server: the path prefix it answers and its data. */
    public interface Route {
        String prefix();

        void reset();

        void handle(HttpExchange exchange) throws Exception;
    }

    private static HttpServer server;
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final List<String> REQUESTS = new ArrayList<>();

    static {
        // the stand-in servers, one line each
        ROUTES.add(new LutaoServer());
        ROUTES.add(new ObjectStorageServer());
        ROUTES.add(new PictureUploadServer());
        ROUTES.add(new SchoolMapServer());
    }

    private StandInServer() {
    }

    public static synchronized void start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("host.port", 0)), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the local server", e);
            }
            for (Route route : ROUTES) {
                server.createContext(route.prefix(), exchange -> serve(route, exchange));
            }
            server.setExecutor(NirvanaExecutors.newCachedThreadPool("stand-in-server"));
            server.start();
        }
        // set on each start: a test class with its own Robolectric sandbox has its own server
        System.setProperty("host.server", "http://127.0.0.1:" + server.getAddress().getPort());
        for (Route route : ROUTES) {
            route.reset();
        }
        synchronized (REQUESTS) {
            REQUESTS.clear();
        }
    }

    /** The requests served since the host started, oldest first: the path and query of each. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    private static void serve(Route route, HttpExchange exchange) throws IOException {
        synchronized (REQUESTS) {
            REQUESTS.add(exchange.getRequestURI().toString());
        }
        try {
            route.handle(exchange);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The query string's parameters. */
    public static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    /** The parameters of a form body (application/x-www-form-urlencoded). */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(new String(body(exchange), StandardCharsets.UTF_8));
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void sendJson(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A data file that stubs/ ships, from the class path. */
    /** The first object of array whose string key equals value, or null. */
    public static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    public static String resource(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("no data file " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
