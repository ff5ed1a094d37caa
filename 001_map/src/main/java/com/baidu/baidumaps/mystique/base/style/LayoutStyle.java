/*
 * Common base for container styles, adding floatType and showNum on top of Style parsing.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;

import java.util.Map;

public abstract class LayoutStyle extends Style {
    // 根据 float 判断
    public String floatType;
    public int showNum;
    public int showHeight;

    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        super.parse(context, map);
        this.floatType = optString(map, "floatType", "");
        // showNum stays 0 when the key is absent or not an integer; a value such as "3.5" is
        // caught here instead of failing the whole parse.
        if (map.containsKey("showNum")) {
            try {
                this.showNum = Integer.parseInt(optString(map, "showNum", "0"));
            } catch (Exception e) {
                this.showNum = 0;
            }
        }

    }
}
