/*
 * Animation style whose src, repeat and speed are all templates resolved in bindStyle. src is
 * resolved only when non-empty. repeat and speed are resolved on every bind, with defaults "0" and
 * "1.0" when their keys are absent.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class LottieStyle extends Style {

    public String src;
    public int repeat;
    public float speed;
    private String srcMap;
    public String repeatMap;
    public String speedMap;

    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        super.parse(context, map);
        srcMap = optString(map, "src", "");
        repeatMap = optString(map, "repeat", "0");
        speedMap = optString(map, "speed", "1.0");
    }

    @Override
    public void bindStyle(Context context, JSONObject jsonObject) {
        super.bindStyle(context, jsonObject);
        if (!TextUtils.isEmpty(srcMap)) {
            src = TemplateResolver.resolveTemplate(srcMap, jsonObject);
        }

        // Only a resolved value of exactly "0" turns repeating off; "1", "3" or any other text all
        // become -1.
        String repeatStr = TemplateResolver.resolveTemplate(repeatMap, jsonObject);
        // Lottie的逻辑是1表示再播一次，0表示不再播
        if (TextUtils.equals("0", repeatStr)) {
            repeat = 0;
        } else {
            // 控制无限循环
            repeat = -1;
        }
        String speedStr = TemplateResolver.resolveTemplate(speedMap, jsonObject);
        // The resolved speed should be numeric text such as "1.5"; anything else falls back to the
        // default speed of 1.0.
        try {
            speed = Float.parseFloat(speedStr);
        } catch (NumberFormatException e) {
            speed = 1.0f;
        }
    }
}
