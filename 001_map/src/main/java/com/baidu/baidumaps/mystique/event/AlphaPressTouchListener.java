package com.baidu.baidumaps.mystique.event;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed: ACTION_DOWN sets the configured alpha, ACTION_UP or
 * ACTION_CANCEL restores full opacity, and moves change nothing.
 */
public class AlphaPressTouchListener implements View.OnTouchListener {

    private float alpha = 1f;

    public AlphaPressTouchListener(float alpha) {
        this.alpha = alpha;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        handleTouch(view,event);
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }

    public static void attachTo(View view) {
        if (view == null){
            return;
        }
        // Only on API 23 and above, with 0.4 as the pressed alpha; this replaces any touch
        // listener already set on the view.
        if (Build.VERSION.SDK_INT > 22) {
            view.setOnTouchListener(new AlphaPressTouchListener(0.4f));
        }
    }

    private void handleTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // 按压
            view.setAlpha(alpha);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 松开或取消
            view.setAlpha(1f);
        }
    }
}
