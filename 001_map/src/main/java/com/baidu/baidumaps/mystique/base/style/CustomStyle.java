/*
 * Frame style carrying one free-form "custom" value. parse keeps the raw template, defaulting to
 * an empty string, and bindStyle resolves it after the base bindings. An empty template leaves
 * custom unchanged, so it stays null if no bind ever has a template.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class CustomStyle extends FrameStyle {
    public String custom;
    private String customMap;

    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        this.customMap = optString(map, "custom", "");
        super.parse(context, map);
    }

    @Override
    public void bindStyle(Context context, JSONObject jsonObject) {
        super.bindStyle(context, jsonObject);
        if (!TextUtils.isEmpty(customMap)) {
            this.custom = TemplateResolver.resolveTemplate(customMap, jsonObject);
        }
    }
}
