/*
 * Stand-in for the host map engine's BmSurfaceStyle: the fill colour of an area.
 */
package com.baidu.platform.comapi.bmsdk.style;

public class BmSurfaceStyle {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }
}
