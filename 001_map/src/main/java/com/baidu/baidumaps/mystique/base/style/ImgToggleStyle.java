/*
 * Toggle style that adds an image source template. parse stores src after the ToggleStyle fields,
 * and bindStyle resolves it once the parent binding has run. Its bindStyle takes only the data
 * object, with no Context.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class ImgToggleStyle extends ToggleStyle {

    public String src;
    private String srcMap;

    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        super.parse(context, map);
        srcMap = optString(map, "src", "");
    }

    @Override
    public void bindStyle(JSONObject jsonObject) {
        super.bindStyle(jsonObject);
        if (!TextUtils.isEmpty(srcMap)) {
            src = TemplateResolver.resolveTemplate(srcMap, jsonObject);
        }
    }
}
