/*
 * Stand-in for the host map engine's Projection: a plain linear projection of map (mc)
 * coordinates to the view's pixels from the current MapStatus (centre, level, yOffset) and the
 * view's size, at 2^(18 - level) mc units per pixel, with screen y growing downwards. Rotation
 * and tilt are not drawn, so they are not projected either.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

public class Projection {
    private final BaiduMapSurfaceView mapView;

    Projection(BaiduMapSurfaceView mapView) {
        this.mapView = mapView;
    }

    private static double unitsPerPixel(MapStatus status) {
        return Math.pow(2, 18 - status.level);
    }

    /**
     * Writes the pixel position of the point (mc x as longitude, mc y as latitude) into out, or
     * into a new Point when out is null, and returns it.
     */
    public Point toPixels(GeoPoint geoPoint, Point out) {
        MapStatus status = mapView.getMapStatus();
        double scale = unitsPerPixel(status);
        Point pixels = out != null ? out : new Point();
        pixels.setDoubleX(status.winRound.right / 2.0 + (geoPoint.getLongitude() - status.centerPtX) / scale);
        pixels.setDoubleY(status.winRound.bottom / 2.0 - status.yOffset
                - (geoPoint.getLatitude() - status.centerPtY) / scale);
        return pixels;
    }

    /**
     * The map (mc) point shown at pixel (x, y).
     */
    public GeoPoint fromPixels(int x, int y) {
        MapStatus status = mapView.getMapStatus();
        double scale = unitsPerPixel(status);
        double mcX = status.centerPtX + (x - status.winRound.right / 2.0) * scale;
        double mcY = status.centerPtY - (y - (status.winRound.bottom / 2.0 - status.yOffset)) * scale;
        return new GeoPoint(mcY, mcX);
    }
}
