/*
 * Posts the current user's bduss to the add-message-time path and ignores the answer. A single
 * instance, created lazily through the holder class, owns one BMRetrofit request manager.
 * postRequest builds the URL through SchoolBaseRequest.getUrl with an empty query map and sends
 * bduss as the only form field. Success and failure responses go only to the base
 * JsonHttpResponseHandler, so no caller is told the outcome.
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
 * 添加留言上次更新时间进行持久化处理
 **/
public class RequestAddMessageTime extends SchoolBaseRequest {

    private static final int HTTP_TIME_OUT = 10 * 1000;

    private final HttpRequestManager requestManager;

    private RequestAddMessageTime() {
        // One manager is built once with the 10 * 1000 timeout and reused for every call on the
        // singleton.
        requestManager = new BMRetrofit()
                .setTimeout(HTTP_TIME_OUT)
                .build();
    }

    private static class SingletonHolder {
        /**
         * The holder is loaded only on the first getInstance call, so the instance is created
         * lazily, and the JVM's class initialization makes that happen once even across threads.
         */
        private static final RequestAddMessageTime INSTANCE = new RequestAddMessageTime();
    }

    public static RequestAddMessageTime getInstance() {
        return RequestAddMessageTime.SingletonHolder.INSTANCE;
    }

    /**
     * 发起添加留言时间请求
     */
    public void postRequest() {
        String url = getUrl(RequestConstant.POST_ADD_MESSAGE_TIME_PATH, new HashMap<String, String>());
        HashMap<String, String> params = new HashMap<>();
        // bduss travels in the POST body, not in the URL, because the query map given to getUrl
        // above is empty.
        params.put("bduss", BaseComAPIManage.getInstance().getBduss());
        requestManager.postRequest(url, null, params, new JsonHttpResponseHandler(
                Module.USER_CENTER_MODULE, ScheduleConfig.forData()) {

            @Override
            public void onSuccess(int statusCode, Headers headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

}
