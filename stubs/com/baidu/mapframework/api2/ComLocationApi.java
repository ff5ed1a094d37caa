/*
 * Stand-in for the host maps app's location API. The device is not rebuilt: fixes come from the setting
 * host.location ("x,y" in map Mercator units) or from setLocation (tests, the start command) and go to the
 * registered listeners on the main thread, in the coordinates each asks for: map units for
 * CoordType_BD09, otherwise latitude/longitude in degrees (converted with the host's CoordinateUtil,
 * through the map's own projection).
 */
package com.baidu.mapframework.api2;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;

import java.util.ArrayList;
import java.util.List;

import standin.Background;

public class ComLocationApi {
    private final List<LocationChangeListener> listeners = new ArrayList<>();
    private LocData current;

    ComLocationApi() {
        reset();
    }

    /** No listeners, and the fix of the setting host.location or none. */
    void reset() {
        listeners.clear();
        current = null;
        String setting = System.getProperty("host.location");
        if (setting != null && setting.contains(",")) {
            String[] xy = setting.split(",");
            current = fix(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()));
        }
    }

    private static LocData fix(double x, double y) {
        LocData data = new LocData();
        data.longitude = x;
        data.latitude = y;
        data.accuracy = 10;
        return data;
    }

    /** The last fix; with none yet, a fix at 0,0 with no accuracy. */
    public LocData getCurrentLocation() {
        return current != null ? current : new LocData();
    }

    public void addLocationListener(LocationChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationListener(LocationChangeListener listener) {
        listeners.remove(listener);
    }

    private static LocData inDegrees(LocData mc) {
        Point ll = CoordinateUtil.bd09mcTobd09ll(mc.longitude, mc.latitude);
        LocData data = new LocData();
        data.longitude = ll.getDoubleX();
        data.latitude = ll.getDoubleY();
        data.speed = mc.speed;
        data.direction = mc.direction;
        data.accuracy = mc.accuracy;
        return data;
    }

    /** A new fix from the device: kept and handed to every listener. */
    public void setLocation(LocData data) {
        current = data;
        Background.post(() -> {
            for (LocationChangeListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChange(listener.onGetCoordType() == LocationChangeListener.CoordType.CoordType_BD09
                        ? data : inDegrees(data));
            }
        });
    }
}
