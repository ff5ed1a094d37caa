/*
 * Stand-in for the host's BaiduMapItemizedOverlay: the map view's one overlay of OverlayItem
 * markers. It keeps its items in a list and whether it is shown; a new map view gets a new overlay.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.map.BaiduMapSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapItemizedOverlay {
    private static BaiduMapItemizedOverlay instance;
    private final BaiduMapSurfaceView mapView;
    private final List<OverlayItem> items = new ArrayList<>();
    private boolean shown;

    private BaiduMapItemizedOverlay(BaiduMapSurfaceView mapView) {
        this.mapView = mapView;
    }

    public static synchronized BaiduMapItemizedOverlay getInstance() {
        BaiduMapSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (instance == null || instance.mapView != mapView) {
            instance = new BaiduMapItemizedOverlay(mapView);
        }
        return instance;
    }

    /**
     * A null item (no marker could be made) is not added.
     */
    public void addItem(OverlayItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void removeItem(OverlayItem item) {
        items.remove(item);
    }

    public void removeAll() {
        items.clear();
    }

    public void show() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public List<OverlayItem> getItems() {
        return items;
    }
}
