package com.baidu.baidumaps.mystique.base;

import android.view.MotionEvent;

/**
 * 传入touch事件的处理
 */
public interface CustomTouchDelegate {
    /**
     * customTouch
     *
     * @param ev event
     * @param position 触摸点
     * @return toch事件是否已经被处理
     */
    boolean onTouchEvent(MotionEvent ev, int position);
}
