/*
 * Wraps one Mystique view as a FrameLayout child and exposes its template name and md5. A
 * CustomTouchDelegate set here is kept for this frame's own touches and also forwarded to the
 * wrapped BaseView, so both consult the same delegate with their own top offsets.
 */
package com.baidu.baidumaps.mystique.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.baidumaps.mystique.base.BaseView;
import com.baidu.baidumaps.mystique.base.CustomTouchDelegate;

public class MystiqueChildView extends FrameLayout {
    private BaseView baseView;
    private String tplName;
    private String tplMd5;
    private CustomTouchDelegate touchDelegate;

    public MystiqueChildView(@NonNull Context context) {
        super(context);
    }

    public MystiqueChildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MystiqueChildView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBaseView(BaseView baseView) {
        this.baseView = baseView;
    }

    public void setTemplate(String tplName, String tplMd5) {
        this.tplName = tplName;
        this.tplMd5 = tplMd5;
    }

    public String getTplName() {
        return tplName;
    }

    public String getTplMd5() {
        return tplMd5;
    }

    public void setCustomTouchDelegate(CustomTouchDelegate touchEvent) {
        this.touchDelegate = touchEvent;
        // baseView must already be set, because it is dereferenced without a check.
        this.baseView.setCustomTouchDelegate(touchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (touchDelegate != null) {
            // False from the delegate returns false without FrameLayout handling, while true falls
            // through to it.
            result = touchDelegate.onTouchEvent(event, this.getTop());
            if (result) {
                return super.onTouchEvent(event);
            }
            return result;
        }
        return super.onTouchEvent(event);
    }
}
