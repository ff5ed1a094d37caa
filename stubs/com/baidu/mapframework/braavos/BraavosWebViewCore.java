/* Stand-in for the host maps app's web container engine: the web view that shows the pages, with the container's preferences. */
package com.baidu.mapframework.braavos;

import com.baidu.mapframework.braavos.core.DefaultWebView;

public class BraavosWebViewCore {
    final DefaultWebView webView;
    final BraavosConfiguration preferences;

    BraavosWebViewCore(DefaultWebView webView, BraavosConfiguration preferences) {
        this.webView = webView;
        this.preferences = preferences;
    }
}
