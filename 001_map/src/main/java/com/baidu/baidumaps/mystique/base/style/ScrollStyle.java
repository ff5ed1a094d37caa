/*
 * Scroll container style that only adds an orientation: "h" gives 0, while any other value or a
 * missing key gives 1, the same rule LinearStyle uses.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;

import java.util.Map;

public class ScrollStyle extends LayoutStyle {
    public int orientation;

    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        super.parse(context, map);
        if (map.containsKey("orientation")) {
            String hv = optString(map, "orientation", "");
            if ("h".equals(hv)) {
                this.orientation = 0;
            } else {
                this.orientation = 1;
            }
        } else {
            this.orientation = 1;
        }
    }
}
