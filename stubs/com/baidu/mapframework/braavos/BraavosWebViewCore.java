/* Stand-in for the host maps app's web container engine: the web view that shows the pages. */
package com.baidu.mapframework.braavos;

import com.baidu.mapframework.braavos.core.DefaultWebView;

public class BraavosWebViewCore {
    final DefaultWebView webView;

    BraavosWebViewCore(DefaultWebView webView) {
        this.webView = webView;
    }
}
