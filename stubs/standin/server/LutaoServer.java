/*
 * Stand-in for the road-collection server that the lutao component's LutaoApi talks to (under
 * /lutao/). It answers from its data file lutao.json (users, cities with task regions, links with
 * geometry and prices, the app config, places, prizes) and keeps what requests change (bound tasks,
 * draws and won prizes, addresses, feedback, assists) until the host starts again. Answers are
 * JSON {code, data}; the links inside a bound are msgpack {"data": [block]}, the block little-endian
 * as the component's LinkParser reads it (version 1000); the address list's data is Base64 of its
 * JSON, the protocol's plain encoding. Every request is logged for the tests (requests()).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

public class LutaoServer implements StandInServer.Route {
    private static final double EARTH_RADIUS = 6371000;
    private static final Random RANDOM = new Random();

    private static JSONObject data;
    private static Set<Integer> boundTasks;
    private static Map<String, JSONArray> prizesWon;
    private static Map<String, JSONArray> addresses;
    private static List<JSONObject> feedback;
    private static Map<String, String> assistedBy;
    private static List<String> winners;
    private static int nextId;

    @Override
    public String prefix() {
        return "/lutao/";
    }

    @Override
    public void reset() {
        try {
            synchronized (LutaoServer.class) {
                load();
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad lutao.json", e);
        }
    }

    private static void load() throws Exception {
        data = new JSONObject(StandInServer.resource("/standin/server/lutao.json"));
        boundTasks = new HashSet<>();
        prizesWon = new HashMap<>();
        addresses = new HashMap<>();
        feedback = new ArrayList<>();
        assistedBy = new HashMap<>();
        winners = new ArrayList<>();
        JSONArray seeded = data.getJSONArray("winners");
        for (int i = 0; i < seeded.length(); i++) {
            winners.add(seeded.getString(i));
        }
        nextId = 1;
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONArray won = users.getJSONObject(i).optJSONArray("won");
            for (int k = 0; won != null && k < won.length(); k++) {
                JSONObject prize = prize(won.getJSONObject(k).getString("prize_id"));
                keep(users.getJSONObject(i).getString("uid"), prize, won.getJSONObject(k).getInt("days_left"));
            }
        }
    }

    /** The paths asked so far (without /lutao/), with their query, oldest first. */
    public static List<String> requests() {
        List<String> asked = new ArrayList<>();
        for (String request : StandInServer.requests()) {
            if (request.startsWith("/lutao/")) {
                asked.add(request.substring("/lutao/".length()));
            }
        }
        return asked;
    }

    public static synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public static synchronized Set<Integer> boundTasks() {
        return new HashSet<>(boundTasks);
    }

    @Override
    public void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(prefix().length());
        Map<String, String> p = StandInServer.query(exchange);
        if ("POST".equals(exchange.getRequestMethod())) {
            p.putAll(StandInServer.form(exchange));
        }
        if (path.startsWith("static/")) {
            byte[] file = StandInServer.class.getResourceAsStream("/standin/server/" + path.substring(7)).readAllBytes();
            StandInServer.send(exchange, 200, "image/png", file);
            return;
        }
        synchronized (LutaoServer.class) {
            JSONObject user = user(p.get("uid"));
            if (user == null) {
                StandInServer.sendJson(exchange, answer(401, "请先登录", null));
                return;
            }
            if ("link/bound".equals(path)) {
                StandInServer.send(exchange, 200, "application/x-msgpack", linksIn(p.get("bound")));
                return;
            }
            StandInServer.sendJson(exchange, answer(path, p, user));
        }
    }

    private static JSONObject answer(int code, String msg, Object body) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (body != null) {
            json.put("data", body);
        }
        return json;
    }

    private static JSONObject ok(Object body) throws Exception {
        return answer(0, "ok", body);
    }

    private JSONObject answer(String path, Map<String, String> p, JSONObject user) throws Exception {
        String uid = user.getString("uid");
        switch (path) {
            case "user/info":
                return ok(userInfo(user));
            case "config":
                JSONObject config = new JSONObject(data.getJSONObject("config").toString());
                return ok(config.put("collect_dialog_content", staticUrl(config.getString("collect_dialog_content"))));
            case "task/list":
                return ok(taskList());
            case "task/bind":
                return bind(p.get("task_ids"));
            case "bos/sts":
                return ok(bosCredentials());
            case "search/suggestion":
                return ok(suggestions(p.get("region"), p.get("query")));
            case "route":
                return ok(route(p.get("mode"), p.get("origin"), p.get("destination")));
            case "prize/list":
                return ok(prizeList(user));
            case "prize/draw":
                return draw(user);
            case "prize/mine":
                return ok(won(uid));
            case "prize/exchange":
                return exchange(uid, p);
            case "address/list":
                return ok(Base64.getEncoder().encodeToString(addresses(uid).toString().getBytes(StandardCharsets.UTF_8)));
            case "address/add":
            case "address/update":
                return saveAddress(uid, p, "address/update".equals(path));
            case "address/delete":
                return deleteAddress(uid, p.get("id"));
            case "feedback/submit":
                return submitFeedback(uid, p);
            case "feedback/result":
                return ok(new JSONObject().put("status", hotStatus(user)));
            case "invite/info":
                return ok(inviteInfo(uid));
            case "invite/assist":
                return assist(uid, p.get("sid"));
            default:
                return answer(404, "no such call: " + path, null);
        }
    }

    private static JSONObject user(String uid) throws Exception {
        return StandInServer.find(data.getJSONArray("users"), "uid", uid);
    }

    private static JSONObject userInfo(JSONObject user) throws Exception {
        JSONObject info = new JSONObject();
        info.put("id", user.getString("uid"));
        info.put("displayname", user.getString("displayname"));
        info.put("photo", user.optString("photo"));
        info.put("pass_mileage", user.getDouble("pass_mileage"));
        info.put("award_money", user.getDouble("award_money"));
        if (user.has("link_price_up")) {
            info.put("user_link_price_up", user.getJSONObject("link_price_up"));
        }
        return info;
    }

    private static List<JSONObject> links() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray links = data.getJSONArray("links");
        for (int i = 0; i < links.length(); i++) {
            list.add(links.getJSONObject(i));
        }
        return list;
    }

    private static boolean open(JSONObject link) throws Exception {
        return !boundTasks.contains(link.getInt("task_id"));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Each task region with the open tasks whose link starts inside it, and the cities. */
    private static JSONObject taskList() throws Exception {
        JSONArray counts = new JSONArray();
        JSONArray cityList = new JSONArray();
        JSONArray cities = data.getJSONArray("cities");
        for (int c = 0; c < cities.length(); c++) {
            JSONObject city = cities.getJSONObject(c);
            cityList.put(new JSONObject().put("city_code", city.getInt("city_code")).put("city_name", city.getString("city_name"))
                    .put("lat", city.getDouble("lat")).put("lng", city.getDouble("lng")));
            JSONArray regions = city.getJSONArray("regions");
            for (int r = 0; r < regions.length(); r++) {
                JSONObject region = regions.getJSONObject(r);
                int count = 0;
                double money = 0;
                for (JSONObject link : links()) {
                    JSONArray start = link.getJSONArray("points").getJSONArray(0);
                    if (open(link) && distance(region.getDouble("lat"), region.getDouble("lng"), start.getDouble(1), start.getDouble(0)) <= region.getDouble("radius")) {
                        count++;
                        money += link.getDouble("price");
                    }
                }
                counts.put(new JSONObject().put("location", new JSONObject().put("lat", region.getDouble("lat")).put("lng", region.getDouble("lng")))
                        .put("task_count", count).put("task_money", Math.round(money * 100) / 100.0));
            }
        }
        return new JSONObject().put("city_count", counts).put("city_list", cityList);
    }

    /** The open links with a point inside "minLng,minLat,maxLng,maxLat", as one block. */
    private static byte[] linksIn(String bound) throws Exception {
        String[] b = bound.split(",");
        double minLng = Double.parseDouble(b[0]);
        double minLat = Double.parseDouble(b[1]);
        double maxLng = Double.parseDouble(b[2]);
        double maxLat = Double.parseDouble(b[3]);
        List<JSONObject> inside = new ArrayList<>();
        for (JSONObject link : links()) {
            JSONArray points = link.getJSONArray("points");
            for (int i = 0; i < points.length(); i++) {
                double lng = points.getJSONArray(i).getDouble(0);
                double lat = points.getJSONArray(i).getDouble(1);
                if (open(link) && lng >= minLng && lng <= maxLng && lat >= minLat && lat <= maxLat) {
                    inside.add(link);
                    break;
                }
            }
        }
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        ByteBuffer head = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt(1000).putInt(inside.size());
        block.write(head.array());
        long now = System.currentTimeMillis();
        for (JSONObject link : inside) {
            JSONArray points = link.getJSONArray("points");
            ByteBuffer record = ByteBuffer.allocate(8 + 32 + 8 + 2 + 12 + points.length() * 16).order(ByteOrder.LITTLE_ENDIAN);
            record.putLong(link.getLong("id"));
            record.putLong(now).putLong(now).putLong(1).putLong(0);
            int second = link.getInt("second_task_id");
            record.putInt(link.getInt("task_id")).putInt(second);
            // kind (4: the link carries a second task) in bits 4-7, direction (1: forward) in bits 0-1
            record.putShort((short) (((second != 0 ? 4 : 1) << 4) | 1));
            record.putInt(points.length()).putInt(link.getInt("length")).putFloat((float) link.getDouble("price"));
            for (int i = 0; i < points.length(); i++) {
                record.putDouble(points.getJSONArray(i).getDouble(0)).putDouble(points.getJSONArray(i).getDouble(1));
            }
            block.write(record.array());
        }
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(1);
            packer.packString("data");
            packer.packArrayHeader(1);
            packer.packBinaryHeader(block.size());
            packer.writePayload(block.toByteArray());
            return packer.toByteArray();
        }
    }

    private static JSONObject bind(String taskIds) throws Exception {
        Set<Integer> known = new HashSet<>();
        for (JSONObject link : links()) {
            known.add(link.getInt("task_id"));
            known.add(link.getInt("second_task_id"));
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : (taskIds == null ? "" : taskIds).split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                return answer(1, "bad task id: " + id, null);
            }
        }
        if (!known.containsAll(ids)) {
            return answer(2, "unknown task", null);
        }
        boundTasks.addAll(ids);
        return ok(new JSONObject().put("bound", new JSONArray(ids)));
    }

    /** Fresh session credentials for object storage, which it then accepts, and where it is. */
    private static JSONObject bosCredentials() throws Exception {
        String ak = "ak-" + UUID.randomUUID();
        String sk = "sk-" + UUID.randomUUID();
        String token = "st-" + UUID.randomUUID();
        ObjectStorageServer.accept(ak, token);
        JSONObject bos = data.getJSONObject("bos");
        return new JSONObject().put("a", ak).put("s", sk).put("st", token)
                .put("millisecondTimeStamp", System.currentTimeMillis() + 30 * 60 * 1000)
                .put("endpoint", System.getProperty("host.server"))
                .put("bucketList", new JSONObject().put("pic", bos.getJSONObject("pic")).put("geo", bos.getJSONObject("geo")));
    }

    private static JSONObject suggestions(String city, String query) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray places = data.getJSONArray("places");
        String q = query == null ? "" : query.trim();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            boolean inCity = city == null || city.isEmpty() || city.equals(place.getString("city"));
            if (inCity && !q.isEmpty() && (place.getString("name").contains(q) || place.getString("address").contains(q))) {
                result.put(new JSONObject().put("uid", place.getString("uid")).put("name", place.getString("name"))
                        .put("address", place.getString("address"))
                        .put("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))));
            }
        }
        return new JSONObject().put("status", 0).put("result", result);
    }

    /**
     * A route from origin to destination ("lat,lng") that first goes east or west, then north or
     * south; each leg is a step with its distance, its duration at the mode's speed and its path.
     */
    private static JSONObject route(String mode, String origin, String destination) throws Exception {
        double speed = "driving".equals(mode) ? 10 : "riding".equals(mode) ? 4 : "walking".equals(mode) ? 1.2 : 0;
        if (speed == 0 || origin == null || destination == null) {
            return new JSONObject().put("status", 2).put("message", "bad route request");
        }
        String[] o = origin.split(",");
        String[] d = destination.split(",");
        double lat1 = Double.parseDouble(o[0]);
        double lng1 = Double.parseDouble(o[1]);
        double lat2 = Double.parseDouble(d[0]);
        double lng2 = Double.parseDouble(d[1]);
        JSONArray steps = new JSONArray();
        int total = 0;
        int time = 0;
        double[][] legs = {{lat1, lng1, lat1, lng2}, {lat1, lng2, lat2, lng2}};
        for (int i = 0; i < legs.length; i++) {
            double[] leg = legs[i];
            int metres = (int) Math.round(distance(leg[0], leg[1], leg[2], leg[3]));
            if (metres == 0) {
                continue;
            }
            String way = i == 0 ? (leg[3] > leg[1] ? "东" : "西") : (leg[2] > leg[0] ? "北" : "南");
            StringBuilder path = new StringBuilder();
            int parts = Math.max(1, metres / 100);
            for (int k = 0; k <= parts; k++) {
                double f = (double) k / parts;
                if (k > 0) {
                    path.append(';');
                }
                path.append(leg[1] + (leg[3] - leg[1]) * f).append(',').append(leg[0] + (leg[2] - leg[0]) * f);
            }
            String instruction = (i == 0 ? "从起点" : "转弯后") + "向" + way + "行驶" + metres + "米" + (i == legs.length - 1 ? ",到达终点" : "");
            int seconds = (int) Math.round(metres / speed);
            steps.put(new JSONObject().put("distance", metres).put("duration", seconds).put("direction", i == 0 ? (leg[3] > leg[1] ? 90 : 270) : (leg[2] > leg[0] ? 0 : 180))
                    .put("instruction", instruction).put("path", path.toString()));
            total += metres;
            time += seconds;
        }
        JSONObject route = new JSONObject().put("distance", total).put("duration", time).put("steps", steps);
        return new JSONObject().put("status", 0).put("result", new JSONObject().put("routes", new JSONArray().put(route)));
    }

    private static String staticUrl(String path) {
        return path.startsWith("/") ? System.getProperty("host.server") + path : path;
    }

    private static JSONObject prizeList(JSONObject user) throws Exception {
        JSONObject activity = new JSONObject(data.getJSONObject("prize_activity").toString());
        activity.put("activity_img", staticUrl(activity.getString("activity_img")));
        JSONArray list = new JSONArray();
        JSONArray prizes = data.getJSONArray("prizes");
        for (int i = 0; i < prizes.length(); i++) {
            JSONObject prize = prizes.getJSONObject(i);
            list.put(new JSONObject().put("prize_id", prize.getString("prize_id")).put("prize_name", prize.getString("prize_name"))
                    .put("prize_pic", staticUrl("/lutao/static/prize.png")).put("prize_level", prize.getString("prize_level")));
        }
        return new JSONObject().put("prize_activity_info", activity).put("prize_user_list", new JSONArray(winners))
                .put("user_prize_info", new JSONObject().put("prize_count", user.getInt("draws"))).put("prize_list", list);
    }

    /** Takes one of the user's draws and picks a prize at random; a real prize is kept for claiming. */
    private static JSONObject draw(JSONObject user) throws Exception {
        int draws = user.getInt("draws");
        if (draws <= 0) {
            return answer(1, "抽奖次数已用完", null);
        }
        user.put("draws", draws - 1);
        JSONArray prizes = data.getJSONArray("prizes");
        JSONObject prize = prizes.getJSONObject(RANDOM.nextInt(prizes.length()));
        String prizeId = prize.getString("prize_id");
        if (!"21".equals(prizeId)) {
            keep(user.getString("uid"), prize, data.getInt("prize_valid_days"));
            winners.add(user.getString("displayname") + "抽中了" + prize.getString("prize_level"));
        }
        return ok(new JSONObject().put("prize_id", prizeId));
    }

    /** A won prize for the user to claim within days (closed already when days is negative). */
    private static void keep(String uid, JSONObject prize, int days) throws Exception {
        long closeTime = System.currentTimeMillis() / 1000 + days * 86400L;
        won(uid).put(new JSONObject().put("id", String.valueOf(nextId++)).put("prize_id", prize.getString("prize_id"))
                .put("prize_name", prize.getString("prize_name")).put("type", prize.getInt("type")).put("status", 0)
                .put("close_time", String.valueOf(closeTime)));
    }

    private static JSONObject prize(String prizeId) throws Exception {
        JSONObject prize = StandInServer.find(data.getJSONArray("prizes"), "prize_id", prizeId);
        if (prize == null) {
            throw new IllegalStateException("no prize " + prizeId);
        }
        return prize;
    }

    /** The prizes the user has won, as prize/mine gives them. */
    public static synchronized JSONArray prizesOf(String uid) throws Exception {
        return new JSONArray(won(uid).toString());
    }

    private static JSONArray won(String uid) throws Exception {
        return prizesWon.computeIfAbsent(uid, k -> new JSONArray());
    }

    private static JSONObject exchange(String uid, Map<String, String> p) throws Exception {
        JSONArray list = won(uid);
        for (int i = 0; i < list.length(); i++) {
            JSONObject record = list.getJSONObject(i);
            if (!record.getString("id").equals(p.get("id"))) {
                continue;
            }
            if (record.getInt("status") == 1) {
                return answer(3, "奖品已领取", null);
            }
            boolean needsAddress = record.getInt("type") != 0;
            if (needsAddress && (blank(p.get("name")) || blank(p.get("mobile")) || blank(p.get("detail")))) {
                return answer(2, "请填写收货地址", null);
            }
            record.put("status", 1);
            if (needsAddress) {
                record.put("address", new JSONObject().put("name", p.get("name")).put("mobile", p.get("mobile")).put("detail", p.get("detail")));
            }
            return ok(record);
        }
        return answer(1, "没有这个奖品", null);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONArray addresses(String uid) throws Exception {
        return addresses.computeIfAbsent(uid, k -> new JSONArray());
    }

    private static JSONObject saveAddress(String uid, Map<String, String> p, boolean update) throws Exception {
        if (blank(p.get("name")) || blank(p.get("mobile")) || blank(p.get("detail"))) {
            return answer(1, "姓名、电话和地址都不能为空", null);
        }
        JSONArray list = addresses(uid);
        JSONObject address = null;
        if (update) {
            for (int i = 0; i < list.length(); i++) {
                if (String.valueOf(list.getJSONObject(i).getInt("id")).equals(p.get("id"))) {
                    address = list.getJSONObject(i);
                }
            }
            if (address == null) {
                return answer(2, "没有这个地址", null);
            }
        } else {
            address = new JSONObject().put("id", nextId++).put("is_default", list.length() == 0 ? 1 : 0);
            list.put(address);
        }
        address.put("name", p.get("name")).put("mobile", p.get("mobile")).put("detail", p.get("detail"));
        return ok(address);
    }

    private static JSONObject deleteAddress(String uid, String id) throws Exception {
        JSONArray list = addresses(uid);
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.getJSONObject(i).getInt("id")).equals(id)) {
                list.remove(i);
                return ok(null);
            }
        }
        return answer(2, "没有这个地址", null);
    }

    private static JSONObject submitFeedback(String uid, Map<String, String> p) throws Exception {
        if (blank(p.get("content"))) {
            return answer(1, "内容不能为空", null);
        }
        feedback.add(new JSONObject().put("uid", uid).put("content", p.get("content")).put("pics", p.get("pics")));
        return ok(null);
    }

    /** 0 may take part; 1 too little approved mileage; 2 not real-named; 3 has taken part already. */
    private static int hotStatus(JSONObject user) throws Exception {
        if (!user.optBoolean("real_name")) {
            return 2;
        }
        if (user.getDouble("pass_mileage") < data.getDouble("hot_min_mileage")) {
            return 1;
        }
        for (JSONObject item : feedback) {
            if (item.getString("uid").equals(user.getString("uid"))) {
                return 3;
            }
        }
        return 0;
    }

    private static JSONObject inviteInfo(String uid) throws Exception {
        int count = 0;
        for (String sid : assistedBy.values()) {
            if (sid.equals(uid)) {
                count++;
            }
        }
        int left = Math.max(0, data.getInt("invite_target") - count);
        String remark = "已邀请" + count + "位好友" + (left > 0 ? "，再邀请" + left + "位可得抽奖机会" : "，已获得抽奖机会");
        return new JSONObject().put("invited_user_count", count).put("remark", remark);
    }

    /** The user assists sid once: sid gets a draw. */
    private static JSONObject assist(String uid, String sid) throws Exception {
        JSONObject friend = user(sid);
        if (friend == null) {
            return answer(1, "邀请码无效", null);
        }
        if (sid.equals(uid)) {
            return answer(2, "不能助力自己!", null);
        }
        if (assistedBy.containsKey(uid)) {
            return answer(3, "您已经助力过了", null);
        }
        assistedBy.put(uid, sid);
        friend.put("draws", friend.getInt("draws") + 1);
        return ok(null);
    }
}
