/*
 * Represents one straight piece between two consecutive path points of a RouteStep. It holds its
 * haversine length, its position flags within the step, and mutable passed and announced state
 * that RouteNavigator updates.
 */
package map.android.baidu.lutao.bean.route;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.utils.CoordConverter;
import map.android.baidu.lutao.utils.GeoMath;
import map.android.baidu.lutao.utils.LatLng;

public class RouteSegment {
    private int index;
    private LatLng start;
    private LatLng end;

    private boolean passed = false;
    private boolean announced = false;
    private GeoPoint geoPoint = null;

    private List<LatLng> points;

    private boolean isFirst = false;
    private boolean isLast = false;
    private boolean isMiddle = false;
    private boolean isPenultimate = false;

    private double length = 0;

    /**
     * total is the segment count. For total 5, index 0 is first, 2 is middle, 3 is penultimate and
     * 4 is last. With total 2, index 0 is both first and penultimate and no segment is middle.
     */
    public RouteSegment(LatLng start, LatLng end, int index, int total) {
        this.start = start;
        this.end = end;
        this.index = index;
        this.points = new ArrayList<>();
        this.points.add(start);
        this.points.add(end);
        this.isFirst = index == 0;
        this.isLast = index == total - 1;
        this.isPenultimate = index == total - 2;
        this.isMiddle = !this.isLast && !this.isFirst && index == total / 2;
        length = GeoMath.haversineDistance(start, end);
    }

    public double getLength() {
        return length;
    }

    /**
     * Converted from the start point to Mercator once and then cached; the Mercator Y goes into
     * the first GeoPoint argument and X into the second.
     */
    public GeoPoint getGeoPoint() {
        if (geoPoint == null) {
            Point pt = CoordConverter.convertLlToMc(new Point(start.getLongitude(), start.getLatitude()));
            geoPoint = new GeoPoint(pt.getDoubleY(), pt.getDoubleX());
        }
        return geoPoint;
    }

    public LatLng getEnd() {
        return end;
    }

    /**
     * A two-element list of start and end, which RouteNavigator passes to GeoMath.nearestPoint.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public int getIndex() {
        return index;
    }

    public boolean isPassed() {
        return passed;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isMiddle() {
        return isMiddle;
    }

    public boolean isPenultimate() {
        return isPenultimate;
    }

    public boolean isAnnounced() {
        return announced;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setAnnounced(boolean announced) {
        this.announced = announced;
    }
}
