/*
 * Posts the user's bduss to the message-count path and reports the count as an int.
 * getMessageCount stores the callback in the singleton, builds a URL with no query parameters and
 * sends bduss as form data. A successful body goes through parseServiceData, which reads errno and
 * the integer data field. The callback's onFailure carries no details and is reached only from
 * parseServiceData; HTTP failures stop at the base handler.
 */
package map.android.baidu.school.request;

import com.baidu.mapframework.commonlib.network.BMRetrofit;
import com.baidu.mapframework.commonlib.network.HttpRequestManager;
import com.baidu.mapframework.commonlib.network.handler.JsonHttpResponseHandler;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;

import java.util.HashMap;

import map.android.baidu.school.BaseComAPIManage;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 留言数请求
 **/
public class RequestMessageCount extends SchoolBaseRequest {

    private static final int HTTP_TIME_OUT = 10 * 1000;

    private final HttpRequestManager requestManager;

    private RequestMessageCount() {
        requestManager = new BMRetrofit()
                .setTimeout(HTTP_TIME_OUT)
                .build();
    }

    private static class SingletonHolder {
        private static final RequestMessageCount INSTANCE = new RequestMessageCount();
    }

    public static RequestMessageCount getInstance() {
        return RequestMessageCount.SingletonHolder.INSTANCE;
    }

    private RequestMessageCount.OnRequestCallBack onRequestCallBack;

    public interface OnRequestCallBack {
        void onSuccess(int data);
        void onFailure();
    }

    /**
     * 发起留言数请求
     *
     * @param onRequestCallBack 回调方法
     */
    public void getMessageCount(RequestMessageCount.OnRequestCallBack onRequestCallBack) {
        // Kept in the shared field; a second call before the first answers redirects both results
        // to the newer callback.
        this.onRequestCallBack = onRequestCallBack;
        String url = getUrl(RequestConstant.POST_GET_MESSAGE_COUNT_PATH, new HashMap<String, String>());
        HashMap<String, String> params = new HashMap<>();
        // bduss goes in the POST body, not the URL, since getUrl received an empty map.
        params.put("bduss", BaseComAPIManage.getInstance().getBduss());
        requestManager.postRequest(url, null, params, new JsonHttpResponseHandler(
                Module.USER_CENTER_MODULE, ScheduleConfig.forData()) {

            @Override
            public void onSuccess(int statusCode, Headers headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                parseServiceData(response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    /**
     * 解析返回的json数据
     * @param response json obj
     */
    private void parseServiceData(JSONObject response) {
        if(response == null){
            callBackFailure();
            return;
        }
        int errno = response.optInt("errno", -1);
        response.optString("errstr");
        // optInt returns 0 when data is absent or not numeric, so {"errno":0} with no data reports
        // a count of 0; a numeric string such as "5" becomes 5.
        int count = response.optInt("data");
        // The count is read before errno is checked but used only when errno is 0; a missing errno
        // is -1 and fails.
        if(errno != 0){
            callBackFailure();
            return;
        }
        callBackSuccess(count);
    }

    /**
     * callback请求失败方法
     *
     */
    private void callBackFailure() {
        // With a null callback the failure is dropped.
        if (onRequestCallBack != null) {
            this.onRequestCallBack.onFailure();
        }
    }

    /**
     * callback请求成功方法
     *
     * @param data    request success data
     */
    private void callBackSuccess(int data) {
        if (onRequestCallBack != null) {
            this.onRequestCallBack.onSuccess(data);
        }
    }
}
