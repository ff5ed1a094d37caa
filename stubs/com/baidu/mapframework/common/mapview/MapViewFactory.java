/*
 * Stand-in for the host's MapViewFactory: hands out the one map view of the running application,
 * created on first use with the application's context. A new application (as each Robolectric test
 * gets) gets a new view, so no map state outlives its application.
 */
package com.baidu.mapframework.common.mapview;

import android.app.ActivityThread;
import android.app.Application;

import com.baidu.platform.comapi.map.BaiduMapSurfaceView;

public class MapViewFactory {
    private static final MapViewFactory INSTANCE = new MapViewFactory();
    private BaiduMapSurfaceView mapView;

    public static MapViewFactory getInstance() {
        return INSTANCE;
    }

    public synchronized BaiduMapSurfaceView getMapView() {
        Application application = ActivityThread.currentApplication();
        if (mapView == null || mapView.getContext() != application) {
            mapView = new BaiduMapSurfaceView(application);
        }
        return mapView;
    }
}
