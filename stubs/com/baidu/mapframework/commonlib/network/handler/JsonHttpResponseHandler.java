/* Stand-in for the host maps app's JSON response handler: a 2xx answer whose body is a JSON object succeeds. */
package com.baidu.mapframework.commonlib.network.handler;

import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonHttpResponseHandler implements ResponseHandlerInterface {

    public JsonHttpResponseHandler(Module module, ScheduleConfig config) {
    }

    @Override
    public final void sendResponse(int statusCode, Headers headers, byte[] body, Throwable error) {
        JSONObject json = null;
        if (body != null && body.length > 0) {
            try {
                json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                if (error == null) {
                    error = e;
                }
            }
        }
        if (error == null && statusCode >= 200 && statusCode < 300 && json != null) {
            onSuccess(statusCode, headers, json);
        } else {
            onFailure(statusCode, headers, error != null ? error : new IOException("HTTP " + statusCode), json);
        }
    }

    public void onSuccess(int statusCode, Headers headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Headers headers, Throwable throwable, JSONObject response) {
    }
}
