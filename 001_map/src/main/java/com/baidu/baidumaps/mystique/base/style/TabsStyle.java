/*
 * Linear-layout style for a "tabs" node with an extra activeId. The "activeId" attribute is stored
 * as a template in parse and resolved through TemplateResolver on every bindStyle call, after the
 * base linear attributes are bound.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class TabsStyle extends com.baidu.baidumaps.mystique.base.style.LinearStyle {
    public String activeId;

    /**
     * Template string kept between parse and bindStyle. The default "" means a node without
     * activeId never resolves one, and activeId stays unchanged.
     */
    private String activeIdMap;

    @Override
    public void parse(Context context, Map<String, Object> attrs) throws Exception {
        super.parse(context, attrs);

        activeIdMap = optString(attrs, "activeId", "");
    }

    @Override
    public void bindStyle(Context context, JSONObject data) {
        super.bindStyle(context, data);
        if (!TextUtils.isEmpty(activeIdMap)) {
            activeId = TemplateResolver.resolveTemplate(activeIdMap, data);
        }
    }
}
