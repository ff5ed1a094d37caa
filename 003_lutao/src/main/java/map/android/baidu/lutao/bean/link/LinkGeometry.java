/*
 * Stores a link's two point lists and offers the forward list as LatLng values, built on the first
 * request and reused after that.
 */
package map.android.baidu.lutao.bean.link;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.utils.LatLng;

public class LinkGeometry {

    private List<GeoPoint> forwardPoints;
    private List<GeoPoint> backwardPoints;

    public LinkGeometry(List<GeoPoint> forwardPoints, List<GeoPoint> backwardPoints) {
        this.forwardPoints = forwardPoints;
        this.backwardPoints = backwardPoints;
    }

    private List<LatLng> latLngCache;

    /**
     * The cache is filled once from forwardPoints, so later changes to that list are not reflected
     * in the result.
     */
    public List<LatLng> getLatLngs() {
        if (latLngCache == null) {
            latLngCache = new ArrayList<>();
            for (GeoPoint geoPoint : forwardPoints) {
                latLngCache.add(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
            }
        }
        return latLngCache;
    }

    public List<GeoPoint> getBackwardPoints() {
        return backwardPoints;
    }

    public List<GeoPoint> getForwardPoints() {
        return forwardPoints;
    }
}
