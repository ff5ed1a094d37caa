/*
 * Represents one maneuver of a route: its instruction text, its distance and a polyline parsed
 * from a "lng,lat;lng,lat" string. The polyline is split into RouteSegment objects, built once and
 * cached, whose passed flags feed both the remaining map points and the spoken remaining distance.
 * announce speaks the instruction through the TTS player, with the distance in it rewritten to
 * what is left.
 */
package map.android.baidu.lutao.bean.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidunavis.tts.TTSModel;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import map.android.baidu.lutao.utils.LatLng;

import org.json.JSONObject;

public class RouteStep implements Parcelable {
    private int distance;
    private int duration;
    private int direction;
    private String instruction;

    private List<LatLng> pathPoints;

    private int arrivedCount = 0;
    private int announceCount = 0;

    private List<RouteSegment> segments = null;

    public RouteStep() {
    }

    private String stripHtml(String in) {
        return in.replaceAll("<b>", " ").replaceAll("</b>", " ");
    }

    /**
     * Sums the lengths of segments already marked passed; getSpokenInstruction subtracts this from
     * the step distance.
     */
    public int getPassedDistance() {
        int total = 0;
        for (RouteSegment sg : getSegments()) {
            if (sg.isPassed()) {
                total += sg.getLength();
            }
        }
        return total;
    }

    public List<LatLng> getPathPoints() {
        return pathPoints;
    }

    public String getInstruction() {
        return instruction;
    }

    /**
     * Collects the start point of every unpassed segment, converted to a Mercator GeoPoint. The
     * step's final path point is never included.
     */
    public List<GeoPoint> getRemainingPoints() {
        List<GeoPoint> result = new ArrayList<>();
        for (RouteSegment sg : getSegments()) {
            if (!sg.isPassed()) {
                result.add(sg.getGeoPoint());
            }
        }
        return result;
    }

    /**
     * N path points give N-1 segments, and each segment is told the total N-1 so it can flag
     * itself as first, middle, penultimate or last; an empty path gives none. The list is built
     * only once, so passed and announced flags persist on the cached objects.
     */
    public List<RouteSegment> getSegments() {

        if (segments == null) {
            segments = new ArrayList<>();
            int total = getPathPoints().size() - 1;
            for (int i = 0; i < getPathPoints().size() - 1; i++) {
                RouteSegment segment = new RouteSegment(getPathPoints().get(i), getPathPoints().get(i + 1), i, total);
                segments.add(segment);
            }
        }
        return segments;
    }

    /**
     * Only the last distance matched (such as "800米" or "1.5公里") is replaced, wherever it occurs
     * in the text. A remaining 2500 becomes "2公里" through integer division, while 1000 or less
     * stays in metres, for example "640米".
     */
    public String getSpokenInstruction() {
        String in = stripHtml(getInstruction()).replaceAll(",", "\n");
        Pattern pattern = Pattern.compile("\\d+米|\\d+\\.\\d+公里");
        Matcher matcher = pattern.matcher(in);
        String longDistance = null;
        while (matcher.find()) {
            longDistance = matcher.group();
        }
        int remain = distance - getPassedDistance();

        String remainString;
        if (remain > 1000) {
            remainString = remain / 1000 + "公里";
        } else {
            remainString = remain + "米";
        }
        if (longDistance != null) {
            in = in.replace(longDistance, remainString);
        }

        return stripHtml(in);
    }


    public int getArrivedCount() {
        return arrivedCount;
    }

    public void markAllSegmentsPassed() {
        for (RouteSegment sg : getSegments()) {
            sg.setPassed(true);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Path entries are "lng,lat" pairs, so "116.40,39.90" gives latitude 39.90 and longitude
     * 116.40. Entries with fewer than two fields are skipped, and a non-numeric field throws out
     * of this method.
     */
    public RouteStep parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        distance = json.optInt("distance");
        duration = json.optInt("duration");
        direction = json.optInt("direction");

        instruction = json.optString("instruction");

        pathPoints = new ArrayList<>();
        arrivedCount = 0;
        String pathStr = json.optString("path");
        if (pathStr != null && pathStr.length() > 0) {
            String[] pointArray = pathStr.split(";");
            if (pointArray != null && pointArray.length > 0) {
                List<LatLng> latLngList = new ArrayList<LatLng>();
                for (int i = 0; i < pointArray.length; i++) {
                    String[] point = pointArray[i].split(",");
                    if (point != null && point.length >= 2) {
                        double lat = Double.parseDouble(point[1]);
                        double lng = Double.parseDouble(point[0]);
                        LatLng ll = new LatLng(lat, lng);
                        latLngList.add(ll);
                    }

                }
                pathPoints.addAll(latLngList);
            }
        }

        //force parse
        getSegments();

        return this;
    }

    public void announce() {
        MapTTSPlayer.getInstance().playTTSText(new TTSModel.Builder(1, getSpokenInstruction()).build());
        announceCount += 1;
    }

    /**
     * Counts location fixes that fell off this step, since RouteNavigator calls it on each miss.
     * Only parseJson resets it; later hits do not.
     */
    public void markArrived() {
        arrivedCount += 1;
    }

    /**
     * Segments, the arrival count and the announce count are not written, so an unparceled step
     * rebuilds its segments and starts with zero counts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.distance);
        dest.writeInt(this.duration);
        dest.writeInt(this.direction);
        dest.writeString(this.instruction);

        dest.writeTypedList(this.pathPoints);
    }

    protected RouteStep(Parcel in) {
        this.distance = in.readInt();
        this.duration = in.readInt();
        this.direction = in.readInt();
        this.instruction = in.readString();

        this.pathPoints = in.createTypedArrayList(LatLng.CREATOR);
    }

    public static final Parcelable.Creator<RouteStep> CREATOR = new Parcelable.Creator<RouteStep>() {
        @Override
        public RouteStep createFromParcel(Parcel source) {
            return new RouteStep(source);
        }

        @Override
        public RouteStep[] newArray(int size) {
            return new RouteStep[size];
        }
    };
}
