/*
 * A plain View whose touch handling can be vetoed by a CustomTouchDelegate set on it; without a
 * delegate it behaves like an ordinary View.
 */
package com.baidu.baidumaps.mystique.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.baidumaps.mystique.base.CustomTouchDelegate;

public class GapView extends View {
    public GapView(Context context) {
        super(context);
    }

    public GapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CustomTouchDelegate touchDelegate;

    public void setCustomTouchDelegate(CustomTouchDelegate touchDelegate){
        this.touchDelegate = touchDelegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The delegate gets the event and this view's top. True lets View's normal handling run.
        // False reports the touch as unhandled, so it goes on to the parent.
        if (touchDelegate != null) {
            if (touchDelegate.onTouchEvent(event, getTop()))
                return super.onTouchEvent(event);
            return false;
        }
        return super.onTouchEvent(event);
    }
}
