/*
 * Models one POI card, built either from a server JSON object or from a map object plus a distance
 * string. The JSON constructor fills the flat fields and always makes a Reason. It makes the
 * nested AmbassadorRecommend, PoiActivity, RtbusInfo and BlInfos parts only when their keys exist.
 * Each nested class parses its own slice of the object and returns early on null. The index field
 * is not set by either constructor; SecondTabModel.parsePoiList sets it after building the card.
 */
package map.android.baidu.school.model;

import android.text.TextUtils;

import com.baidu.platform.comapi.map.MapObj;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.util.RtBusHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 单个Poi卡片Model类
 */
public class SinglePoiCardModel implements Serializable, INoProGuard {
    public RtBusHelper.Bsd bsd;
    /**
     * 扩展字段信息
     */
    @SerializedName("ext")
    public String ext;
    @SerializedName("uid")
    public String uid;
    @SerializedName("name")
    public String name;
    @SerializedName("poitype")
    public String poiType;
    @SerializedName("show_tag")
    public String showTag;
    @SerializedName("rank")
    public int rank;
    @SerializedName("img")
    public String imageUrl;
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("styleid")
    public int styleId;
    @SerializedName("styleid_selected")
    public int styleFocusId;
    @SerializedName("tag")
    public String tag;
    @SerializedName("tagicon")
    public String tagUrl;
    @SerializedName("tagbgpic")
    public String backgroundUrl;
    @SerializedName("distance")
    public String distance;
    @SerializedName("biztime")
    public String time;
    @SerializedName("price")
    public String price;
    @SerializedName("isrecom")
    public int isRecommend;

    /**
     * 推荐理由信息
     */
    @SerializedName("reason")
    public Reason reason;

    /**
     * 扩展用-大使推荐信息
     */
    @SerializedName("ambassador_reco")
    public AmbassadorRecommend ambassadorRecommend;

    /**
     * 扩展用-Poi活动信息
     */
    @SerializedName("poiActivity")
    public PoiActivity poiActivity;

    /**
     * 扩展用-实时公交信息
     */
    @SerializedName("rtbus_info")
    public RtbusInfo rtBusInfo;

    /**
     * 扩展用-经过的公交站信息
     */
    @SerializedName("bl_infos")
    public BlInfos blInfos;

    /**
     * H5跳转短链(for POI)
     */
    @SerializedName("detail_url")
    public String jumpLink;

    /**
     * 卡片结构体
     */
    @SerializedName("horizontal_card")
    public JSONObject horizontalCard;
    /**
     * 卡片结构体
     */
    @SerializedName("vertical_card")
    public JSONObject verticalCard;

    /**
     * 索引号
     */
    public int index;

    public SinglePoiCardModel(JSONObject json) {
        // A null object returns at once, leaving every field, reason included, null or zero.
        if (json == null) {
            return;
        }
        uid = json.optString("uid");
        name = json.optString("name");
        poiType = json.optString("poitype");
        showTag = json.optString("show_tag");
        rank = json.optInt("rank");
        imageUrl = json.optString("img");
        // optInt drops the fractional part before the value is stored as a float, so an x of
        // 12958.7 becomes 12958.0f.
        x = json.optInt("x");
        y = json.optInt("y");
        styleId = json.optInt("styleid");
        styleFocusId = json.optInt("styleid_selected");
        tag = json.optString("tag");
        tagUrl = json.optString("tagicon");
        backgroundUrl = json.optString("tagbgpic");
        distance = json.optString("distance");
        time = json.optString("biztime");
        price = json.optString("price");
        isRecommend = json.optInt("isrecom");
        // reason is always created for a non-null object; with no reason key, its colors and
        // tagList stay null.
        reason = new Reason(json.optJSONObject("reason"));
        // has() only checks that the key exists; if its value is not an object, optJSONObject
        // passes null and the AmbassadorRecommend keeps null fields.
        if (json.has("ambassador_reco")) {
            ambassadorRecommend = new AmbassadorRecommend(json.optJSONObject("ambassador_reco"));
        }
        // 新增扩展字段值
        if (json.has("ext")) {
            // The ext value is read as a string and re-parsed by PoiActivity as a JSON array;
            // optString turns an array value into its JSON text, so both an embedded array and a
            // string holding one can be parsed.
            poiActivity = new PoiActivity(json.optString("ext"));
        }
        if (json.has("rtbus_info")) {
            rtBusInfo = new RtbusInfo(json.optJSONObject("rtbus_info"));
        }
        if (json.has("bl_infos")) {
            blInfos = new BlInfos(json.optJSONArray("bl_infos"));
        }
        // 添加Poi短链
        jumpLink = json.optString("detail_url");
        // The card objects are kept as raw JSONObject references and are null when their keys are
        // absent or hold non-objects.
        horizontalCard = json.optJSONObject("horizontal_card");
        verticalCard = json.optJSONObject("vertical_card");
    }

    /**
     * poi and its geoPt must be non-null, as both are dereferenced. The geo point is multiplied by
     * 100 and narrowed to float, so 1234.5 becomes 123450.0f, and a place-detail link is built
     * from the uid; other fields keep Java defaults.
     */
    public SinglePoiCardModel(MapObj poi, String distance) {
        this.uid = poi.strUid;
        this.name = poi.strText;
        this.distance = distance;
        x = (float) (poi.geoPt.getDoubleX() * 100);
        y = (float) (poi.geoPt.getDoubleY() * 100);
        // 默认给组装一个uid短链URL
        jumpLink = "baidumap://map/place/detail?from=inner&show_type=detail_page&uid=" + this.uid;
    }

    /**
     * A no-argument constructor that leaves all fields at Java defaults.
     */
    public SinglePoiCardModel() {
    }

    public int getIndex() {
        return index;
    }

    /**
     * SecondTabModel.parsePoiList calls this with the card's array position.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Holds the recommendation reason's colors and tags; when the object exists, tagList is always
     * a list with empty strings dropped, so ["a", "", "b"] gives ["a", "b"].
     */
    public static class Reason implements Serializable, INoProGuard {
        /** 文字颜色 */
        @SerializedName("color")
        public String textColor;
        /** 背景颜色 */
        @SerializedName("bgcolor")
        public String bgColor;
        /** tags 信息，根据此参数数量按UI设计逻辑展示*/
        @SerializedName("tags")
        public List<String> tagList;

        public Reason(JSONObject json) {
            if (json == null) {
                return;
            }
            textColor = json.optString("color");
            bgColor = json.optString("bgcolor");
            tagList = new ArrayList<>();
            JSONArray list = json.optJSONArray("tags");
            for (int i = 0; list != null && i < list.length(); i++) {
                String str = list.optString(i);
                if (!TextUtils.isEmpty(str)) {
                    tagList.add(str);
                }
            }
        }
    }

    /**
     * Holds the ambassador label icon, reason text and type; a null object leaves them null.
     */
    public static class AmbassadorRecommend implements Serializable, INoProGuard {
        @SerializedName("label_icon")
        public String labelIcon;
        @SerializedName("reason")
        public String reason;
        @SerializedName("type")
        public String type;

        public AmbassadorRecommend(JSONObject json) {
            if (json == null) {
                return;
            }
            labelIcon = json.optString("label_icon");
            reason = json.optString("reason");
            type = json.optString("type");
        }
    }

    /**
     * Collects stations from the stations array. A null object leaves stationList null, while any
     * non-null object gives a list, empty when stations is missing; null slots are skipped.
     * isFocus always starts false here.
     */
    public static class RtbusInfo implements Serializable, INoProGuard {
        @SerializedName("stationList")
        public List<Station> stationList;

        public boolean isFocus;

        public RtbusInfo(JSONObject json) {
            if (json == null) return;
            isFocus = false;
            stationList = new ArrayList<>();
            if (json.has("stations")) {
                JSONArray array = json.optJSONArray("stations");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        stationList.add(new Station(item));
                    }
                }
            }
        }
    }

    /**
     * Holds one station's live bus data read from nested objects; each value is set only if its
     * key exists, so absent keys leave fields null or 0.
     */
    public static class Station implements Serializable, INoProGuard {
        @SerializedName("uid")
        public String uid;
        @SerializedName("name")
        public String name;
        @SerializedName("rtbus_status")
        public int rtbusStatus;
        @SerializedName("arrive_status")
        public int arriveStatus;
        @SerializedName("remainDist")
        public int remainDist;
        @SerializedName("remainStop")
        public int remainStop;
        @SerializedName("remainTime")
        public int remainTime;
        @SerializedName("lineName")
        public String lineName;
        /**
         * 公交线路uid
         */
        @SerializedName("lineUid")
        public String lineUid;
        /**
         * 前往方向
         */
        @SerializedName("direction")
        public String direction;
        /**
         * 路线原始数据
         */
        @SerializedName("lineRawName")
        public String lineRawName;

        public Station(JSONObject json) {
            if (json == null) return;
            if (json.has("uid")) {
                uid = json.optString("uid");
            }
            if (json.has("name")) {
                name = json.optString("name");
            }
            if (json.has("rtbus_status")) {
                rtbusStatus = json.optInt("rtbus_status");
            }
            // arriveStatus comes from the nested rtbus_info object, not from the station's top
            // level.
            if (json.optJSONObject("rtbus_info") != null) {
                JSONObject rtbusObj = json.optJSONObject("rtbus_info");
                if (rtbusObj.has("arrive_status")) {
                    arriveStatus = rtbusObj.optInt("arrive_status");
                }
            }
            // The remaining distance, stops and time come from next_bus_info. remainStop is one
            // more than remain_stops, so 2 stops gives 3, while a missing remain_stops leaves it
            // at 0.
            if (json.optJSONObject("next_bus_info") != null) {
                JSONObject nextBusObj = json.optJSONObject("next_bus_info");
                if (nextBusObj.has("remain_dist")) {
                    remainDist = nextBusObj.optInt("remain_dist");
                }
                if (nextBusObj.has("remain_stops")) {
                    // 剩余站数额外加1
                    remainStop = nextBusObj.optInt("remain_stops") + 1;
                }
                if (nextBusObj.has("remain_time")) {
                    remainTime = nextBusObj.optInt("remain_time");
                }
            }
            // The line name, raw name, uid and direction are read from the nested line object.
            if (json.optJSONObject("line") != null) {
                JSONObject lineObj = json.optJSONObject("line");
                if (lineObj.has("name")) {
                    lineName = lineObj.optString("name");
                }
                if (lineObj.has("raw_name")) {
                    lineRawName = lineObj.optString("raw_name");
                }
                if (lineObj.has("uid")) {
                    lineUid = lineObj.optString("uid");
                }
                if (lineObj.has("direction")) {
                    direction = lineObj.optString("direction");
                }
            }
        }
    }

    /**
     * Collects at most three addr strings, reading only even positions 0, 2, 4 and so on and
     * skipping entries without addr. With ten entries that all carry addr, it stops after position
     * 4. A null array leaves busLinesList null.
     */
    public static class BlInfos implements Serializable, INoProGuard {
        @SerializedName("busLinesList")
        public List<String> busLinesList;

        public BlInfos(JSONArray array) {
            if (array == null) return;
            busLinesList = new ArrayList<>();
            for (int i = 0; i < array.length(); i = i + 2) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null && obj.has("addr")) {
                    busLinesList.add(obj.optString("addr"));
                }
                if (busLinesList.size() >= 3) {
                    break;
                }
            }
        }
    }
}
