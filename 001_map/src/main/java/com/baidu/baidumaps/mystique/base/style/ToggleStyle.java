/*
 * Base holder for alternate (toggle) style attributes. parse reads the background color template,
 * the background image URL template and the actHidden flag from an attribute map. bindStyle then
 * resolves the two templates against a JSONObject. Subclasses extend both methods and, per
 * @CallSuper, must call the super versions so the base fields are filled.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class ToggleStyle {
    public String bgColor;

    private String bgColorMap;
    public boolean actHidden;// 1为隐藏，0为展示，默认0
    private String bgImageUrlMap;
    public String bgImageUrl;

    @CallSuper
    public void parse(Context context, Map<String, Object> attrs) throws Exception {
        bgColorMap = optString(attrs, "bgColor", "");
        // Only the exact string "1" hides the view. "0", "true" or a missing attribute all mean
        // shown.
        actHidden = "1".equals(optString(attrs, "actHidden", "0"));
        bgImageUrlMap = optString(attrs, "bgImageUrl", "");

    }

    @CallSuper
    public void bindStyle(JSONObject data) {
        // An empty template leaves the matching resolved field untouched, which means null if it
        // was never bound.
        if (!TextUtils.isEmpty(bgImageUrlMap)) {
            this.bgImageUrl = TemplateResolver.resolveTemplate(bgImageUrlMap, data);
        }
        if (!TextUtils.isEmpty(bgColorMap)) {
            this.bgColor = TemplateResolver.resolveTemplate(bgColorMap, data);
        }
    }

    /**
     * A non-string value such as the number 12 becomes "12" through String.valueOf. A missing key
     * or a stored null yields defaultvalue.
     */
    protected String optString(Map<String, Object> attrs, String key, String defaultvalue) {
        Object obj = attrs.get(key);
        if (obj != null) {
            return obj instanceof String ? (String) obj : String.valueOf(obj);
        }

        return defaultvalue;
    }
}
