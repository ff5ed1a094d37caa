/*
 * Holds a school's base data read from a JSON object: ids, names, icon and switch links, a point,
 * a bound string, AOI coordinates and a 3D flag. parseAoiData turns the nested aoi array into
 * lists of strings. A null object leaves all fields at Java defaults.
 */
package map.android.baidu.school.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 校园首页查询的基本信息Model类
 */
public class HomeBaseInfo implements Serializable, INoProGuard {
    @SerializedName("uid")
    public String uid;
    @SerializedName("name")
    public String schoolName;
    @SerializedName("logoicon")
    public String schoolLogoUrl;
    @SerializedName("nameicon")
    public String schoolNameUrl;
    /**
     * 切换学校接口
     */
    @SerializedName("school_switcher")
    public String schoolSwitchUrl;
    @SerializedName("x")
    public double x;
    @SerializedName("y")
    public double y;
    @SerializedName("bound")
    public String bound;
    @SerializedName("aoi")
    public List<List<String>> aoi;
    @SerializedName("support_3d")
    public boolean is3DMode;

    public HomeBaseInfo(JSONObject json) {
        if (json != null) {
            uid = json.optString("uid");
            schoolName = json.optString("name");
            schoolLogoUrl = json.optString("logoicon");
            schoolNameUrl = json.optString("nameicon");
            schoolSwitchUrl = json.optString("school_switcher");
            // optDouble yields NaN, not 0, when x or y is missing or not numeric.
            x = json.optDouble("x");
            y = json.optDouble("y");
            bound = json.optString("bound");
            aoi = parseAoiData(json.optJSONArray("aoi"));
            is3DMode = json.optBoolean("support_3d", false);
        }
    }

    private List<List<String>> parseAoiData(JSONArray jsonArray) {
        List<List<String>> list = new ArrayList<>();
        // Each inner array becomes a list of String.valueOf(optDouble) values, so [[116, 39.9]]
        // gives [["116.0", "39.9"]]; a missing inner array still adds an empty list, and a
        // non-numeric entry becomes "NaN".
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONArray item = jsonArray.optJSONArray(i);
            ArrayList<String> inner = new ArrayList<>();
            for (int j = 0; item != null && j < item.length(); j++) {
                inner.add(String.valueOf(item.optDouble(j)));
            }
            list.add(inner);
        }
        return list;
    }
}
