/*
 * A pen of two strokes on one path: the outer one with paint, then an inner one with
 * mWholePathPaint on top (narrower, set by the subclass). Moves repaint the area widened by the
 * shader width, so halos are refreshed too.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class CompoundDrawState extends DrawState {

    protected Paint mWholePathPaint;

    public CompoundDrawState(Canvas canvas, ImageView view, Bitmap bm, SingleOperationQueue soq) {
        super(canvas, view, bm, false, soq);
        mWholePathPaint = new MyPaint();
        mWholePathPaint.setStyle(Paint.Style.STROKE);
        mWholePathPaint.setStrokeJoin(Paint.Join.ROUND);
        mWholePathPaint.setStrokeCap(Paint.Cap.ROUND);
        mWholePathPaint.setStrokeWidth(getPenWidth() / 2);
    }

    /** Extra width around the stroke that its effect reaches. */
    protected int getShaderWidth() {
        return 0;
    }

    @Override
    public boolean mouseMove(MyPoint point, int pointerCount) {
        boolean drawn = super.mouseMove(point, pointerCount);
        if (drawn) {
            mCanvas.drawPath(mPath, mWholePathPaint);
            invalidateWhenMove((int) Math.ceil(paint.getStrokeWidth() / 2) + getShaderWidth());
        }
        return drawn;
    }

    @Override
    public void mouseUp(MyPoint point, int pointerCount) {
        if (pointerCount == 1) {
            mPath.lineTo((int) point.x, (int) point.y);
            mCanvas.drawPath(mPath, paint);
            mCanvas.drawPath(mPath, mWholePathPaint);
            mImageView.invalidate();
        }
        // the last segment is drawn above, so the parent only commits the stroke
        super.mouseUp(point, 0);
    }
}
