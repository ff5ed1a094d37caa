/*
 * Stand-in for the host maps app's location API. The device is not rebuilt: fixes come from the setting
 * host.location ("x,y" in map Mercator units) or from setLocation (tests, the start command) and go to the
 * registered listeners on the main thread.
 */
package com.baidu.mapframework.api2;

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

    /** A new fix from the device: kept and handed to every listener. */
    public void setLocation(LocData data) {
        current = data;
        Background.post(() -> {
            for (LocationChangeListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChange(data);
            }
        });
    }
}
