/*
 * Builds one second-level tab from a JSON object, copying its scalar fields and turning poilist
 * into SinglePoiCardModel cards through parsePoiList. The raw object is stored in sourceJson
 * before the null check, so sourceJson is null exactly when the input was null.
 */
package map.android.baidu.school.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 首页二级Tab数据Model类
 */
public class SecondTabModel implements Serializable, INoProGuard {
    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String iconUrl;
    /**
     * 二级Tab类型
     */
    @SerializedName("type")
    public String type;
    /**
     * 二级Tab的H5链接
     */
    @SerializedName("link_h5")
    @Deprecated
    public String linkH5;
    /**
     * 单个Poi模式的Poi大图
     */
    @SerializedName("full_image")
    public String bigImageUrl;
    /**
     * Tab的小图标
     */
    @SerializedName("tab_icon")
    public String smallTabIcon;
    /**
     * 消息数角标
     */
    @SerializedName("message_count")
    public int messageCount;
    /**
     * 卡片展示poi资源List
     */
    @SerializedName("poilist")
    public List<SinglePoiCardModel> poiCardModelList;

    /**
     * 原始Json数据，共扩展用，结合Model非空字段判断
     */
    public Object sourceJson;

    public SecondTabModel(JSONObject json) {
        sourceJson = json;
        if (json != null) {
            key = json.optString("key");
            name = json.optString("name");
            iconUrl = json.optString("icon");
            type = json.optString("type");
            linkH5 = json.optString("link_h5");
            bigImageUrl = json.optString("full_image");
            smallTabIcon = json.optString("tab_icon");
            messageCount = json.optInt("message_count");
            // A null input skips this, so poiCardModelList stays null; an object with no poilist
            // gets an empty list.
            poiCardModelList = parsePoiList(json.optJSONArray("poilist"));
        }
    }

    private List<SinglePoiCardModel> parsePoiList(JSONArray array) {
        List<SinglePoiCardModel> list = new ArrayList<>();
        // Every slot makes a card, including null or non-object ones that stay empty, and each
        // card's index is set to its array position, so a three-item poilist gives cards with
        // indexes 0, 1 and 2.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            SinglePoiCardModel model = new SinglePoiCardModel(item);
            model.setIndex(i);
            list.add(model);
        }
        return list;
    }
}
