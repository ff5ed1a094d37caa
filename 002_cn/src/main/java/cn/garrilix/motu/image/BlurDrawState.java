/*
 * Soft pen: the stroke's edge fades out over a blur of half the pen width.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class BlurDrawState extends DrawState {

    public BlurDrawState(Canvas canvas, ImageView view, Bitmap bm, SingleOperationQueue soq) {
        super(canvas, view, bm, false, soq);
        setPenWidth(getPenWidth());
    }

    @Override
    public void setPenWidth(int pWidth) {
        super.setPenWidth(pWidth);
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, pWidth / 2), BlurMaskFilter.Blur.NORMAL));
    }
}
