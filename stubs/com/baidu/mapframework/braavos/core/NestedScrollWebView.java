/* Stand-in for the host maps app's web view that takes part in nested scrolling (the sheet that holds it scrolls it). */
package com.baidu.mapframework.braavos.core;

import android.content.Context;

public class NestedScrollWebView extends DefaultWebView {
    public NestedScrollWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }
}
