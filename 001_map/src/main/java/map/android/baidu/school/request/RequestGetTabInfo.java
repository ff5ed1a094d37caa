/*
 * Supplies one first-level tab with its second-level children. It answers from TabState when that
 * tab is already held and goes to the network otherwise. getRequest first looks up the "tab"
 * parameter. A hit calls the callback at once on the calling thread and sends nothing. A miss
 * builds a GET URL and parses the reply through parseServiceData and parseData into a
 * FirstTabModel with a SecondTabModel list. This class only reads TabState. As in the other
 * requests, the callback sits in a field of the shared instance and each call replaces it; each
 * response handler puts its own request's callback back before it answers.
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

import map.android.baidu.school.data.TabState;
import map.android.baidu.school.model.FirstTabModel;
import map.android.baidu.school.model.SecondTabModel;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * tab数据请求，已缓存的tab直接返回
 **/
public class RequestGetTabInfo extends SchoolBaseRequest {

    private static final int HTTP_TIME_OUT = 10 * 1000;

    private final HttpRequestManager requestManager;

    private RequestGetTabInfo() {
        requestManager = new BMRetrofit()
                .setTimeout(HTTP_TIME_OUT)
                .build();
    }

    private static class SingletonHolder {
        private static final RequestGetTabInfo INSTANCE = new RequestGetTabInfo();
    }

    public static RequestGetTabInfo getInstance() {
        return RequestGetTabInfo.SingletonHolder.INSTANCE;
    }

    private RequestGetTabInfo.OnRequestCallBack onRequestCallBack;

    public interface OnRequestCallBack {
        void onSuccess(FirstTabModel data);
        void onFailure(int errorNo, String errorMsg);
    }

    /**
     * 发起一个http请求
     *
     * @param params          请求参数
     * @param onRequestCallBack 回调方法
     */
    public void getRequest(HashMap<String, String> params, RequestGetTabInfo.OnRequestCallBack
            onRequestCallBack) {
        synchronized (this) {
            this.onRequestCallBack = onRequestCallBack;
        }
        final RequestGetTabInfo.OnRequestCallBack requestCallBack = onRequestCallBack;
        // params must not be null; the "tab" value is the lookup key here and, on a miss, is sent
        // as a query parameter along with the rest of params.
        String tabKey = params.get("tab");
        FirstTabModel model = TabState.getInstance().getFirstTab(tabKey);
        if(model != null){
            // The cached path answers synchronously through the argument itself, before any
            // network call.
            onRequestCallBack.onSuccess(model);
            return;
        }

        // On a miss the whole params map, including "tab", goes into the query string.
        String url = getUrl(RequestConstant.GET_TAB_INFO_PATH, params);
        requestManager.getRequest(url, null, null, new JsonHttpResponseHandler(
                Module.USER_CENTER_MODULE, ScheduleConfig.forData()) {

            @Override
            public void onSuccess(int statusCode, Headers headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                synchronized (RequestGetTabInfo.this) {
                    RequestGetTabInfo.this.onRequestCallBack = requestCallBack;
                    parseServiceData(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // HTTP failure reports the status as the error number, with the body text or a
                // fixed message.
                synchronized (RequestGetTabInfo.this) {
                    RequestGetTabInfo.this.onRequestCallBack = requestCallBack;
                    if(response != null){
                        callBackFailure(statusCode, response.toString());
                    }else {
                        callBackFailure(statusCode, "校园地图数据请求失败");
                    }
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
        // A missing errno becomes -1 and fails; the message comes from errstr, and a missing data
        // object also fails.
        int errno = response.optInt("errno", -1);
        String errMsg = response.optString("errstr");
        JSONObject dataObj = response.optJSONObject("data");
        if(errno != 0 || dataObj == null){
            callBackFailure(errno, errMsg);
            return;
        }
        FirstTabModel data = parseData(dataObj);
        callBackSuccess(data);
    }

    /**
     * 解析数据方法
     *
     * @param obj data obj
     * @return java data obj
     */
    private FirstTabModel parseData(JSONObject obj) {
        // The constructor receives the whole object, then key, name and type are set again from it
        // with optString, so a missing field ends up as the empty string. Example:
        // {"key":"a","children":[{},{}]} gives key "a", name "" and two SecondTabModel entries.
        FirstTabModel data = new FirstTabModel(obj);
        data.key = obj.optString("key");
        data.name = obj.optString("name");
        data.type = obj.optString("type");
        JSONArray tabList = obj.optJSONArray("children");
        data.secondTabModelList = parseTabListInfo(tabList);
        return data;
    }

    /**
     * 解析tab信息
     *
     * @param arr jsonobj
     * @return java data list
     */
    private List<SecondTabModel> parseTabListInfo(JSONArray arr) {
        List<SecondTabModel> list = new ArrayList<>();
        // A missing children array gives an empty list; a non-object element reaches the
        // SecondTabModel constructor as null.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            list.add(new SecondTabModel(obj));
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
        if (onRequestCallBack != null) {
            this.onRequestCallBack.onFailure(errno, errMsg);
        }
    }

    /**
     * callback请求成功方法
     *
     * @param data    request success data
     */
    private void callBackSuccess(FirstTabModel data) {
        if (onRequestCallBack != null) {
            this.onRequestCallBack.onSuccess(data);
        }
    }
}
