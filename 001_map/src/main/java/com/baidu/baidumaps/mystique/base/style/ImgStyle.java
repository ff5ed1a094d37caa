/*
 * Style for an image node. parse reads the src and radius templates, a numeric loopTime and a
 * scale-type keyword. bindStyle resolves src and radius against the data after the base-class
 * bindings.
 */
package com.baidu.baidumaps.mystique.base.style;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.baidumaps.mystique.data.TemplateResolver;

import java.util.Map;

import org.json.JSONObject;

public class ImgStyle extends Style {

    public String src;
    public String radius;
    public int loopTime;
    /**
     * The FIT_CENTER initial value never survives parse, which always assigns scaleType, so a
     * missing key ends as CENTER.
     */
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    private String srcMap;
    public String radiusMap;

    @Override
    public void parse(Context context, Map<String, Object> map) throws Exception {
        super.parse(context, map);
        this.srcMap = optString(map, "src", "");
        this.radiusMap = optString(map, "radius", "");
        // loopTime is not templated; text that is not an integer, such as "1.5", makes
        // Integer.valueOf throw NumberFormatException out of parse.
        this.loopTime = Integer.valueOf(optString(map, "loopTime", "0"));
        String scaleType = optString(map, "scaleType", "");
        if ("fitCenter".equals(scaleType)) {
            this.scaleType = ImageView.ScaleType.FIT_CENTER;
        } else if ("fitXY".equals(scaleType)) {
            this.scaleType = ImageView.ScaleType.FIT_XY;
        } else if ("centerCrop".equals(scaleType)) {
            this.scaleType = ImageView.ScaleType.CENTER_CROP;
        } else {
            this.scaleType = ImageView.ScaleType.CENTER;
        }
    }

    @Override
    public void bindStyle(Context context, JSONObject jsonObject) {
        super.bindStyle(context, jsonObject);
        // Empty templates leave src and radius as they were.
        if (!TextUtils.isEmpty(srcMap)) {
            this.src = TemplateResolver.resolveTemplate(srcMap, jsonObject);
        }
        if (!TextUtils.isEmpty(radiusMap)) {
            this.radius = TemplateResolver.resolveTemplate(radiusMap, jsonObject);
        }
    }
}
