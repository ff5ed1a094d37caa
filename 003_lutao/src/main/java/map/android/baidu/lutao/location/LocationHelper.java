/*
 * Lazily created singleton that forwards registration and removal of location listeners to the
 * location API obtained from ApiManager.
 */
package map.android.baidu.lutao.location;

import com.baidu.mapframework.api2.LocationChangeListener;

import map.android.baidu.lutao.api.ApiManager;

public class LocationHelper {

    private LocationHelper() {}

    private static volatile LocationHelper instance;

    public static LocationHelper getInstance() {
        // Double-checked locking: the volatile field lets the second check inside the lock see
        // another thread's write, so only one instance is built.
        if (instance == null) {
            synchronized (LocationHelper.class) {

                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 添加位置信息的回调
     */
    public void addLocationListener2(LocationChangeListener listener) {
        ApiManager.getInstance().getLocationApi().addLocationListener(listener);
    }

    /**
     * 删除位置信息的回调
     */
    public void removeLocationListener2(LocationChangeListener listener) {
        ApiManager.getInstance().getLocationApi().removeLocationListener(listener);
    }
}
