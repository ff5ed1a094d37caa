/*
 * Stand-in for the host map engine's base map (what MapController.getBaseMap() returns): converts
 * between map (mc) points and screen pixels through the view's plain Projection, answering in the
 * engine's JSON form, and numbers the layers that inner overlays add.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMap {
    private final BaiduMapSurfaceView mapView;
    private long lastLayerId;

    BaseMap(BaiduMapSurfaceView mapView) {
        this.mapView = mapView;
    }

    /**
     * {"scrx":..,"scry":..}: the pixel of the mc point (x, y).
     */
    public String GeoPtToScrPoint(double x, double y) {
        Point pixels = mapView.getProjection().toPixels(new GeoPoint(y, x), null);
        try {
            return new JSONObject().put("scrx", pixels.getIntX()).put("scry", pixels.getIntY()).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * {"geox":..,"geoy":..}: the mc point shown at pixel (x, y).
     */
    public String ScrPtToGeoPoint(int x, int y) {
        GeoPoint geoPoint = mapView.getProjection().fromPixels(x, y);
        try {
            return new JSONObject().put("geox", geoPoint.getLongitude()).put("geoy", geoPoint.getLatitude()).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Adds a layer and returns its id, counted from 1, so never 0 (the engine's failure value).
     */
    public long AddLayer(int kind, int option, String tag) {
        return ++lastLayerId;
    }

    /**
     * Hit-testing is the engine's; the overlay keeps its own clickable flag.
     */
    public void SetLayersClickable(long layerId, boolean clickable) {
    }

    /**
     * Drawing is the engine's; the overlay keeps its own shown flag.
     */
    public void ShowLayers(long layerId, boolean show) {
    }
}
