/*
 * Stand-in for the host maps app's web container: a plain WebView (core.DefaultWebView, which keeps
 * the URLs and scripts it is given) with the container's lifecycle. Pages' native calls reach the
 * binder (tests call the binder as a page would).
 */
package com.baidu.mapframework.braavos;

import android.view.View;

import com.baidu.mapframework.braavos.core.DefaultWebView;
import com.baidu.mapframework.braavos.core.NestedScrollWebView;
import com.baidu.mapframework.braavos.event.IMessageBinder;

import java.util.ArrayList;

public class BraavosWebViewImpl implements BraavosWebView {
    private final DefaultWebView webView;
    private ModuleManager moduleManager;
    private IMessageBinder binder;
    private boolean destroyed;

    public BraavosWebViewImpl(BraavosWebViewCore core) {
        this.webView = core.webView;
    }

    public static BraavosWebViewCore createWebViewCore(NestedScrollWebView webView, BraavosConfiguration preferences) {
        return new BraavosWebViewCore(webView);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public boolean isInitialized() {
        return moduleManager != null;
    }

    @Override
    public void init(BraavosContextImpl context, ArrayList<ModuleEntry> pluginEntries, BraavosConfiguration preferences) {
        moduleManager = new ModuleManager();
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void setBinder(IMessageBinder binder) {
        this.binder = binder;
    }

    @Override
    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        if (!destroyed) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (!keepRunning) {
            webView.pauseTimers();
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        webView.resumeTimers();
    }

    @Override
    public void handleStop() {
    }

    @Override
    public void handleStart() {
    }

    @Override
    public boolean canGoBack() {
        return !destroyed && webView.canGoBack();
    }

    @Override
    public boolean backHistory() {
        if (canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void handleDestroy() {
        destroyed = true;
        webView.destroy();
    }
}
