/*
 * Stand-in for the host map engine's MapViewListener: what the engine reports about taps on the
 * map and about animations.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONObject;

import java.util.List;

public interface MapViewListener {
    void onMapAnimationFinish();

    void onClickedItem(int index, GeoPoint geoPoint, long layerId);

    void onClickedItem(int index, int clickIndex, GeoPoint geoPoint, long layerId);

    void onClickedPopup(int index);

    void onClickedItsMapObj(List<ItsMapObj> objs);

    void onClickedMapObj(List<MapObj> objs);

    void onClickSdkMapObj(int index, JSONObject obj);

    void onClickedPoiObj(List<MapObj> objs);

    void onClickedUniversalLayerPoiEventMapObj(List<MapObj> objs);

    void onClickedStreetPopup(String uid);

    void onClickStreetSurface(MapObj obj);

    void onClickStreetArrow(MapObj obj);

    void onClickStreetScapeRoadPoint(MapObj obj);

    void onClickedTrafficUgcEventMapObj(MapObj obj, boolean flag);

    void onClickPolymericMapObj(List<MapObj> objs);

    void onClickedOPPoiEventMapObj(MapObj obj);

    void onClickedStreetIndoorPoi(MapObj obj);

    void onClickedParticleEventMapObj(List<MapObj> objs);

    void onClickedRouteLabelObj(List<MapObj> objs);

    void onClickedRouteObj(List<MapObj> objs);

    void onClickedBackground(int x, int y);
}
