/*
 * Highlighter: the pen colour at half opacity. Each move repaints the whole path, so the stroke
 * replaces (SRC) what is under it instead of darkening where it overlaps itself.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class AlphaDrawState extends DrawState {

    private static final int ALPHA = 128;

    public AlphaDrawState(Canvas canvas, ImageView view, Bitmap bm, SingleOperationQueue soq) {
        super(canvas, view, bm, false, soq);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        setPenColor(penColor);
    }

    @Override
    public void setPenColor(int color) {
        super.setPenColor((color & 0x00ffffff) | (ALPHA << 24));
    }
}
