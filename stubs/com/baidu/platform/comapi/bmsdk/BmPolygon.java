/*
 * Stand-in for the host map engine's BmPolygon: an area made of geo elements, with its surface
 * style and whether it is cut out of the full-screen mask.
 */
package com.baidu.platform.comapi.bmsdk;

import com.baidu.platform.comapi.bmsdk.style.BmSurfaceStyle;

import java.util.ArrayList;
import java.util.List;

public class BmPolygon extends BmDrawItem {
    private final List<BmGeoElement> geoElements = new ArrayList<>();
    private BmSurfaceStyle surfaceStyle;
    private boolean drawFullscreenMask;

    public void addGeoElement(BmGeoElement element) {
        geoElements.add(element);
    }

    public void setSurfaceStyle(BmSurfaceStyle style) {
        this.surfaceStyle = style;
    }

    public void setDrawFullscreenMaskFlag(boolean drawFullscreenMask) {
        this.drawFullscreenMask = drawFullscreenMask;
    }
}
