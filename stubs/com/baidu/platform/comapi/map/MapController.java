/*
 * Stand-in for the host map engine's MapController: keeps the gesture and click flags, the
 * full-screen mask colour and the MapViewListener that the code sets (tests fire that listener to
 * act as a tap), and hands out the view and its BaseMap.
 */
package com.baidu.platform.comapi.map;

public class MapController {
    private final BaiduMapSurfaceView mapView;
    private final BaseMap baseMap;
    private MapViewListener mapViewListener;
    private boolean overlookGestureEnable = true;
    private boolean threeDGestureEnable = true;
    private boolean mapClickEnable = true;
    private boolean doubleClickZoom = true;
    private int fullscreenMaskColor;

    MapController(BaiduMapSurfaceView mapView) {
        this.mapView = mapView;
        this.baseMap = new BaseMap(mapView);
    }

    public BaiduMapSurfaceView getMapView() {
        return mapView;
    }

    public BaseMap getBaseMap() {
        return baseMap;
    }

    public float getZoomLevel() {
        return mapView.getMapStatus().level;
    }

    public void setMapViewListener(MapViewListener listener) {
        this.mapViewListener = listener;
    }

    public MapViewListener getMapViewListener() {
        return mapViewListener;
    }

    public boolean isOverlookGestureEnable() {
        return overlookGestureEnable;
    }

    public void setOverlookGestureEnable(boolean enable) {
        this.overlookGestureEnable = enable;
    }

    public boolean is3DGestureEnable() {
        return threeDGestureEnable;
    }

    public void set3DGestureEnable(boolean enable) {
        this.threeDGestureEnable = enable;
    }

    public void setMapClickEnable(boolean enable) {
        this.mapClickEnable = enable;
    }

    public void setDoubleClickZoom(boolean enable) {
        this.doubleClickZoom = enable;
    }

    public void setFullscreenMaskColor(int color) {
        this.fullscreenMaskColor = color;
    }

    public void clearFullscreenMaskColor() {
        this.fullscreenMaskColor = 0;
    }

    /**
     * The mask colour set last, 0 (transparent) when there is none.
     */
    public int getFullscreenMaskColor() {
        return fullscreenMaskColor;
    }
}
