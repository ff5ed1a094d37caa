/*
 * Stand-in for the host map engine's BmMCPoint: one map (mc) point of a geo element.
 */
package com.baidu.platform.comapi.bmsdk;

public class BmMCPoint {
    private final double x;
    private final double y;

    public BmMCPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
