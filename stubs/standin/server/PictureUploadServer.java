/*
 * Stand-in for the map's picture-upload server (/mapsearch/util/addpic): it takes the multipart
 * "pic" file, stores it, and answers with the picture's id, URL (served back under
 * /mapsearch/util/pic?id=) and size, which it reads from the image itself.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class PictureUploadServer implements StandInServer.Route {
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();

    @Override
    public String prefix() {
        return "/mapsearch/util/";
    }

    @Override
    public void reset() {
        pictures.clear();
        nextId.set(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/pic")) {
            byte[] picture = pictures.get(StandInServer.query(exchange).get("id"));
            StandInServer.send(exchange, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
            return;
        }
        if (!path.endsWith("/addpic") || !"POST".equals(exchange.getRequestMethod())) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] picture = type == null || !type.contains("boundary=") ? null
                : filePart(StandInServer.body(exchange), type.substring(type.indexOf("boundary=") + 9), "pic");
        BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            StandInServer.sendJson(exchange, new JSONObject().put("errno", 1).put("errmsg", "no picture"));
            return;
        }
        String id = String.valueOf(nextId.incrementAndGet());
        pictures.put(id, picture);
        String url = System.getProperty("host.server") + "/mapsearch/util/pic?id=" + id;
        JSONObject result = new JSONObject().put("pic_id", id).put("url", url).put("origin_url", url)
                .put("width", image.getWidth()).put("height", image.getHeight()).put("size", picture.length);
        StandInServer.sendJson(exchange, new JSONObject().put("errno", 0).put("result", result));
    }

    /** The content of the multipart part named name, or null. */
    static byte[] filePart(byte[] body, String boundary, String name) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
