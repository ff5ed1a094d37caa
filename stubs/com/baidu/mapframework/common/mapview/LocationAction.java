/*
 * Stand-in for the host's LocationAction: the "my location" control of a SimpleMapLayout. Locating
 * is the host's, so it only knows its layout.
 */
package com.baidu.mapframework.common.mapview;

public class LocationAction {
    private final SimpleMapLayout layout;

    public LocationAction(SimpleMapLayout layout) {
        this.layout = layout;
    }
}
