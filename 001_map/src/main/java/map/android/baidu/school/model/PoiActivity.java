/*
 * Parses an activity description from JSON text that must hold an array, taking the title,
 * subtitle, time, icons, background and URL from the first element only.
 */
package map.android.baidu.school.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: poi活动Model类
 */
public class PoiActivity implements Serializable, INoProGuard {
    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subTitle;
    @SerializedName("time")
    public String time;
    @SerializedName("icon")
    public String smallIconUrl;
    @SerializedName("lefticon")
    public String leftIcon;
    @SerializedName("bgpic")
    public String backgroundUrl;
    @SerializedName("url")
    public String jumpLink;

    public PoiActivity(String extJson) {
        // Any failure, such as text that is not a JSON array or a first element that is not an
        // object and fails the cast, is swallowed and leaves every field null; an empty array or
        // null text also leaves them null without throwing.
        try {
            if (extJson != null) {
                JSONArray array = new JSONArray(extJson);
                if (array.length() > 0) {
                    JSONObject json = (JSONObject) array.get(0);
                    title = json.optString("title");
                    subTitle = json.optString("subtitle");
                    time = json.optString("time");
                    smallIconUrl = json.optString("icon");
                    leftIcon = json.optString("lefticon");
                    backgroundUrl = json.optString("bgpic");
                    jumpLink = json.optString("url");
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
