/*
 * Stand-in for the host map engine's BmGeoElement: a string of map (mc) points of one kind (for
 * example 2 for an area).
 */
package com.baidu.platform.comapi.bmsdk;

import java.util.List;

public class BmGeoElement {
    private final int type;
    private List<BmMCPoint> points;

    public BmGeoElement(int type) {
        this.type = type;
    }

    public void setPoints(List<BmMCPoint> points) {
        this.points = points;
    }
}
