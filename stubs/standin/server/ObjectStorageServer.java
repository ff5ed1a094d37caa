/*
 * Stand-in for object storage (BOS), which the real bce-java-sdk client talks to under /v1/ (path
 * style: /v1/<bucket>/<key>). PUT stores the body under bucket and key, GET hands it back. A
 * request must be signed with an access key and carry a session token that the road-collection
 * server stand-in issued (accept); an existing key is not overwritten (403 NotAllowModify).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStorageServer implements StandInServer.Route {
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    @Override
    public String prefix() {
        return "/v1/";
    }

    @Override
    public void reset() {
        OBJECTS.clear();
        TOKENS.clear();
    }

    /** Lets requests signed with the access key and carrying its session token in. */
    public static void accept(String accessKey, String sessionToken) {
        TOKENS.put(accessKey, sessionToken);
    }

    /** The stored object, or null. */
    public static byte[] get(String bucket, String key) {
        return OBJECTS.get(bucket + "/" + key);
    }

    /** The keys stored in bucket, each with its bucket in front ("bucket/key"). */
    public static java.util.Set<String> names() {
        return new java.util.TreeSet<>(OBJECTS.keySet());
    }

    @Override
    public void handle(HttpExchange exchange) throws Exception {
        String name = java.net.URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(prefix().length()), StandardCharsets.UTF_8);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = exchange.getRequestHeaders().getFirst("x-bce-security-token");
        String accessKey = authorization != null && authorization.startsWith("bce-auth-v1/") ? authorization.split("/")[1] : null;
        if (accessKey == null || token == null || !token.equals(TOKENS.get(accessKey))) {
            error(exchange, 403, "AccessDenied", "unknown credentials");
            return;
        }
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body = StandInServer.body(exchange);
            if (OBJECTS.putIfAbsent(name, body) != null) {
                error(exchange, 403, "NotAllowModify", "the object exists");
                return;
            }
            exchange.getResponseHeaders().set("ETag", Integer.toHexString(java.util.Arrays.hashCode(body)));
            StandInServer.send(exchange, 200, "application/octet-stream", new byte[0]);
        } else if ("GET".equals(exchange.getRequestMethod()) && OBJECTS.containsKey(name)) {
            StandInServer.send(exchange, 200, "application/octet-stream", OBJECTS.get(name));
        } else {
            error(exchange, 404, "NoSuchKey", "no object " + name);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws Exception {
        String json = "{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"requestId\":\"standin\"}";
        StandInServer.send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
