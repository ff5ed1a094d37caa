/*
 * Holds one right-side guide button read from a JSON object: name, icon, type, the action link and
 * an optional ext string.
 */
package map.android.baidu.school.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description: 右侧导览按钮Model类
 */
public class RightBarEntry implements Serializable, INoProGuard {
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String iconUrl;
    @SerializedName("type")
    public String type;
    /**
     * 跳转链接
     */
    @SerializedName("action")
    public String jumpUrl;
    /**
     * 扩展字段，非必需
     */
    @SerializedName("ext")
    public String extParam;

    public RightBarEntry(JSONObject json) {
        // A null object leaves all fields null; otherwise any absent key gives an empty string
        // through optString.
        if (json != null) {
            name = json.optString("name");
            iconUrl = json.optString("icon");
            type = json.optString("type");
            jumpUrl = json.optString("action");
            extParam = json.optString("ext");
        }
    }
}
