/*
 * Stand-in for the host map engine's FrameDrawListener: called each time the map draws a frame.
 */
package com.baidu.platform.comapi.map;

public interface FrameDrawListener {
    void onDrawFrame();
}
