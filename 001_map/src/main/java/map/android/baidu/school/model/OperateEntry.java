/*
 * Holds an operating button's icon URL and jump URL, read from the icon and url keys.
 */
package map.android.baidu.school.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description: 右侧运营位按钮Model类
 */
public class OperateEntry implements Serializable, INoProGuard {
    @SerializedName("icon")
    public String imageUrl;
    @SerializedName("url")
    public String jumpUrl;

    public OperateEntry(JSONObject json) {
        // A null object sets both fields to empty strings rather than leaving them null.
        if (json == null) {
            imageUrl = "";
            jumpUrl = "";
        } else {
            imageUrl = json.optString("icon");
            jumpUrl = json.optString("url");
        }
    }
}
