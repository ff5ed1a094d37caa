/*
 * Stand-in for the campus map server (/schoolmap/*), answering from stubs' data file schoolmap.json:
 * a school's home data (getmaininfo: base info, function bar, operating entries and its tabs, the
 * asked-for or default tab in full and the others by name), one tab in full (gettabinfo), the
 * barrage of a school (barragedata) and a user's unread message count (getmessagecount,
 * addmessagtime). A full tab lists its second-level tabs with the school's POIs of their categories,
 * nearest first, with the distance from the school's centre; a tab with dynamic_switch carries each
 * POI's cards for the template engine (template and data), and a bus stop carries its next buses
 * (CampusBus). Icons are served from here; page links go to the campus web pages. An unknown school
 * or tab gets errno 2001.
 */
package standin.server;

import com.baidu.platform.comapi.location.CoordinateUtil;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Host;

public class SchoolMapServer implements StandInServer.Route {
    private static final int ERR_UNKNOWN = 2001;

    private JSONObject data;
    private final Map<String, Long> lastRead = new HashMap<>();

    @Override
    public String prefix() {
        return "/schoolmap/";
    }

    @Override
    public synchronized void reset() {
        try {
            data = new JSONObject(StandInServer.resource("/standin/server/schoolmap.json"));
        } catch (JSONException e) {
            throw new IllegalStateException("schoolmap.json does not parse", e);
        }
        lastRead.clear();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(prefix().length());
        Map<String, String> query = StandInServer.query(exchange);
        if (path.startsWith("icon/")) {
            try (java.io.InputStream in = SchoolMapServer.class.getResourceAsStream("/standin/server/schoolmap_icon.png")) {
                StandInServer.send(exchange, 200, "image/png", in.readAllBytes());
            }
            return;
        }
        JSONObject answer;
        switch (path) {
            case "getmaininfo":
                answer = mainInfo(query.get("uid"), query.get("tab"));
                break;
            case "gettabinfo":
                answer = tabInfo(query.get("uid"), query.get("tab"));
                break;
            case "barragedata":
                answer = barrage(query.get("school_uid"));
                break;
            case "getmessagecount":
                answer = messageCount(StandInServer.form(exchange).get("bduss"));
                break;
            case "addmessagtime":
                answer = readMessages(StandInServer.form(exchange).get("bduss"));
                break;
            default:
                StandInServer.send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
                return;
        }
        StandInServer.sendJson(exchange, answer);
    }

    private JSONObject school(String uid) throws JSONException {
        return StandInServer.find(data.getJSONArray("schools"), "uid", uid);
    }

    private static JSONObject tab(JSONObject school, String key) throws JSONException {
        return StandInServer.find(school.getJSONArray("tabs"), "key", key);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("errno", ERR_UNKNOWN).put("errstr", message);
    }

    private static JSONObject ok(Object payload) throws JSONException {
        return new JSONObject().put("errno", 0).put("errstr", "").put("data", payload);
    }

    private JSONObject mainInfo(String uid, String tabKey) throws JSONException {
        JSONObject school = school(uid);
        if (school == null) {
            return error("unknown school " + uid);
        }
        String active = tab(school, tabKey) != null ? tabKey : school.getString("activetab");
        JSONObject base = new JSONObject()
                .put("uid", uid)
                .put("name", school.getString("name"))
                .put("school_switcher", link("/switch?from=" + uid))
                .put("x", school.getDouble("x"))
                .put("y", school.getDouble("y"))
                .put("bound", school.getString("bound"))
                .put("aoi", school.getJSONArray("aoi"))
                .put("support_3d", school.optBoolean("support_3d"));
        JSONArray tabList = new JSONArray();
        JSONArray tabs = school.getJSONArray("tabs");
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            tabList.put(tab.getString("key").equals(active) ? fullTab(school, tab) : briefTab(tab));
        }
        JSONArray funcbar = new JSONArray();
        JSONArray entries = school.optJSONArray("funcbar");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
            funcbar.put(entry.put("icon", icon(entry.getString("icon"))).put("action", link(entry.getString("action"))));
        }
        JSONArray yunying = new JSONArray();
        entries = school.optJSONArray("yunying");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            yunying.put(new JSONObject().put("icon", icon(entry.getString("icon"))).put("url", link(entry.getString("url"))));
        }
        return ok(new JSONObject().put("base", base).put("activetab", active).put("tablist", tabList)
                .put("funcbar", funcbar).put("yunying", yunying));
    }

    private JSONObject tabInfo(String uid, String tabKey) throws JSONException {
        JSONObject school = school(uid);
        JSONObject tab = school == null ? null : tab(school, tabKey);
        if (tab == null) {
            return error("unknown tab " + tabKey + " of school " + uid);
        }
        return ok(fullTab(school, tab));
    }

    private static JSONObject briefTab(JSONObject tab) throws JSONException {
        return new JSONObject().put("key", tab.getString("key")).put("name", tab.getString("name"))
                .put("type", tab.optString("type"));
    }

    private JSONObject fullTab(JSONObject school, JSONObject tab) throws JSONException {
        JSONObject full = briefTab(tab)
                .put("dynamic_switch", tab.optBoolean("dynamic_switch"))
                .put("is_show_bottom_bar", tab.optBoolean("is_show_bottom_bar"));
        JSONArray children = new JSONArray();
        JSONArray subTabs = tab.getJSONArray("children");
        for (int i = 0; i < subTabs.length(); i++) {
            JSONObject sub = subTabs.getJSONObject(i);
            JSONObject child = new JSONObject().put("key", sub.getString("key")).put("name", sub.getString("name"))
                    .put("type", tab.optString("type"));
            if (sub.has("category")) {
                child.put("poilist", pois(school, sub.getString("category"), full.getBoolean("dynamic_switch")));
            }
            children.put(child);
        }
        full.put("children", children);
        if (tab.has("bubbles")) {
            JSONArray bubbles = new JSONArray();
            for (int i = 0; i < tab.getJSONArray("bubbles").length(); i++) {
                JSONObject bubble = new JSONObject(tab.getJSONArray("bubbles").getJSONObject(i).toString());
                bubbles.put(bubble.put("url", link(bubble.getString("url"))));
            }
            String uid = school.getString("uid");
            full.put("poilist", bubbles).put("square_ext", new JSONObject()
                    .put("square_url", link("/square?school_uid=" + uid))
                    .put("barrage", barrageInfo(school)));
        }
        return full;
    }

    /** The school's POIs of the categories (comma separated, * for all), nearest to the school's centre first. */
    private JSONArray pois(JSONObject school, String categories, boolean dynamic) throws JSONException {
        List<String> wanted = Arrays.asList(categories.split(","));
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = school.getJSONArray("pois");
        for (int i = 0; i < all.length(); i++) {
            JSONObject poi = all.getJSONObject(i);
            if (wanted.contains("*") || wanted.contains(poi.getString("category"))) {
                found.add(poi);
            }
        }
        double cx = school.getDouble("x");
        double cy = school.getDouble("y");
        found.sort((a, b) -> Double.compare(distance(cx, cy, a), distance(cx, cy, b)));
        JSONArray out = new JSONArray();
        for (JSONObject poi : found) {
            out.put(card(poi, distanceText(distance(cx, cy, poi)), dynamic));
        }
        return out;
    }

    private JSONObject card(JSONObject poi, String distance, boolean dynamic) throws JSONException {
        JSONObject reason = new JSONObject(data.getJSONObject("reason_color").toString()).put("tags", poi.getJSONArray("tags"));
        JSONObject card = new JSONObject()
                .put("uid", poi.getString("uid"))
                .put("name", poi.getString("name"))
                .put("poitype", poi.getString("category"))
                .put("show_tag", poi.getString("show_tag"))
                .put("rank", poi.getInt("rank"))
                .put("x", Math.round(poi.getDouble("x") * 100))
                .put("y", Math.round(poi.getDouble("y") * 100))
                .put("styleid", poi.getInt("styleid"))
                .put("styleid_selected", poi.getInt("styleid_selected"))
                .put("distance", distance)
                .put("biztime", poi.optString("biztime"))
                .put("price", poi.optString("price"))
                .put("reason", reason)
                .put("detail_url", "baidumap://map/place/detail?from=school&uid=" + poi.getString("uid"));
        JSONObject activity = poi.optJSONObject("activity");
        if (activity != null) {
            card.put("ext", new JSONArray().put(new JSONObject(activity.toString())
                    .put("lefticon", icon(activity.getString("lefticon"))).put("url", link(activity.getString("url")))));
        }
        if ("bus".equals(poi.getString("category"))) {
            card.put("rtbus_info", new JSONObject().put("stations", liveBus(poi)));
        }
        if (dynamic) {
            JSONObject values = new JSONObject().put("uid", poi.getString("uid")).put("name", poi.getString("name"))
                    .put("distance", distance).put("tag", poi.getString("show_tag")).put("time", poi.optString("biztime"));
            JSONObject templates = data.getJSONObject("card_templates");
            card.put("vertical_card", engineCard("school_vertical_card", templates.getJSONObject("vertical"), values));
            card.put("horizontal_card", engineCard("school_horizontal_card", templates.getJSONObject("horizontal"), values));
        }
        return card;
    }

    /** The next bus of each line at the bus stop poi, as the card's live-bus block. */
    private JSONArray liveBus(JSONObject poi) throws JSONException {
        JSONArray stations = new JSONArray();
        for (JSONObject next : new CampusBus(data).arrivals(poi.getString("uid"), CampusBus.now())) {
            stations.put(new JSONObject().put("uid", poi.getString("uid")).put("name", poi.getString("name"))
                    .put("rtbus_status", next.getInt("rtbusStatus"))
                    .put("rtbus_info", new JSONObject().put("arrive_status", next.optInt("arrvStatus")))
                    .put("next_bus_info", new JSONObject().put("remain_stops", next.optInt("remainStop"))
                            .put("remain_time", next.optInt("remainTime")))
                    .put("line", new JSONObject().put("name", next.getString("lineName"))
                            .put("raw_name", next.getString("lineRawName")).put("uid", next.getString("lineUid"))
                            .put("direction", next.getString("directionName"))));
        }
        return stations;
    }

    private static JSONObject engineCard(String name, JSONObject template, JSONObject values) throws JSONException {
        return new JSONObject().put("tpl_name", name)
                .put("tpl_md5", Integer.toHexString(template.toString().hashCode()))
                .put("template", template).put("data", values);
    }

    private JSONObject barrageInfo(JSONObject school) throws JSONException {
        return new JSONObject().put("h5_url", link("/barrage?school_uid=" + school.getString("uid")))
                .put("barrage_count", school.getJSONArray("barrage").length());
    }

    private JSONObject barrage(String schoolUid) throws JSONException {
        JSONObject school = school(schoolUid);
        return school == null ? error("unknown school " + schoolUid) : ok(barrageInfo(school));
    }

    /** The messages of all schools sent after the user last read them. */
    private JSONObject messageCount(String bduss) throws JSONException {
        if (bduss == null || bduss.isEmpty()) {
            return error("not signed in");
        }
        long since = lastRead.getOrDefault(bduss, 0L);
        int count = 0;
        JSONArray schools = data.getJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            JSONArray times = schools.getJSONObject(i).getJSONArray("messages");
            for (int j = 0; j < times.length(); j++) {
                if (times.getLong(j) > since) {
                    count++;
                }
            }
        }
        return ok(count);
    }

    private JSONObject readMessages(String bduss) throws JSONException {
        if (bduss == null || bduss.isEmpty()) {
            return error("not signed in");
        }
        lastRead.put(bduss, System.currentTimeMillis() / 1000);
        return ok(new JSONObject());
    }

    private static String icon(String path) {
        return Host.serverUrl() + path;
    }

    private String link(String path) throws JSONException {
        return path.startsWith("/") ? data.getString("h5") + path : path;
    }

    /** Metres between the school's centre and the POI, both in map (mc) units, on the Mercator sphere. */
    static double distance(double x1, double y1, JSONObject poi) {
        return CoordinateUtil.getDistanceByMc(x1, y1, poi.optDouble("x"), poi.optDouble("y"));
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }
}
