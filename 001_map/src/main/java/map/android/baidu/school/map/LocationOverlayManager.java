/*
 * Shows or hides the built-in location overlay of one map surface view. The view is held through a
 * SoftReference. Once the view has been reclaimed, both methods silently do nothing.
 */
package map.android.baidu.school.map;

import com.baidu.platform.comapi.map.BaiduMapSurfaceView;
import com.baidu.platform.comapi.map.LocationOverlay;

import java.lang.ref.SoftReference;

public class LocationOverlayManager {


    private SoftReference<BaiduMapSurfaceView> mMapView;

    public LocationOverlayManager(BaiduMapSurfaceView bmMapView) {
        mMapView = new SoftReference<BaiduMapSurfaceView>(bmMapView);
    }


    public void closeLocationOverlay() {
        if (mMapView == null || mMapView.get() == null) {
            return;
        }
        // The overlay is looked up by class on each call and is not cached. If the view has no
        // location overlay, nothing happens.
        LocationOverlay locationOverlay = (LocationOverlay) mMapView.get()
                .getOverlay(LocationOverlay.class);
        if (locationOverlay != null) {
            locationOverlay.SetOverlayShow(false);
        }
    }


    public void openLocationOverlay() {
        if (mMapView == null || mMapView.get() == null) {
            return;
        }

        LocationOverlay locationOverlay = (LocationOverlay) mMapView.get()
                .getOverlay(LocationOverlay.class);
        if (locationOverlay != null) {
            locationOverlay.SetOverlayShow(true);
        }
    }


}
