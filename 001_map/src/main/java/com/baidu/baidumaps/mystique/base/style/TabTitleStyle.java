/*
 * Frame style for a "tabTitle" node that also carries an activeId. parse keeps the raw "activeId"
 * attribute as a template, and bindStyle resolves it against each bound data object after the
 * frame attributes are bound.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class TabTitleStyle extends FrameStyle {
    public String activeId;

    /**
     * Unresolved template read in parse. When it is empty, bindStyle never assigns activeId, so
     * activeId keeps its previous value.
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
