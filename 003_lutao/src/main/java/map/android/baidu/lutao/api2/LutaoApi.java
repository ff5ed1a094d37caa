/*
 * The component's client of the road-collection server: one method for each call the facades make.
 * Every request carries the user's identity (cuid and uid) and goes through the host's HTTP helper,
 * which answers on the main thread. Answers are JSON {code, data}; links in a bound come as msgpack.
 * URLs are built on the server's host name (BASE_URL); the host maps them to where its setting points.
 */
package map.android.baidu.lutao.api2;

import com.baidu.mapframework.commonlib.network.BMRetrofit;
import com.baidu.mapframework.commonlib.network.HttpRequestManager;
import com.baidu.mapframework.commonlib.network.handler.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.network.handler.ResponseHandlerInterface;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;
import java.util.Map;

import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.e.base.ByteCallback;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.utils.CoordConverter;

import okhttp3.Headers;

import org.json.JSONObject;

public class LutaoApi {
    public static final String BASE_URL = "https://lutao.example/lutao/";

    private static final LutaoApi INSTANCE = new LutaoApi();

    private final HttpRequestManager http = new BMRetrofit().setTimeout(15000).build();

    public static LutaoApi getInstance() {
        return INSTANCE;
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        map.put("cuid", ApiManager.getInstance().getCuid());
        map.put("uid", ApiManager.getInstance().getUid());
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    /**
     * A 2xx answer holding a JSON object goes to onResponse, whatever its code; anything else to
     * onError, with the answer's JSON or an empty object.
     */
    private static ResponseHandlerInterface json(final JsonCallback callback) {
        return new JsonHttpResponseHandler(Module.UNDEFINED_MODULE, ScheduleConfig.forData()) {
            @Override
            public void onSuccess(int statusCode, Headers headers, JSONObject response) {
                callback.onResponse(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, JSONObject response) {
                callback.onError(statusCode, response != null ? response : new JSONObject());
            }
        };
    }

    private void get(String path, Map<String, String> params, JsonCallback callback) {
        http.getRequest(BASE_URL + path, null, params, json(callback));
    }

    private void post(String path, Map<String, String> params, JsonCallback callback) {
        http.postRequest(BASE_URL + path, null, params, json(callback));
    }

    public void getAppConfig(JsonCallback callback) {
        get("config", params(), callback);
    }

    public void getUserInfo(JsonCallback callback) {
        get("user/info", params(), callback);
    }

    public void requestTaskList(JsonCallback callback) {
        get("task/list", params(), callback);
    }

    /**
     * The links inside the bound (map units), asked for by its corners in longitude/latitude.
     * The answer's bytes, or none when the request failed, go to the callback.
     */
    public void searchByBound(MapBound bound, final ByteCallback callback) {
        Point leftBottom = CoordConverter.convertMcToLl(bound.leftBottomPt);
        Point rightTop = CoordConverter.convertMcToLl(bound.rightTopPt);
        String box = leftBottom.getDoubleX() + "," + leftBottom.getDoubleY() + "," + rightTop.getDoubleX() + "," + rightTop.getDoubleY();
        http.getRequest(BASE_URL + "link/bound", null, params("bound", box), (status, headers, body, error) ->
                callback.onData(status, error == null && status >= 200 && status < 300 && body != null ? body : new byte[0]));
    }

    public void getBosInfo(JsonCallback callback) {
        get("bos/sts", params(), callback);
    }

    public void bindTask(int taskId, JsonCallback callback) {
        bindTaskIds(String.valueOf(taskId), callback);
    }

    /**
     * Reports the comma-separated task ids as completed.
     */
    public void bindTaskIds(String taskIds, JsonCallback callback) {
        post("task/bind", params("task_ids", taskIds), callback);
    }

    public void getSuggestion(String city, String keyword, JsonCallback callback) {
        get("search/suggestion", params("region", city, "query", keyword), callback);
    }

    /**
     * mode is driving, riding or walking; start and end are "lat,lng".
     */
    public void searchRoute(String mode, String start, String end, JsonCallback callback) {
        get("route", params("mode", mode, "origin", start, "destination", end), callback);
    }

    public void getPrizeList(JsonCallback callback) {
        get("prize/list", params(), callback);
    }

    public void lotteryDraw(JsonCallback callback) {
        post("prize/draw", params(), callback);
    }

    public void getUserPrizes(JsonCallback callback) {
        get("prize/mine", params(), callback);
    }

    /**
     * Claims the won prize recordId; name, mobile and detail are the delivery address, null for a
     * prize that needs none.
     */
    public void exchangePrize(String recordId, String name, String mobile, String detail, JsonCallback callback) {
        post("prize/exchange", params("id", recordId, "name", name, "mobile", mobile, "detail", detail), callback);
    }

    public void getAddressList(JsonCallback callback) {
        get("address/list", params(), callback);
    }

    public void addAddress(String name, String mobile, String detail, JsonCallback callback) {
        post("address/add", params("name", name, "mobile", mobile, "detail", detail), callback);
    }

    public void updateAddress(String id, String name, String mobile, String detail, JsonCallback callback) {
        post("address/update", params("id", id, "name", name, "mobile", mobile, "detail", detail), callback);
    }

    public void deleteAddress(String id, JsonCallback callback) {
        post("address/delete", params("id", id), callback);
    }

    public void submitFeedback(String content, String urls, JsonCallback callback) {
        post("feedback/submit", params("content", content, "pics", urls), callback);
    }

    /**
     * The user's standing in the hot activity.
     */
    public void getFeedbackResult(JsonCallback callback) {
        get("feedback/result", params(), callback);
    }

    public void processAssist(JsonCallback callback) {
        get("invite/info", params(), callback);
    }

    public void requestAssist(String sid, JsonCallback callback) {
        post("invite/assist", params("sid", sid), callback);
    }
}
