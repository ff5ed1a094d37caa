/*
 * Stand-in for the host maps app's web view: a plain WebView that keeps the URLs (scripts included)
 * and the scripts it is given, in order.
 */
package com.baidu.mapframework.braavos.core;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class DefaultWebView extends WebView {
    private final List<String> loaded = new ArrayList<>();

    public DefaultWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        loaded.add(script);
        super.evaluateJavascript(script, resultCallback);
    }

    /** The URLs and scripts given so far, oldest first. */
    public List<String> getLoaded() {
        return new ArrayList<>(loaded);
    }

    public void setOnPause() {
        onPause();
    }

    public void setOnResume() {
        onResume();
    }

    /** Where the page's content sits in a nested scroll; the page scrolls itself here. */
    public void setScrollOffset(int scrollOffset, int touchOffset) {
    }
}
