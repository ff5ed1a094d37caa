/*
 * Carries the start, end and name of a route search; reroute changes only the start point.
 */
package map.android.baidu.lutao.bean.route;

import map.android.baidu.lutao.utils.LatLng;

public class RouteRequest {

    private LatLng startPoint;
    private LatLng endPoint;
    private String routeName;


    public RouteRequest(LatLng startPoint, LatLng endPoint, String routeName){
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.routeName = routeName;
    }

    /**
     * Latitude comes first, so a point at latitude 39.9 and longitude 116.4 gives "39.9,116.4";
     * getStartCoordString uses the same order.
     */
    public String getEndCoordString(){
        return this.endPoint.getLatitude()+","+this.endPoint.getLongitude();
    }

    public LatLng getEndPoint(){
        return this.endPoint;
    }

    public String getStartCoordString(){
        return this.startPoint.getLatitude()+","+this.startPoint.getLongitude();
    }

    public String getRouteName(){
        return routeName;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }


}
