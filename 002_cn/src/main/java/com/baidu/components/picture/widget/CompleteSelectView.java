/*
 * The picker's "done" view: the selected count and a done text, from the layout that a subclass
 * inflates into mRootView (inflateLayout); setCompleteSelectViewStyle shows the count.
 */
package com.baidu.components.picture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.components.picture.R;
import com.baidu.components.picture.basic.config.SelectorConfig;

public class CompleteSelectView extends LinearLayout {
    protected View mRootView;

    public CompleteSelectView(Context context) {
        super(context);
        init();
    }

    public CompleteSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompleteSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateLayout();
        if (mRootView != null) {
            addView(mRootView);
        }
        setCompleteSelectViewStyle();
    }

    protected void inflateLayout() {
    }

    public void setCompleteSelectViewStyle() {
        TextView count = mRootView == null ? null : (TextView) mRootView.findViewById(R.id.ps_tv_select_num);
        if (count != null) {
            int size = SelectorConfig.selectedResult.size();
            count.setText(String.valueOf(size));
            count.setVisibility(size > 0 ? VISIBLE : GONE);
        }
    }
}
