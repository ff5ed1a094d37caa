/* Stand-in for the host maps app's map API: status, bound and centre are read from the map view stand-in. */
package com.baidu.mapframework.api2;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;

public class ComMapApi {

    public MapStatus getMapStatus() {
        return MapViewFactory.getInstance().getMapView().getMapStatus();
    }

    public void animateTo(MapStatus status, int durationMillis) {
        MapViewFactory.getInstance().getMapView().animateTo(status, durationMillis);
    }

    /** The city the map centre lies in: the setting host.city (the host's city code), 131 by default. */
    public int getMapCenterCity() {
        return Integer.getInteger("host.city", 131);
    }

    public GeoPoint getMapCenter() {
        MapStatus status = getMapStatus();
        return new GeoPoint(status.centerPtY, status.centerPtX);
    }

    /** What the map view shows, in map units: 2^(18 - level) of them to a pixel. */
    public MapBound getMapBound() {
        MapStatus status = getMapStatus();
        int width = status.winRound.right;
        int height = status.winRound.bottom;
        double unitsPerPixel = Math.pow(2, 18 - status.level);
        MapBound bound = new MapBound();
        bound.leftBottomPt = new Point(status.centerPtX - width / 2.0 * unitsPerPixel, status.centerPtY - height / 2.0 * unitsPerPixel);
        bound.rightTopPt = new Point(status.centerPtX + width / 2.0 * unitsPerPixel, status.centerPtY + height / 2.0 * unitsPerPixel);
        return bound;
    }
}
