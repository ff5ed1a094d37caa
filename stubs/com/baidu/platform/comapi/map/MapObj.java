/*
 * Stand-in for the host map engine's MapObj: what a tap on the map hit, handed to the
 * MapViewListener: its uid, its text, the click action of a bubble button, and its map (mc) point.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

public class MapObj {
    public String strUid;
    public String strText;
    public String clickAction;
    public Point geoPt;
}
