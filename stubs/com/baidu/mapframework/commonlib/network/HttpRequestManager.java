/*
 * Stand-in for the host maps app's HTTP client: real HTTP through OkHttp, off the main thread, with the
 * answer handed to the handler on the main thread. The host part of every URL goes to the local
 * stand-in server that the setting names (standin.Host.localUrl).
 */
package com.baidu.mapframework.commonlib.network;

import com.baidu.mapframework.commonlib.network.handler.ResponseHandlerInterface;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import standin.Background;
import standin.Host;

public class HttpRequestManager {
    private final OkHttpClient client;

    HttpRequestManager(int timeoutMillis) {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    public Call getRequest(String url, Map<String, String> headers, Map<String, String> params, ResponseHandlerInterface handler) {
        HttpUrl.Builder httpUrl = HttpUrl.get(Host.localUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                httpUrl.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return send(request(httpUrl.build().toString(), headers).get().build(), handler);
    }

    public Call postRequest(String url, Map<String, String> headers, Map<String, String> form, ResponseHandlerInterface handler) {
        FormBody.Builder body = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return send(request(Host.localUrl(url), headers).post(body.build()).build(), handler);
    }

    /** A multipart post of the form fields and files; with sync it completes before it returns. */
    public Call postRequestHandle(boolean sync, String url, Map<String, String> headers, Map<String, String> params,
                                  Map<String, File> files, ResponseHandlerInterface handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(e.getValue(), MediaType.get("application/octet-stream")));
            }
        }
        Request request = request(Host.localUrl(url), headers).post(body.build()).build();
        if (!sync) {
            return send(request, handler);
        }
        // sync: the call runs on the calling thread and the handler hears it there before this returns
        Call call = client.newCall(request);
        try (Response response = call.execute()) {
            handler.sendResponse(response.code(), response.headers(), response.body() == null ? new byte[0] : response.body().bytes(), null);
        } catch (Exception e) {
            handler.sendResponse(0, null, null, e);
        }
        return call;
    }

    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private Call send(Request request, ResponseHandlerInterface handler) {
        Call call = client.newCall(request);
        Background.execute(() -> {
            try (Response response = call.execute()) {
                byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                Background.post(() -> handler.sendResponse(response.code(), response.headers(), body, null));
            } catch (Exception e) {
                Background.post(() -> handler.sendResponse(0, null, null, e));
            }
        });
        return call;
    }
}
