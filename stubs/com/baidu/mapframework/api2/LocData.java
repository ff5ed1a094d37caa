/* Stand-in for the host maps app's location fix: latitude/longitude hold the map's Mercator y/x here, as the callers use them. */
package com.baidu.mapframework.api2;

public class LocData {
    public double latitude;
    public double longitude;
    public float speed;
    public float direction;
    public float accuracy;
}
