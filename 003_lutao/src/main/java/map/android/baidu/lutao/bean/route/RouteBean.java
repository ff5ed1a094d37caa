/*
 * Models one planned route as an ordered list of RouteStep objects parsed from a route-search JSON
 * result, and builds the still-to-drive polyline by asking each step for its unpassed points.
 * Instances are Parcelable: distance, duration, steps and timestamp are written and read back in
 * that same order. The cached pathPoints field is not parceled and is rebuilt on demand.
 */
package map.android.baidu.lutao.bean.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteBean implements Parcelable {
    private int distance;
    private int duration;
    private List<RouteStep> steps;
    private List<GeoPoint> pathPoints = null;

    private long timestamp = 0;

    public RouteBean() {
    }

    public int getDistance() {
        return distance;
    }
    /**
     * Recomputed on every call from current segment state, so the list shrinks as segments are
     * marked passed; the latest result is also stored in pathPoints. With no steps parsed, an
     * empty list comes back.
     */
    public List<GeoPoint> getPathPoints() {
        if (steps != null) {
            List<GeoPoint> result = new ArrayList<>();
            for (RouteStep step : steps) {
                result.addAll(step.getRemainingPoints());
            }

            this.pathPoints = result;
            return result;
        }
        return new ArrayList<>();
    }

    /**
     * Stamped with the wall clock on first read and fixed after that; the value survives
     * parceling.
     */
    public Long getTimestamp() {
        if(timestamp == 0){
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }

    public List<RouteStep> getSteps() {
        return steps;
    }

    /**
     * Returns this for chaining, or null for null input; steps are parsed and kept in array order.
     */
    public RouteBean parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        this.distance = json.optInt("distance");
        this.duration = json.optInt("duration");
        steps = new ArrayList<>();
        JSONArray array = json.optJSONArray("steps");
        if (array != null) {

            for (int i = 0; i < array.length(); i++) {
                JSONObject stepJ = array.optJSONObject(i);
                RouteStep step = new RouteStep().parseJson(stepJ);

                steps.add(step);
            }
        } else {
            return null;
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.distance);
        dest.writeInt(this.duration);
        dest.writeTypedList(this.steps);
        dest.writeLong(this.timestamp);
    }

    protected RouteBean(Parcel in) {
        this.distance = in.readInt();
        this.duration = in.readInt();
        this.steps = in.createTypedArrayList(RouteStep.CREATOR);
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<RouteBean> CREATOR = new Parcelable.Creator<RouteBean>() {
        @Override
        public RouteBean createFromParcel(Parcel source) {
            return new RouteBean(source);
        }

        @Override
        public RouteBean[] newArray(int size) {
            return new RouteBean[size];
        }
    };
}
