/*
 * Stand-in for the host maps app's sensor manager (a device): the phone's heading in degrees, which
 * a setting (host.angle) gives here.
 */
package com.baidu.mapframework.common.sensor;

public class BMSensorManager {
    private static final BMSensorManager INSTANCE = new BMSensorManager();

    public static BMSensorManager getInstance() {
        return INSTANCE;
    }

    public int getAngle() {
        return Integer.getInteger("host.angle", 0);
    }
}
