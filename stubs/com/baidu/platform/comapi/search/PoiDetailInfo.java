/* Stand-in for the host maps app's place detail: its uid, name and map (mc) point. */
package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

public class PoiDetailInfo {
    public String uid;
    public String name;
    public Point geo;
}
