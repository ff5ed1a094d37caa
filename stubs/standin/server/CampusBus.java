/*
 * Part of the campus map server's stand-in: the bus lines of schoolmap.json ("bus") and their
 * timetable. Each line leaves its first station every headway minutes from first to last, and
 * reaches each station a fixed number of minutes later. From that and the time of day (the setting
 * host.clock, "HH:mm", else the clock) it works out the next bus at a station: how long until it
 * comes, how many stops it still has to pass, and whether it has left its first station at all.
 */
package standin.server;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CampusBus {
    private final JSONArray lines;

    public CampusBus(JSONObject campusData) throws JSONException {
        lines = campusData.getJSONObject("bus").getJSONArray("lines");
    }

    /** The bus lines of the campus data file. */
    public static CampusBus load() throws JSONException {
        return new CampusBus(new JSONObject(StandInServer.resource("/standin/server/schoolmap.json")));
    }

    /** Seconds since midnight now. */
    public static int now() {
        String clock = System.getProperty("host.clock");
        LocalTime time = clock == null ? LocalTime.now() : LocalTime.parse(clock);
        return time.toSecondOfDay();
    }

    private static int minutes(String hhmm) {
        return LocalTime.parse(hhmm).toSecondOfDay() / 60;
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private static int indexOf(JSONArray stations, String uid) throws JSONException {
        for (int i = 0; i < stations.length(); i++) {
            if (stations.getJSONObject(i).getString("uid").equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject line(String uid) throws JSONException {
        return StandInServer.find(lines, "uid", uid);
    }

    /**
     * The next bus of line at its station s, seen at second now: rtbusStatus 1 while it has not left
     * the first station (or none runs any more today), else 0 with the seconds until it comes
     * (remainTime), the stops it still passes before (remainStop) and arrvStatus (0 on its way,
     * 1 within a minute, 2 at the station).
     */
    private static JSONObject nextBus(JSONObject line, int s, int now) throws JSONException {
        JSONArray stations = line.getJSONArray("stations");
        int offset = stations.getJSONObject(s).getInt("minute") * 60;
        int first = minutes(line.getString("first")) * 60;
        int last = minutes(line.getString("last")) * 60;
        int headway = line.getInt("headway") * 60;
        JSONObject next = new JSONObject().put("lineName", line.getString("name"))
                .put("lineRawName", line.getString("raw_name")).put("lineUid", line.getString("uid"))
                .put("directionName", line.getString("direction"))
                .put("stationUid", stations.getJSONObject(s).getString("uid"))
                .put("startTime", hhmm((first + offset) / 60)).put("endTime", hhmm((last + offset) / 60));
        int departure = first;
        while (departure <= last && departure + offset < now) {
            departure += headway;
        }
        if (departure > last || departure > now) {
            return next.put("rtbusStatus", 1);
        }
        int remain = departure + offset - now;
        int stops = 0;
        for (int j = 0; j < s; j++) {
            if (departure + stations.getJSONObject(j).getInt("minute") * 60 > now) {
                stops++;
            }
        }
        return next.put("rtbusStatus", 0).put("remainTime", remain).put("remainStop", stops)
                .put("arrvStatus", remain == 0 ? 2 : remain <= 60 ? 1 : 0);
    }

    /** The next bus of the line lineUid at the station stationUid, or null when the line does not stop there. */
    public JSONObject arrival(String stationUid, String lineUid, int now) throws JSONException {
        JSONObject line = line(lineUid);
        int s = line == null ? -1 : indexOf(line.getJSONArray("stations"), stationUid);
        return s < 0 ? null : nextBus(line, s, now);
    }

    /** The next bus of each line that stops at the station stationUid. */
    public List<JSONObject> arrivals(String stationUid, int now) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject next = arrival(stationUid, lines.getJSONObject(i).getString("uid"), now);
            if (next != null) {
                out.add(next);
            }
        }
        return out;
    }

    /** The stations within radius metres of the map (mc) point x, y, nearest first: uid, station (name), x, y. */
    public JSONArray stationsNear(double x, double y, double radius) throws JSONException {
        List<JSONObject> near = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONArray stations = lines.getJSONObject(i).getJSONArray("stations");
            for (int j = 0; j < stations.length(); j++) {
                JSONObject station = stations.getJSONObject(j);
                if (!seen.contains(station.getString("uid")) && SchoolMapServer.distance(x, y, station) <= radius) {
                    seen.add(station.getString("uid"));
                    near.add(new JSONObject().put("uid", station.getString("uid")).put("station", station.getString("name"))
                            .put("x", station.getInt("x")).put("y", station.getInt("y")));
                }
            }
        }
        near.sort((a, b) -> Double.compare(SchoolMapServer.distance(x, y, a), SchoolMapServer.distance(x, y, b)));
        return new JSONArray(near);
    }
}
