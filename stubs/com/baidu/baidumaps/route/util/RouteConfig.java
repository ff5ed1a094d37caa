/*
 * Stand-in for the host maps app's route settings: the travel mode the user last chose for routes
 * (0 driving, 1 transit, 2 walking, 3 riding, 6 motorbike, 101 new energy), from the setting host.route.
 */
package com.baidu.baidumaps.route.util;

public class RouteConfig {
    private static final RouteConfig INSTANCE = new RouteConfig();

    public static RouteConfig getInstance() {
        return INSTANCE;
    }

    public int getRouteVehicleType() {
        return Integer.getInteger("host.route", 0);
    }
}
