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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.ResponseBody;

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
        byte[] picture = type == null || !type.contains("boundary=") ? null : filePart(StandInServer.body(exchange), type, "pic");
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

    /** The content of the multipart part named name, or null (none, or a body that isn't multipart). */
    static byte[] filePart(byte[] body, String type, String name) {
        try (MultipartReader reader = new MultipartReader(ResponseBody.create(body, MediaType.get(type)))) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition != null && disposition.contains("name=\"" + name + "\"")) {
                    return part.body().readByteArray();
                }
            }
        } catch (IOException | IllegalArgumentException notMultipart) {
            return null;
        }
        return null;
    }
}
