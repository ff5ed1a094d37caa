/*
 * Stand-in for the host map view's built-in overlay that marks the user's location.
 */
package com.baidu.platform.comapi.map;

public class LocationOverlay extends InnerOverlay {
    public LocationOverlay() {
        super(0);
        SetOverlayShow(true);
    }
}
