/*
 * Linear container style. parse maps orientation to 0 for "h" and to 1 for anything else,
 * including a missing key. It converts gap through parsePx and keeps weightSum as a template for
 * bindStyle to resolve.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class LinearStyle extends LayoutStyle {
    public int orientation;
    public String weightSum;
    public int gap;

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

        this.weightSum = optString(map, "weightSum", "");
        // gap takes dp or vw text, so "8" becomes 8 dp in pixels; unparsable text gives 0.
        this.gap = parsePx(context, optString(map, "gap", "0"));
    }

    @Override
    public void bindStyle(Context context, JSONObject jsonObject) {
        super.bindStyle(context, jsonObject);
        if (!TextUtils.isEmpty(weightSum)) {
            // The template is overwritten by its result, so weightSum holds the template before
            // the first bind and resolved text after it.
            weightSum = TemplateResolver.resolveTemplate(weightSum, jsonObject);
        }
    }
}
