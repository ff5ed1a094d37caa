/*
 * Stand-in for the host's BaseMapViewListener: the MapViewListener for the code to extend, with the
 * host's extra hooks for a tapped compass, favourite, location point or POI marker and for indoor
 * maps. A tap on the base map's own POIs (onClickedMapObj) goes to onPoiMarkerClick with the first
 * one; a tap on the compass's or the location point's layer (onClickedItem) to onCompassClick or
 * onLocationPointClick. The other events do nothing.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BaiduMapSurfaceView;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapViewListener;

import org.json.JSONObject;

import java.util.List;

public class BaseMapViewListener implements MapViewListener {
    protected void onCompassClick(MapObj obj) {
    }

    protected void onFavouritePoiClick(MapObj obj) {
    }

    protected void onLocationPointClick(MapObj obj) {
    }

    protected void onPoiMarkerClick(MapObj obj) {
    }

    public void onEnterIndoorMapMode(IndoorMapInfo info) {
    }

    public void onExitIndoorMapMode() {
    }

    @Override
    public void onMapAnimationFinish() {
    }

    @Override
    public void onClickedItem(int index, GeoPoint geoPoint, long layerId) {
        BaiduMapSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapObj obj = new MapObj();
        if (geoPoint != null) {
            obj.geoPt = new Point(geoPoint.getLongitude(), geoPoint.getLatitude());
        }
        if (isLayerOf(mapView.getOverlay(CompassOverlay.class), layerId)) {
            onCompassClick(obj);
        } else if (isLayerOf(mapView.getOverlay(LocationOverlay.class), layerId)) {
            onLocationPointClick(obj);
        }
    }

    private static boolean isLayerOf(InnerOverlay overlay, long layerId) {
        return overlay != null && overlay.getLayerID() == layerId;
    }

    @Override
    public void onClickedItem(int index, int clickIndex, GeoPoint geoPoint, long layerId) {
    }

    @Override
    public void onClickedPopup(int index) {
    }

    @Override
    public void onClickedItsMapObj(List<ItsMapObj> objs) {
    }

    @Override
    public void onClickedMapObj(List<MapObj> objs) {
        if (objs != null && !objs.isEmpty()) {
            onPoiMarkerClick(objs.get(0));
        }
    }

    @Override
    public void onClickSdkMapObj(int index, JSONObject obj) {
    }

    @Override
    public void onClickedPoiObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedUniversalLayerPoiEventMapObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedStreetPopup(String uid) {
    }

    @Override
    public void onClickStreetSurface(MapObj obj) {
    }

    @Override
    public void onClickStreetArrow(MapObj obj) {
    }

    @Override
    public void onClickStreetScapeRoadPoint(MapObj obj) {
    }

    @Override
    public void onClickedTrafficUgcEventMapObj(MapObj obj, boolean flag) {
    }

    @Override
    public void onClickPolymericMapObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedOPPoiEventMapObj(MapObj obj) {
    }

    @Override
    public void onClickedStreetIndoorPoi(MapObj obj) {
    }

    @Override
    public void onClickedParticleEventMapObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedRouteLabelObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedRouteObj(List<MapObj> objs) {
    }

    @Override
    public void onClickedBackground(int x, int y) {
    }
}
