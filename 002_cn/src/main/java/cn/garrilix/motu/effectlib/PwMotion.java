/*
 * Wraps the current MotionEvent for the editor's touch code: the action without its pointer
 * index, and the coordinates of the pointers.
 */
package cn.garrilix.motu.effectlib;

import android.view.MotionEvent;

public abstract class PwMotion {
    protected MotionEvent mEvent;

    public void setEvent(MotionEvent event) {
        mEvent = event;
    }

    public int getAction() {
        return mEvent.getActionMasked();
    }

    public int getPointerCount() {
        return mEvent.getPointerCount();
    }

    public float getX() {
        return mEvent.getX();
    }

    public float getY() {
        return mEvent.getY();
    }

    public abstract float getX(int index);

    public abstract float getY(int index);

    /** X of the pointer that stays down while another one lifts (ACTION_POINTER_UP). */
    public abstract float getXStillDown();

    public abstract float getYStillDown();
}
