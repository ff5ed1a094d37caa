/*
 * A CompleteSelectView whose only change is its layout: inflateLayout loads
 * ps_custom_complete_selected_layout through PhotoAPIProxy's inflater with no parent, and
 * setCompleteSelectViewStyle just defers to the superclass.
 */
package com.baidu.components.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.garrilix.lib.utils.PhotoAPIProxy;

import com.baidu.components.picture.R;

public class CustomCompleteSelectView extends CompleteSelectView {


    public CustomCompleteSelectView(Context context) {
        super(context);
    }

    public CustomCompleteSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCompleteSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        mRootView = PhotoAPIProxy.getInflater().inflate(R.layout.ps_custom_complete_selected_layout, null);
    }

    @Override
    public void setCompleteSelectViewStyle() {
        super.setCompleteSelectViewStyle();
    }

}
