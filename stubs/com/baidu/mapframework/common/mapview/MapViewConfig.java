/*
 * Stand-in for the host's MapViewConfig: the map's settings. Traffic and the 2D/3D mode are those
 * of the map view; the traffic-status and position-status settings are kept here.
 */
package com.baidu.mapframework.common.mapview;

public class MapViewConfig {
    public enum MapMode {
        _2D, _3D
    }

    public enum PositionStatus {
        NORMAL, FOLLOWING
    }

    private static final MapViewConfig INSTANCE = new MapViewConfig();
    private boolean trafficStatus;
    private PositionStatus positionStatus = PositionStatus.NORMAL;

    public static MapViewConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTraffic() {
        return MapViewFactory.getInstance().getMapView().isTraffic();
    }

    public void setTraffic(boolean traffic) {
        MapViewFactory.getInstance().getMapView().setTraffic(traffic);
    }

    public void setTrafficStatus(boolean trafficStatus) {
        this.trafficStatus = trafficStatus;
    }

    public MapMode getMapMode() {
        return MapViewFactory.getInstance().getMapView().isMapTo2D() ? MapMode._2D : MapMode._3D;
    }

    public void setMapMode(MapMode mode) {
        MapViewFactory.getInstance().getMapView().setMapTo2D(mode == MapMode._2D);
    }

    public void setPositionStatus(PositionStatus status) {
        this.positionStatus = status;
    }
}
