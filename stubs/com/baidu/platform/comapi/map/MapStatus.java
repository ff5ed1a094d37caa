/*
 * Stand-in for the host map engine's MapStatus: the camera of the map view. The centre is in map
 * (mc) coordinates, level is the zoom (the view shows 2^(18 - level) mc units per pixel), yOffset
 * moves the centre up the screen by that many pixels, and winRound is the view's window in pixels.
 * The view hands out copies, so a status read earlier keeps its values.
 */
package com.baidu.platform.comapi.map;

public class MapStatus {
    public int rotation;
    public double overlooking;
    public float level = 12f;
    public double centerPtX;
    public double centerPtY;
    public double centerPtZ;
    public float yOffset;
    public WinRound winRound = new WinRound();

    /**
     * A copy of the camera; the window is the view's to fill in.
     */
    MapStatus copy() {
        MapStatus status = new MapStatus();
        status.rotation = rotation;
        status.overlooking = overlooking;
        status.level = level;
        status.centerPtX = centerPtX;
        status.centerPtY = centerPtY;
        status.centerPtZ = centerPtZ;
        status.yOffset = yOffset;
        return status;
    }

    public static class WinRound {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
