/*
 * PwMotion over the multi-touch MotionEvent API.
 */
package cn.garrilix.motu.effectlib;

public class PwMotionHigh extends PwMotion {

    @Override
    public float getX(int index) {
        return mEvent.getX(index);
    }

    @Override
    public float getY(int index) {
        return mEvent.getY(index);
    }

    @Override
    public float getXStillDown() {
        return mEvent.getX(stillDownIndex());
    }

    @Override
    public float getYStillDown() {
        return mEvent.getY(stillDownIndex());
    }

    private int stillDownIndex() {
        return mEvent.getActionIndex() == 0 && mEvent.getPointerCount() > 1 ? 1 : 0;
    }
}
