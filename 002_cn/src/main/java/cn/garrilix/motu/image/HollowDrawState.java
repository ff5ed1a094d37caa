/*
 * Hollow pen: an outline in the pen colour whose middle half is cleared.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class HollowDrawState extends CompoundDrawState {

    public HollowDrawState(Canvas canvas, ImageView view, Bitmap bm, SingleOperationQueue soq) {
        super(canvas, view, bm, soq);
        mWholePathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void setPenWidth(int pWidth) {
        super.setPenWidth(pWidth);
        mWholePathPaint.setStrokeWidth(pWidth / 2);
    }
}
