/*
 * Stand-in for the host maps app's answer channel to a page's native call: the answer goes back to the
 * page as a script call on its web view (BMAP_CB(id, answer)), and is kept for whoever asks.
 */
package com.baidu.mapframework.braavos;

import android.webkit.WebView;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final WebView webView;
    private Object result;

    public CallbackContext(String callbackId, WebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(String message) {
        send(message);
    }

    public void success(int message) {
        send(message);
    }

    private void send(Object message) {
        result = message;
        if (webView != null) {
            webView.evaluateJavascript("BMAP_CB(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(String.valueOf(message)) + ")", null);
        }
    }

    /** What the call was answered with, null before. */
    public Object getResult() {
        return result;
    }
}
