/*
 * Fetches the square's barrage data and turns it into a BarrageInfo. getRequest stores the
 * caller's callback in the singleton, builds a GET URL from the given parameters and hands it to
 * the request manager. The response handler sends HTTP failures to callBackFailure and successful
 * bodies to parseServiceData, which checks errno and the data object before building the model.
 * The callback lives in one field of a shared instance; each response handler puts back its own
 * request's callback under the instance lock before dispatching, so every caller gets its own answer.
 */
package map.android.baidu.school.request;

import com.baidu.mapframework.commonlib.network.BMRetrofit;
import com.baidu.mapframework.commonlib.network.HttpRequestManager;
import com.baidu.mapframework.commonlib.network.handler.JsonHttpResponseHandler;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;

import java.util.HashMap;

import map.android.baidu.school.model.BarrageInfo;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 广场弹幕数据请求
 **/
public class RequestGetBarrageInfo extends SchoolBaseRequest {

    private static final int HTTP_TIME_OUT = 10 * 1000;

    private final HttpRequestManager requestManager;

    private RequestGetBarrageInfo() {
        requestManager = new BMRetrofit()
                .setTimeout(HTTP_TIME_OUT)
                .build();
    }

    private static class SingletonHolder {
        private static final RequestGetBarrageInfo INSTANCE = new RequestGetBarrageInfo();
    }

    public static RequestGetBarrageInfo getInstance() {
        return RequestGetBarrageInfo.SingletonHolder.INSTANCE;
    }

    private RequestGetBarrageInfo.OnRequestCallBack onRequestCallBack;

    public interface OnRequestCallBack {
        void onSuccess(BarrageInfo data);
        void onFailure(int errorNo, String errorMsg);
    }

    /**
     * 发起一个http请求
     *
     * @param params          请求参数
     * @param onRequestCallBack 回调方法
     */
    public void getRequest(HashMap<String, String> params, RequestGetBarrageInfo.OnRequestCallBack
            onRequestCallBack) {
        // Saved before the request starts; the handler restores its own callback before dispatching.
        synchronized (this) {
            this.onRequestCallBack = onRequestCallBack;
        }
        final RequestGetBarrageInfo.OnRequestCallBack callBack = onRequestCallBack;
        // params become query parameters; a null map would fail inside getUrl's loop.
        String url = getUrl(RequestConstant.GET_BARRAGE_INFO_PATH, params);
        requestManager.getRequest(url, null, null, new JsonHttpResponseHandler(
                Module.USER_CENTER_MODULE, ScheduleConfig.forData()) {

            @Override
            public void onSuccess(int statusCode, Headers headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                synchronized (RequestGetBarrageInfo.this) {
                    RequestGetBarrageInfo.this.onRequestCallBack = callBack;
                    parseServiceData(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // On HTTP failure the status code is reported as the error number, with the error
                // body as text when there is one and a fixed message otherwise.
                synchronized (RequestGetBarrageInfo.this) {
                    RequestGetBarrageInfo.this.onRequestCallBack = callBack;
                    if(response != null){
                        callBackFailure(statusCode, response.toString());
                    }else {
                        callBackFailure(statusCode, "广场弹幕数据请求失败");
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
        // A missing errno becomes -1, so a body without it counts as an error. Example:
        // {"errno":0} with no data object fails with errno 0 and the empty string optString
        // returns for the absent errmsg.
        int errno = response.optInt("errno", -1);
        String errMsg = response.optString("errmsg");
        JSONObject dataObj = response.optJSONObject("data");
        if(errno != 0 || dataObj == null){
            callBackFailure(errno, errMsg);
            return;
        }
        // Reached only when errno is 0 and data is a JSON object.
        BarrageInfo barrageInfo = new BarrageInfo(dataObj);
        callBackSuccess(barrageInfo);
    }

    /**
     * callback请求失败方法
     *
     * @param errno requst err no
     * @param errMsg  requst err msg
     */
    private void callBackFailure(int errno, String errMsg) {
        // With a null callback the result is silently dropped.
        if (onRequestCallBack != null) {
            this.onRequestCallBack.onFailure(errno, errMsg);
        }
    }

    /**
     * callback请求成功方法
     *
     * @param data    request success data
     */
    private void callBackSuccess(BarrageInfo data) {
        if (onRequestCallBack != null) {
            this.onRequestCallBack.onSuccess(data);
        }
    }
}
