/*
 * Loads the school map's home data in one response and maps it onto HomeMainDataInfo.Data.
 * getRequest saves the callback in the singleton and issues a GET built by getUrl. A successful
 * body goes through parseServiceData, which gates on errno and the data object. parseData then
 * splits data into operation entries, right-bar entries, base info, the active tab key and the
 * first-level tab list, each through its own helper. HTTP failures and server errors both end in
 * callBackFailure. The callback field is shared, so only the callback from the latest getRequest
 * is notified.
 */
package map.android.baidu.school.request;

import com.baidu.mapframework.commonlib.network.BMRetrofit;
import com.baidu.mapframework.commonlib.network.HttpRequestManager;
import com.baidu.mapframework.commonlib.network.handler.JsonHttpResponseHandler;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import map.android.baidu.school.model.FirstTabModel;
import map.android.baidu.school.model.HomeBaseInfo;
import map.android.baidu.school.model.HomeMainDataInfo;
import map.android.baidu.school.model.OperateEntry;
import map.android.baidu.school.model.RightBarEntry;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此处因为首页数据以及全量返回，所以直接使用card类处理即可。
 * 对应数据在data类中即可
 **/
public class RequestGetMainInfo extends SchoolBaseRequest {

    private static final int HTTP_TIME_OUT = 10 * 1000;

    private final HttpRequestManager requestManager;

    private RequestGetMainInfo() {
        requestManager = new BMRetrofit()
                .setTimeout(HTTP_TIME_OUT)
                .build();
    }

    private static class SingletonHolder {
        private static final RequestGetMainInfo INSTANCE = new RequestGetMainInfo();
    }

    public static RequestGetMainInfo getInstance() {
        return RequestGetMainInfo.SingletonHolder.INSTANCE;
    }

    private RequestGetMainInfo.OnRequestCallBack onRequestCallBack;

    public interface OnRequestCallBack {
        void onSuccess(HomeMainDataInfo.Data data);
        void onFailure(int errorNo, String errorMsg);
    }

    /**
     * 发起一个http请求
     *
     * @param params          请求参数
     * @param onRequestCallBack 回调方法
     */
    public void getRequest(HashMap<String, String> params, RequestGetMainInfo.OnRequestCallBack
            onRequestCallBack) {
        // Stored in the shared field; a later call replaces it before this response may arrive.
        this.onRequestCallBack = onRequestCallBack;
        String url = getUrl(RequestConstant.GET_MAIN_INFO_PATH, params);
        requestManager.getRequest(url, null, null, new JsonHttpResponseHandler(
                Module.USER_CENTER_MODULE, ScheduleConfig.forData()) {

            @Override
            public void onSuccess(int statusCode, Headers headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                parseServiceData(response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // Uses the HTTP status as the error number; the body text, if present, replaces
                // the fixed message.
                if(response != null){
                    callBackFailure(statusCode, response.toString());
                }else {
                    callBackFailure(statusCode, "校园地图数据请求失败");
                }
            }
        });
    }

    /**
     * 解析返回的json数据
     * @param response json obj
     */
    private void parseServiceData(JSONObject response) {
        if(response == null){
            callBackFailure(-1, "服务返回数据为空");
            return;
        }
        // A missing errno defaults to -1 and counts as failure. Unlike the barrage request, the
        // message is read from errstr. Example: {"errno":3,"errstr":"x"} gives callBackFailure(3,
        // "x").
        int errno = response.optInt("errno", -1);
        String errMsg = response.optString("errstr");
        JSONObject dataObj = response.optJSONObject("data");
        if(errno != 0 || dataObj == null){
            callBackFailure(errno, errMsg);
            return;
        }
        // 现在是全量下发，所以直接使用card类处理即可
        // 解析对应数据到 HomeMainDataInfo.Data 中
        HomeMainDataInfo.Data data = parseData(dataObj);
        callBackSuccess(data);
    }

    /**
     * 解析数据方法
     *
     * @param obj data obj
     * @return java data obj
     */
    private HomeMainDataInfo.Data parseData(JSONObject obj) {
        // Every section is optional: absent arrays become empty lists, an absent base leaves
        // baseInfo null, and an absent activetab becomes the empty string.
        HomeMainDataInfo.Data data = new HomeMainDataInfo.Data();
        JSONArray yunyingObj = obj.optJSONArray("yunying");
        JSONArray funcBarArray = obj.optJSONArray("funcbar");
        JSONObject basePoint = obj.optJSONObject("base");
        JSONArray tabList = obj.optJSONArray("tablist");
        data.operateEntryList = parseOperationEntry(yunyingObj);
        data.rightBarList = parseRightBarEntry(funcBarArray);
        data.baseInfo = parseBaseInfo(basePoint);
        data.activeTab = obj.optString("activetab");
        data.firstTabModelList = parseTabListInfo(tabList);
        return data;
    }

    /**
     * 解析运营数据
     *
     * @param arr jsonobj
     * @return java data list
     */
    private List<OperateEntry> parseOperationEntry(JSONArray arr) {
        List<OperateEntry> list = new ArrayList<>();
        // The arr != null test in the loop condition makes a missing array yield an empty list
        // instead of throwing; an element that is not a JSON object reaches the constructor as
        // null.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            list.add(new OperateEntry(obj));
        }
        return list;
    }

    /**
     * 解析右侧按钮数据
     *
     * @param arr jsonobj
     * @return java data list
     */
    private List<RightBarEntry> parseRightBarEntry(JSONArray arr) {
        List<RightBarEntry> list = new ArrayList<>();
        // Same null-tolerant loop as parseOperationEntry, over the funcbar array.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            list.add(new RightBarEntry(obj));
        }
        return list;
    }

    /**
     * 解析基本数据
     *
     * @param obj jsonobj
     * @return java data obj
     */
    private HomeBaseInfo parseBaseInfo(JSONObject obj) {
        // Stays null when the base object is missing, so readers of data.baseInfo must check for
        // null.
        HomeBaseInfo baseInfo = null;
        if (obj != null) {
            baseInfo = new HomeBaseInfo(obj);
        }
        return baseInfo;
    }

    /**
     * 解析tab信息
     *
     * @param arr jsonobj
     * @return java data list
     */
    private List<FirstTabModel> parseTabListInfo(JSONArray arr) {
        List<FirstTabModel> list = new ArrayList<>();
        // Keeps the tablist order; a missing array gives an empty list.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            list.add(new FirstTabModel(obj));
        }
        return list;
    }

    /**
     * callback请求失败方法
     *
     * @param errno requst err no
     * @param errMsg  requst err msg
     */
    private void callBackFailure(int errno, String errMsg) {
        // With no callback the failure is dropped.
        if (onRequestCallBack != null) {
            this.onRequestCallBack.onFailure(errno, errMsg);
        }
    }

    /**
     * callback请求成功方法
     *
     * @param data    request success data
     */
    private void callBackSuccess(HomeMainDataInfo.Data data) {
        if (onRequestCallBack != null) {
            this.onRequestCallBack.onSuccess(data);
        }
    }
}
