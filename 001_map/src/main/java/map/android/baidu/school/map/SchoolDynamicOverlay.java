/*
 * Builds the JSON that drives a dynamic map layer of school POIs, nearby bus stations and up to
 * one real-time bus bubble and one activity bubble. Callers set the POI list with
 * setPoiCardModelList and may add up to two stations with addRtbls; getData merges both lists and
 * serializes each point through generateAllSchoolMapJson. While building a point, the code may
 * attach a bubble from handleRtBusPop, handleBsdPop or handleActivityPop; these record the state
 * that getTargetStationLineInfo and getTargetActivityUrl later return. A shown real-time bubble
 * schedules a handler message 15 seconds later; the handler re-queries the bus, updateRtbus copies
 * the answer into targetStation and requests a redraw.
 */
package map.android.baidu.school.map;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.util.MLog;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.model.PoiActivity;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.util.MapMathHelper;
import map.android.baidu.school.util.RtBusHelper;
import map.android.baidu.school.util.UiModeHelper;
import map.android.baidu.school.util.UiModeHelper.UiMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校地图动态图层覆盖物
 * 展示内容：POI覆盖物、公交站覆盖物、实时公交气泡、活动气泡
 */
public class SchoolDynamicOverlay extends InnerOverlay {
    //气泡展示类型
    public static final int BUBBLE_SHOW_TYPE = 3;
    //场景类型：我的地图
    private static final int SCENE_TYPE_MY_MAP = 4;
    //POI类型为学校
    private static final int POI_TYPE_SCHOOL = 28;
    /**
     * Style id given as both normal and focus style to every station built by addRtbls.
     */
    public static final int BUS_STATION_STYLE = 71411;
    /**
     * Main POI list owned by the caller; getData returns an empty JSON object while it is null or
     * empty.
     */
    private List<SinglePoiCardModel> poiCardModelList;
    /**
     * Jump link of the last activity bubble built; generateAllSchoolMapJson does not reset it, so
     * it keeps its value after a pass with no activity bubble.
     */
    private String mTargetActivityUrl;
    /**
     * Station and line uids of the last bus bubble built, from either bubble kind; like
     * mTargetActivityUrl it is not cleared between passes.
     */
    private JSONObject mTargetStationLineInfo;

    /**
     * When true, no bus bubble of either kind is built on the next data pass.
     */
    private boolean closeRtBusFlag = false;
    /**
     * When true, no activity bubble is built on the next data pass.
     */
    private boolean closeActivityFlag = false;
    /**
     * Station uid of the previous bus bubble, shared by both bus bubble kinds, so the show event
     * is logged only when the bubbled station changes.
     */
    private String lastRtBusPopStationId = "";

    /**
     * Stations added by addRtbls; getMergedPoiModeList appends them after the main POIs.
     */
    private List<SinglePoiCardModel> rtblPoiCardModelList = new ArrayList<>();

    //实时公交气泡定时刷新
    private Handler mHandler = new Handler() {
        // Only the refresh message is handled; its obj is the stationUid/lineUid JSON built in
        // handleRtBusPop.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case Msg.UPDATE_RTBUS_POP_MSG:
                    MLog.e("rtbus", "handle UPDATE_RTBUS_POP_MSG");
                    JSONObject obj = (JSONObject) msg.obj;
                    String stationUid = obj.optString("stationUid");
                    String lineUid = obj.optString("lineUid");
                    // No request is sent if either uid is empty, so that refresh cycle stops until
                    // the data is regenerated.
                    if (!TextUtils.isEmpty(stationUid) && !TextUtils.isEmpty(lineUid)) {
                        RtBusHelper.getInstance().reqRtBus(stationUid, lineUid, new RtBusHelper.RtBusCallBack() {
                            @Override
                            public void onRtBus(RtBusHelper.RtBus rtBus) {
                                // Success and failure both end in updateRtbus, so the overlay is
                                // redrawn either way; on failure the old remaining-time values
                                // stay.
                                updateRtbus(rtBus);
                            }

                            @Override
                            public void onFail() {
                                updateRtbus(null);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the message code shared by the handler, handleRtBusPop and stopRtbsUpdate.
     */
    private class Msg {
        public static final int UPDATE_RTBUS_POP_MSG = 1;
    }

    /**
     * Per-pass guard: once a real-time bubble is built, later stations in the same pass get none.
     */
    private boolean rtBusPopShow = false;
    /**
     * Per-pass guard so at most one activity bubble appears in a pass.
     */
    private boolean activityPopShow = false;
    /**
     * Station object taken from the bubbled POI's rtBusInfo; updateRtbus edits it in place, so the
     * model data itself changes.
     */
    private SinglePoiCardModel.Station targetStation;

    public SchoolDynamicOverlay() {
        super(37);
    }

    public void setCloseRtBusFlag(boolean closeRtBusFlag) {
        this.closeRtBusFlag = closeRtBusFlag;
    }

    public void setCloseActivityFlag(boolean closeActivityFlag) {
        this.closeActivityFlag = closeActivityFlag;
    }

    /**
     * 处理配置公交站覆盖物数据
     */
    public MapBound addRtbls(SinglePoiCardModel model, RtBusHelper.Rtbls rtbls) {
        // Stays null when rtbls has no stations; the earlier station list is then left unchanged.
        MapBound mapBound = null;
        if (rtbls != null && rtbls.rtblArrayList != null && rtbls.rtblArrayList.size() != 0) {
            // Previous stations are dropped only when a non-empty replacement arrives.
            removeRtblData();
            ArrayList<SinglePoiCardModel> allPoiList = new ArrayList<>();
            allPoiList.add(model);
            // Only the first two stations are used; the bound is computed from model plus these
            // stations.
            for (int i = 0; i < rtbls.rtblArrayList.size() && i < 2; i++) {//最多取2个公交站
                RtBusHelper.Rtbl rtbl = rtbls.rtblArrayList.get(i);
                SinglePoiCardModel singlePoiCardModel = new SinglePoiCardModel();
                singlePoiCardModel.name = rtbl.station;
                singlePoiCardModel.uid = rtbl.uid;
                // Coordinates are scaled by 100 here and divided by 100 again in
                // generateAllSchoolMapJson, so intX 12958 is stored as 1295800 and written out as
                // 12958.0.
                if (rtbl.pt != null) {
                    singlePoiCardModel.x = rtbl.pt.getIntX() * 100;
                    singlePoiCardModel.y = rtbl.pt.getIntY() * 100;
                }
                singlePoiCardModel.styleId = BUS_STATION_STYLE;
                singlePoiCardModel.styleFocusId = BUS_STATION_STYLE;
                // This tag is not equal to "公交站", so the bubble checks in generateAllSchoolMapJson
                // never match these stations.
                singlePoiCardModel.showTag = "rtbl公交站";
                // Distance text is filled only when a current location is known; otherwise the
                // field keeps its default.
                if (BaseComAPIManage.getInstance().getCurrentLocation() != null && rtbl.pt != null) {
                    singlePoiCardModel.distance = MapMathHelper.getDistanceString((int) MapMathHelper.getDistance(new GeoPoint(BaseComAPIManage.getInstance().getCurrentLocation().latitude, BaseComAPIManage.getInstance().getCurrentLocation().longitude), new GeoPoint(rtbl.pt.getIntY(), rtbl.pt.getIntX())));
                }
                rtblPoiCardModelList.add(singlePoiCardModel);
                allPoiList.add(singlePoiCardModel);
            }
            // The bound covers the given model and the added stations, for the caller to frame the
            // map.
            mapBound = MapMathHelper.buildMapBoundByPoi(allPoiList);
        }


        return mapBound;
    }

    /**
     * 清除公交站覆盖物数据
     */
    private void removeRtblData() {
        // Emptied in place rather than replaced, so the list instance stays the same.
        if (rtblPoiCardModelList != null) {
            rtblPoiCardModelList.clear();
        }
    }


    public String getLayerTag() {
        return "dynamicmap";
    }

    public List<SinglePoiCardModel> getPoiCardModelList() {
        return poiCardModelList;
    }

    public void setPoiCardModelList(List<SinglePoiCardModel> poiCardModelList) {
        this.poiCardModelList = poiCardModelList;
    }

    public String getData() {
        // getMergedPoiModeList reads poiCardModelList without a null check, so this guard must
        // stay in front of it.
        if (poiCardModelList != null && !poiCardModelList.isEmpty()) {
            return generateAllSchoolMapJson(getMergedPoiModeList());
        } else {
            return new JSONObject().toString();
        }
    }

    /**
     * 合并POI与公交站的点位数据
     */
    public List<SinglePoiCardModel> getMergedPoiModeList() {
        // A new list is built each call, so callers may change it without touching the overlay's
        // own lists.
        ArrayList<SinglePoiCardModel> poiList = new ArrayList<>();
        poiList.addAll(poiCardModelList);
        if (rtblPoiCardModelList.size() > 0) {//把公交站覆盖物也put进去
            poiList.addAll(rtblPoiCardModelList);
        }
        return poiList;
    }

    /**
     * Cancels any pending refresh; generateAllSchoolMapJson calls it first, so at most one refresh
     * message waits at a time.
     */
    public void stopRtbsUpdate() {
        if (mHandler != null) {
            mHandler.removeMessages(Msg.UPDATE_RTBUS_POP_MSG);
        }
    }

    /**
     * 生成数据
     */
    private String generateAllSchoolMapJson(List<SinglePoiCardModel> poiList) {
        // Bubble state is reset at the start of each pass so the first qualifying point of this
        // pass gets the bubble.
        JSONObject mapJsonTotal = new JSONObject();
        rtBusPopShow = false;
        activityPopShow = false;
        targetStation = null;
        stopRtbsUpdate();
        try {
            JSONArray dataArray = new JSONArray();
            if (poiList != null) {
                for (int i = 0; i < poiList.size(); i++) {
                    SinglePoiCardModel singleShow = poiList.get(i);
                    // Points without name or uid are skipped, but "in" below still uses the index
                    // in the full list, so indexes can have gaps.
                    if (singleShow != null && !TextUtils.isEmpty(singleShow.name) && !TextUtils.isEmpty(singleShow.uid)) {
                        JSONObject mapJson = new JSONObject();
                        mapJson.put("name", singleShow.name);//POI名称
                        mapJson.put("uid", singleShow.uid);//POI的UID
                        mapJson.put("x", singleShow.x / 100f);
                        mapJson.put("y", singleShow.y / 100f);
                        mapJson.put("in", i);//序号
                        mapJson.put("ty", 5000);//点类型
                        mapJson.put("ud", singleShow.uid);
                        mapJson.put("cli", 1);
                        mapJson.put("usermap_type", POI_TYPE_SCHOOL);//POI类型
                        mapJson.put("usermap_rank", singleShow.rank);//点权重
                        mapJson.put("usermap_fromto", 524310);//点类型，各业务的配置不同
                        //styleId与styleFocusId标识样式
                        mapJson.put("usermap_styleid", singleShow.styleId);
                        mapJson.put("usermap_focusStyleid", singleShow.styleFocusId);
                        //标注图标与标注文字的alignment方式
                        mapJson.put("usermap_iconAlignType", 2);
                        //强制打点
                        mapJson.put("usermap_forceShowIcon", 1);
                        mapJson.put("is_draw_fullscreen_mask", 1);
                        // UI mode 1 uses live rtBusInfo and schedules refreshes; mode 2 uses the
                        // bsd snapshot with no refresh; other modes get no bus bubble.
                        if (UiModeHelper.getUiMode() == UiMode.LIST_MODE) {
                            // The station needs focus and a non-empty station list; only its first
                            // entry is shown.
                            if ("公交站".equals(singleShow.showTag) && !rtBusPopShow && !closeRtBusFlag && singleShow.rtBusInfo != null && singleShow.rtBusInfo.isFocus && singleShow.rtBusInfo.stationList.size() > 0) {
                                //Rtbus点显示气泡
                                targetStation = singleShow.rtBusInfo.stationList.get(0);
                                handleRtBusPop(targetStation, mapJson, singleShow.rank);
                            }
                        } else if (UiModeHelper.getUiMode() == UiMode.MAP_MODE) {
                            //存在bsd数据时显示公交气泡
                            if ("公交站".equals(singleShow.showTag) && !closeRtBusFlag && singleShow.bsd != null) {
                                handleBsdPop(singleShow.bsd, mapJson, singleShow.rank);
                            }
                        }
                        // An activity bubble can go on the same point as a bus bubble; the later
                        // one overwrites usermap_bubble and usermap_rank.
                        if (singleShow.poiActivity != null && !activityPopShow && !closeActivityFlag) {
                            handleActivityPop(singleShow.poiActivity, mapJson, singleShow.rank);
                        }
                        dataArray.put(mapJson);
                    }
                }
            }
            // If a put fails, the exception is only logged and whatever was already put is still
            // returned.
            mapJsonTotal.put("usermap_data", dataArray);
            mapJsonTotal.put("scene", SCENE_TYPE_MY_MAP);
        } catch (JSONException e) {
            MLog.d("SchoolDynamicOverlay", e.toString());
        }
        return mapJsonTotal.toString();
    }

    private void handleActivityPop(PoiActivity pa, JSONObject jsonObject, int rank) {
        // Needs an icon and at least a title or subtitle; otherwise the point is left without a
        // bubble.
        if (pa != null && !TextUtils.isEmpty(pa.leftIcon) && (!TextUtils.isEmpty(pa.title) || !TextUtils.isEmpty(pa.subTitle))) {
            try {
                String title = pa.title;
                String tag = pa.subTitle;
                String leftIcon = pa.leftIcon;
                String arrUrl = pa.jumpLink;
                JSONObject jsonBubble = new JSONObject();
                // The layout names label_title, label_tag and img1, which the control array below
                // fills; its click actions are gotoActivity and closeActivity.
                jsonBubble.put("xml_file_content", "<?xml version=\"1.0\" encoding=\"utf-8\" ?> <Window size=\"295,86\"> <HorizontalLayout name=\"MainPG\" childvalign=\"vcenter\" bkimage=\"res='MapRes/feed_BKImage.png' scaleX='60,90,150,180' scaleY='48,52' fillArea='6,221,6,86'\" margin=\"0,0,0,0\" clickAction=\"gotoActivity\"> <VerticalLayout name=\"H2\" childvalign=\"vcenter\" margin=\"15,0,0,0\"> <HorizontalLayout name=\"V1\" width=\"auto\" height=\"auto\" margin=\"6,2,0,10\"> <ImageView name=\"img1\" width=\"36\" height=\"18\" margin=\"1,4,0,0\" foreimage=\"MapRes/feed_FRImg_gouwu.png\"/> <Label name=\"label_title\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"24\" textColor=\"#FF00AA6F\" margin=\"5,0,0,0\" visibility=\"gone\"/> </HorizontalLayout> <Label name=\"label_tag\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"20\" textColor=\"#FF333333\" margin=\"10,0,0,0\" visibility=\"gone\"/> </VerticalLayout> <Button name=\"BClose\" width=\"50\" height=\"70\" foreimage=\"MapRes/feed_close.png\" margin=\"-10,0,0,0\" clickAction=\"closeActivity\"/> </HorizontalLayout> </Window>");

                JSONArray ui_control_array = new JSONArray();
                //左边标题
                JSONObject jsonTitle = new JSONObject();
                jsonTitle.put("name", "label_title");
                // Titles are cut at 7 characters and tags at 11 by cutLongStr.
                jsonTitle.put("text", cutLongStr(title, false));
                ui_control_array.put(0, jsonTitle);
                //内容
                JSONObject jsonTag = new JSONObject();
                jsonTag.put("name", "label_tag");
                jsonTag.put("text", cutLongStr(tag, true));
                ui_control_array.put(1, jsonTag);

                //图标
                JSONObject jsonIcon = new JSONObject();
                jsonIcon.put("name", "img1");
                //日间图标
                jsonIcon.put("day_image_path", leftIcon);
                ui_control_array.put(2, jsonIcon);


                jsonBubble.put("ui_control_array", ui_control_array);
                jsonBubble.put("show_type", BUBBLE_SHOW_TYPE);
                jsonObject.put("usermap_bubble", jsonBubble);
                // The rank is doubled so the bubbled point wins over plain points, e.g. rank 5
                // becomes 10.
                jsonObject.put("usermap_rank", rank * 2);//权重翻倍
                activityPopShow = true;
                // Stored only after the bubble is attached, so getTargetActivityUrl matches the
                // bubble last shown.
                mTargetActivityUrl = arrUrl;
                SchoolLogger.getInstance().logBubbleBaseMapShow("activity");//气泡展示打点
            } catch (Exception e) {

            }

        }

    }

    /**
     * json目标数据
     */
    public JSONObject getTargetStationLineInfo() {
        return mTargetStationLineInfo;
    }

    public String getTargetActivityUrl() {
        return mTargetActivityUrl;
    }


    /**
     * type selects the limit: false gives 7 for titles, true gives 11 for tags; null or empty
     * input returns an empty string.
     */
    private String cutLongStr(String source, boolean type) {
        int maxlength = 7;
        if (type) {
            maxlength = 11;
        }

        if (TextUtils.isEmpty(source)) {
            return "";
        }

        if (source.length() > maxlength) {
            // The cut keeps maxlength characters, so a 10-character title with limit 7 becomes
            // its first 7 characters plus "...".
            source = source.substring(0, maxlength) + "...";
        }
        return source;
    }


    //创建公交气泡json
    private void handleBsdPop(RtBusHelper.Bsd bsd, JSONObject jsonObject, int rank) {
        try {
            // Without a remaining-time string no bubble is built, and the target info and last
            // station uid stay as they were.
            if (bsd != null && !TextUtils.isEmpty(bsd.remainStr)) {
                JSONObject jsonBubble = new JSONObject();
                // Same layout as the real-time bubble: title, line label, direction label, icon
                // and a close button bound to closeRtbus.
                jsonBubble.put("xml_file_content", "<?xml version=\"1.0\" encoding=\"utf-8\" ?> <Window size=\"295,80\"> <HorizontalLayout name=\"MainPG\" childvalign=\"vcenter\" bkimage=\"res='MapRes/feed_BKImage.png' scaleX='60,90,150,180' scaleY='48,52' fillArea='6,221,6,86'\" margin=\"0,0,0,0\" clickAction=\"gotoRtbus\"> <VerticalLayout name=\"H2\" childvalign=\"vcenter\" margin=\"15,0,0,0\"> <HorizontalLayout name=\"V1\" width=\"auto\" height=\"auto\" margin=\"6,0,0,5\"> <ImageView name=\"img1\" width=\"18\" height=\"30\" foreimage=\"MapRes/feed_FRImg_gouwu.png\"/> <Label name=\"label_title\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"24\" textColor=\"#FF00AA6F\" margin=\"10,0,0,0\" visibility=\"gone\"/> </HorizontalLayout> <HorizontalLayout name=\"V2\" width=\"auto\" height=\"auto\" margin=\"6,0,0,0\"> <Label name=\"label_tag\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"20\" textColor=\"#FF333333\" margin=\"10,0,0,0\" visibility=\"gone\"/> <Label name=\"label_tag2\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"20\" textColor=\"#FF878d99\" margin=\"5,0,0,0\" visibility=\"gone\"/> </HorizontalLayout> </VerticalLayout> <Button name=\"BClose\" width=\"50\" height=\"70\" foreimage=\"MapRes/feed_close.png\" margin=\"8,0,0,0\" clickAction=\"closeRtbus\"/> </HorizontalLayout> </Window>");

                JSONArray ui_control_array = new JSONArray();
                //左边标题
                JSONObject jsonTitle = new JSONObject();
                jsonTitle.put("name", "label_title");
                if (!TextUtils.isEmpty(bsd.remainStr)) {
                    jsonTitle.put("text", bsd.remainStr);
                }
                ui_control_array.put(0, jsonTitle);
                //内容
                JSONObject jsonTag = new JSONObject();
                jsonTag.put("name", "label_tag");
                //线路名称
                jsonTag.put("text", bsd.lineName + " · ");
                ui_control_array.put(1, jsonTag);
                //方向
                JSONObject jsonTag2 = new JSONObject();
                jsonTag2.put("name", "label_tag2");
                jsonTag2.put("text", bsd.dirName);
                ui_control_array.put(2, jsonTag2);

                //图标
                JSONObject jsonIcon = new JSONObject();
                jsonIcon.put("name", "img1");
                //日间图标
                jsonIcon.put("day_image_path", "https://map-mobile-opnimg.cdn.bcebos.com/test/b69ffdf26ad5e57c1144adb0bf850e4a.png");
                ui_control_array.put(3, jsonIcon);

                jsonBubble.put("ui_control_array", ui_control_array);
                jsonBubble.put("show_type", BUBBLE_SHOW_TYPE);
                jsonObject.put("usermap_bubble", jsonBubble);
                // Doubled rank, as in the other bubbles, so this point is drawn above plain
                // points.
                jsonObject.put("usermap_rank", rank * 2);//权重翻倍
                try {
                    JSONObject targetJson = new JSONObject();
                    targetJson.put("stationUid", bsd.stationUid);
                    targetJson.put("lineUid", bsd.lineUid);
                    // Recorded so the caller can open the matching bus line when the bubble is
                    // clicked.
                    mTargetStationLineInfo = targetJson;
                } catch (Exception e) {

                }

                // Logs only when the station differs from the last bubbled one, so a redraw of the
                // same station is not counted again.
                if (!TextUtils.equals(bsd.stationUid, lastRtBusPopStationId)) {
                    SchoolLogger.getInstance().logBubbleBaseMapShow("bus");//气泡展示打点
                }
                lastRtBusPopStationId = bsd.stationUid;
            }

        } catch (Exception e) {

        }

    }

    private void handleRtBusPop(SinglePoiCardModel.Station station, JSONObject jsonObject, int rank) {
        if (station != null) {
            try {
                JSONObject jsonBubble = new JSONObject();
                jsonBubble.put("xml_file_content", "<?xml version=\"1.0\" encoding=\"utf-8\" ?> <Window size=\"295,80\"> <HorizontalLayout name=\"MainPG\" childvalign=\"vcenter\" bkimage=\"res='MapRes/feed_BKImage.png' scaleX='60,90,150,180' scaleY='48,52' fillArea='6,221,6,86'\" margin=\"0,0,0,0\" clickAction=\"gotoRtbus\"> <VerticalLayout name=\"H2\" childvalign=\"vcenter\" margin=\"15,0,0,0\"> <HorizontalLayout name=\"V1\" width=\"auto\" height=\"auto\" margin=\"6,0,0,5\"> <ImageView name=\"img1\" width=\"18\" height=\"30\" foreimage=\"MapRes/feed_FRImg_gouwu.png\"/> <Label name=\"label_title\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"24\" textColor=\"#FF00AA6F\" margin=\"10,0,0,0\" visibility=\"gone\"/> </HorizontalLayout> <HorizontalLayout name=\"V2\" width=\"auto\" height=\"auto\" margin=\"6,0,0,0\"> <Label name=\"label_tag\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"20\" textColor=\"#FF333333\" margin=\"10,0,0,0\" visibility=\"gone\"/> <Label name=\"label_tag2\" width=\"auto\" height=\"auto\" text=\"\" fontSize=\"20\" textColor=\"#FF878d99\" margin=\"5,0,0,0\" visibility=\"gone\"/> </HorizontalLayout> </VerticalLayout> <Button name=\"BClose\" width=\"50\" height=\"70\" foreimage=\"MapRes/feed_close.png\" margin=\"8,0,0,0\" clickAction=\"closeRtbus\"/> </HorizontalLayout> </Window>");

                JSONArray ui_control_array = new JSONArray();
                //左边标题
                JSONObject jsonTitle = new JSONObject();
                jsonTitle.put("name", "label_title");
                // Title text comes from makeRemainInfo, which turns the station's arrival state
                // into stops and minutes.
                jsonTitle.put("text", makeRemainInfo(station));
                ui_control_array.put(0, jsonTitle);
                //内容
                JSONObject jsonTag = new JSONObject();
                jsonTag.put("name", "label_tag");
                //线路名称
                jsonTag.put("text", station.lineRawName + " · ");
                ui_control_array.put(1, jsonTag);
                //方向
                JSONObject jsonTag2 = new JSONObject();
                jsonTag2.put("name", "label_tag2");
                // The direction is prefixed with "开往" here, unlike the bsd bubble, which uses
                // dirName as given.
                jsonTag2.put("text", "开往" + station.direction);
                ui_control_array.put(2, jsonTag2);

                //图标
                JSONObject jsonIcon = new JSONObject();
                jsonIcon.put("name", "img1");
                //日间图标
                jsonIcon.put("day_image_path", "https://map-mobile-opnimg.cdn.bcebos.com/test/b69ffdf26ad5e57c1144adb0bf850e4a.png");
                ui_control_array.put(3, jsonIcon);

                jsonBubble.put("ui_control_array", ui_control_array);
                jsonBubble.put("show_type", BUBBLE_SHOW_TYPE);
                jsonObject.put("usermap_bubble", jsonBubble);
                jsonObject.put("usermap_rank", rank * 2);//权重翻倍
                // Set only after the bubble JSON is complete, so a failed build does not block a
                // later station in the same pass.
                rtBusPopShow = true;
                if (!TextUtils.equals(station.uid, lastRtBusPopStationId)) {
                    SchoolLogger.getInstance().logBubbleBaseMapShow("bus");//气泡展示打点
                }
                //定时刷新实时公交
                if (mHandler != null) {
                    MLog.e("rtbus", "send UPDATE_RTBUS_POP_MSG 1");
                    Message msg = new Message();
                    msg.what = Msg.UPDATE_RTBUS_POP_MSG;
                    try {
                        JSONObject targetJson = new JSONObject();
                        targetJson.put("stationUid", station.uid);
                        targetJson.put("lineUid", station.lineUid);
                        // The same JSON is kept for getTargetStationLineInfo and sent as the
                        // message payload read by the handler.
                        mTargetStationLineInfo = targetJson;
                        msg.obj = targetJson;
                    } catch (Exception e) {

                    }
                    // The handler will re-query this station and line after 15 seconds.
                    mHandler.sendMessageDelayed(msg, 15 * 1000L);//15s刷新
                }


                // Updated after the log check above so the next pass can compare against this
                // station.
                lastRtBusPopStationId = station.uid;
            } catch (Exception e) {

            }

        }
    }


    public void updateRtbus(RtBusHelper.RtBus rtBus) {
        // On success the new values are written into the shared Station, so the next data pass
        // builds the bubble text from them.
        if (targetStation != null && rtBus != null) {
            targetStation.lineName = rtBus.lineName;
            targetStation.lineRawName = rtBus.lineRawName;
            targetStation.remainTime = rtBus.remainTime;
            targetStation.remainStop = rtBus.remainStop;
            targetStation.arriveStatus = rtBus.arriveStatus;
            targetStation.rtbusStatus = rtBus.rtBusStatus;
            MLog.e("rtbus", rtBus.lineName + "|" + rtBus.lineRawName + "|" + rtBus.remainTime + "|" + rtBus.remainStop);
            SetOverlayShow(true);
            setClickAble(true);
            UpdateOverlay();
        } else {
            // With no data or no target station, the overlay is still shown, made clickable and
            // redrawn with its current values.
            SetOverlayShow(true);
            setClickAble(true);
            UpdateOverlay();
        }
    }

    private String makeLineInfo(SinglePoiCardModel.Station station) {
        StringBuilder lineInfo = new StringBuilder();
        lineInfo.append(station.lineRawName + " · ");
        if (!TextUtils.isEmpty(station.direction)) {
            lineInfo.append("开往" + station.direction);
        }
        return lineInfo.toString();
    }

    private String makeRemainInfo(SinglePoiCardModel.Station station) {
        StringBuilder remainInfo = new StringBuilder();
        if (station != null) {
            // rtbusStatus 0 means the station has data; any other value shows the
            // waiting-for-first-departure text.
            if (station.rtbusStatus == 0) {//站点有数据
                if (station.arriveStatus == 0) {//进行中
                    remainInfo.append(station.remainStop + "站 · ");
                    // remainTime is divided by 60 into whole minutes, rounded up to at least 1:
                    // 150 gives 2 and 45 gives 1, e.g. "3站 · 2分钟".
                    int time = station.remainTime / 60;
                    if (time == 0) {
                        time = 1;
                    }
                    remainInfo.append(time + "分钟");
                } else if (station.arriveStatus == 1) {//即将到站
                    remainInfo.append("即将到站");
                } else if (station.arriveStatus == 2) {//已到站
                    remainInfo.append("车已到站");
                }

            } else {
                remainInfo.append("等待首站发车");
            }
        }
        MLog.e("rtbus", "remain:" + remainInfo.toString());
        return remainInfo.toString();
    }
}
