/*
 * Stand-in for the host's CoordinateUtil: converts the engine's map (mc) coordinates to
 * latitude/longitude through the map's own projection, handing on to the lutao component's
 * CoordConverter, and measures distances between mc points as the great-circle distance of the
 * converted points (R = 6378137 m).
 */
package com.baidu.platform.comapi.location;

import com.baidu.platform.comapi.basestruct.Point;

import map.android.baidu.lutao.utils.CoordConverter;

public class CoordinateUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Returns a point with the longitude as x and the latitude as y, in degrees.
     */
    public static Point bd09mcTobd09ll(double x, double y) {
        return CoordConverter.convertMcToLl(new Point(x, y));
    }

    /**
     * Distance in metres between the mc points (x1, y1) and (x2, y2).
     */
    public static double getDistanceByMc(double x1, double y1, double x2, double y2) {
        Point from = bd09mcTobd09ll(x1, y1);
        Point to = bd09mcTobd09ll(x2, y2);
        double lat1 = Math.toRadians(from.getDoubleY());
        double lat2 = Math.toRadians(to.getDoubleY());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(to.getDoubleX() - from.getDoubleX()) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
