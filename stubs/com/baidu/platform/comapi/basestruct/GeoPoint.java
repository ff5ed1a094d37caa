/*
 * Stand-in for the host map engine's GeoPoint. The engine keeps map (mc) coordinates in it: the
 * "latitude" is the mc y and the "longitude" the mc x. The E6 getters hand the same values on,
 * since their callers pass them straight to mc-based calls (distance, screen projection).
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitudeE6() {
        return latitude;
    }

    public double getLongitudeE6() {
        return longitude;
    }
}
