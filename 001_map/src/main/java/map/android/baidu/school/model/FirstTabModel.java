/*
 * Builds one first-level tab from a JSON object: its flags, names, second-level tabs, square
 * bubble items and square extras. The children array goes to parseSecondTabList and poilist goes
 * to parseSquarePoiInfo. square_url and barrage are read from the nested square_ext object. A null
 * object leaves every field at its Java default.
 */
package map.android.baidu.school.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstTabModel implements Serializable, INoProGuard {
    public static final String TAB_KEY_SQUARE = "square";

    public static final String TAB_TYPE = "h5";

    /**
     * 是否有神态Tab
     */
    public boolean isMystiqueView;

    /**
     * 是否展示下tab工具栏
     */
    public boolean isShowBottomBar;

    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("children")
    public List<SecondTabModel> secondTabModelList;

    /**
     * 广场Tab泡泡数据
     */
    public List<SquareBubbleInfo> squareBubbleInfoList;

    @SerializedName("square_url")
    public String squareUrl;

    /**
     * 弹幕数据
     */
    public BarrageInfo barrageInfo;

    public FirstTabModel(JSONObject json) {
        if (json != null) {
            // isMystiqueView comes from the dynamic_switch key, and an absent key gives false.
            isMystiqueView = json.optBoolean("dynamic_switch");
            isShowBottomBar = json.optBoolean("is_show_bottom_bar");
            key = json.optString("key");
            name = json.optString("name");
            type = json.optString("type");
            secondTabModelList = parseSecondTabList(json.optJSONArray("children"));
            squareBubbleInfoList = parseSquarePoiInfo(json.optJSONArray("poilist"));
            JSONObject squareExtJson = json.optJSONObject("square_ext");
            // Without square_ext the URL is an empty string and barrageInfo is null; with
            // square_ext but no barrage object, a BarrageInfo still exists with a null link and
            // count 0.
            if (squareExtJson == null) {
                squareUrl = "";
                barrageInfo = null;
            } else {
                squareUrl = squareExtJson.optString("square_url");
                barrageInfo = new BarrageInfo(squareExtJson.optJSONObject("barrage"));
            }
        }
    }

    private List<SecondTabModel> parseSecondTabList(JSONArray array) {
        List<SecondTabModel> list = new ArrayList<>();
        // Each slot yields a SecondTabModel, even a null or non-object one, so the list size
        // equals the array length; a null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(new SecondTabModel(item));
        }
        return list;
    }

    private List<SquareBubbleInfo> parseSquarePoiInfo(JSONArray array) {
        List<SquareBubbleInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Null slots are dropped, and so are items for which GsonUtil.fromJson returns null,
            // so positions here need not match the poilist array.
            if (item != null) {
                SquareBubbleInfo info = GsonUtil.fromJson(item.toString(), SquareBubbleInfo.class);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }
}
