/*
 * Provides the two standard view constructors over PullToRefreshScrollView, adding no behavior, so
 * it can be built from code or from XML attributes.
 */
package com.baidu.baidumaps.mystique.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.baidumaps.mystique.view.layout.pulltofresh.PullToRefreshScrollView;

public class MysPullToRefreshScrollView extends PullToRefreshScrollView {

    public MysPullToRefreshScrollView(Context context) {
        super(context);

    }

    public MysPullToRefreshScrollView(Context context, AttributeSet set) {
        super(context, set);

    }
}
