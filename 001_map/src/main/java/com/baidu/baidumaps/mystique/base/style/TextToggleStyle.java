/*
 * Toggle-state attributes for a text node, adding a font color and a text template to
 * ToggleStyle's background fields. fontColor is kept as the raw attribute string and is not
 * parsed. text is resolved from its template on each bindStyle, after the base background fields.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class TextToggleStyle extends ToggleStyle {
    public String fontColor;
    public String text;
    private String textMap;

    @Override
    public void parse(Context context, Map<String, Object> attrs) throws Exception {
        super.parse(context, attrs);
        // Stays a raw string; unlike TextStyle, no color parsing or template resolution happens
        // here.
        fontColor = optString(attrs, "color", "#000000");
        textMap = optString(attrs,"text", "");
    }

    @Override
    public void bindStyle(JSONObject data) {
        super.bindStyle(data);
        if (!TextUtils.isEmpty(textMap)) {
            this.text = TemplateResolver.resolveTemplate(textMap, data);
        }
    }
}
