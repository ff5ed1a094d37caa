/*
 * Map view listener used as a base for the school map. Most map callbacks are overridden with
 * empty bodies, so those events do nothing. Background clicks and animation-finish delegate to the
 * parent class. A compass click is handled here: it levels and unrotates the map.
 */
package map.android.baidu.school.map;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.List;

public class DefaultMapViewListener extends BaseMapViewListener {
    public void onClickedPoiObj(List<MapObj> mapObjs) {
    }

    public void onClickedRouteObj(List<MapObj> mapObjs) {
    }

    /**
     * If the map is in 3D it first switches to 2D. It then reads the current map status, sets tilt
     * (overlooking) and rotation to zero, and animates to that status with a duration of 300,
     * keeping the current centre and zoom.
     */
    protected void onCompassClick(MapObj mapObj) {
        if (MapViewConfig.getInstance().getMapMode() == MapViewConfig.MapMode._3D) {
            MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
        }
        MapStatus status = ComAPIManager.getComAPIManager().getMapApi().getMapStatus();
        status.overlooking = 0;
        status.rotation = 0;
        ComAPIManager.getComAPIManager().getMapApi().animateTo(status, 300);
    }

    public void onEnterIndoorMapMode(IndoorMapInfo indoorInfo) {
    }

    public void onExitIndoorMapMode() {
    }

    protected void onFavouritePoiClick(MapObj mapObj) {
    }

    protected void onLocationPointClick(MapObj mapObj) {
    }

    protected void onPoiMarkerClick(MapObj mapObj) {
    }

    @Override
    public void onClickedBackground(int x, int y) {
        super.onClickedBackground(x, y);
    }

    @Override
    public void onMapAnimationFinish() {
        super.onMapAnimationFinish();
    }
}
