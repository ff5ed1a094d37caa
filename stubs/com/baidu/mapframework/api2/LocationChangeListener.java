/* Stand-in for the host maps app's location listener. */
package com.baidu.mapframework.api2;

public interface LocationChangeListener {
    enum CoordType {
        CoordType_BD09,
        CoordType_BD09LL
    }

    void onLocationChange(LocData locData);

    CoordType onGetCoordType();
}
