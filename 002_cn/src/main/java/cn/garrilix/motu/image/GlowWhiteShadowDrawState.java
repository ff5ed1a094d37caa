/*
 * Neon pen: a white core stroke over a pen-coloured stroke that carries a white halo.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class GlowWhiteShadowDrawState extends CompoundDrawState {

    private static final int SHADOW_RADIUS = 15;

    public GlowWhiteShadowDrawState(Canvas canvas, ImageView view, Bitmap bm, SingleOperationQueue soq) {
        super(canvas, view, bm, soq);
        paint.setShadowLayer(SHADOW_RADIUS, 0, 0, Color.WHITE);
        mWholePathPaint.setColor(Color.WHITE);
        mWholePathPaint.setStrokeWidth((int) paint.getStrokeWidth() / 3);
    }

    @Override
    public void setPenWidth(int pWidth) {
        super.setPenWidth(pWidth);
        mWholePathPaint.setStrokeWidth(pWidth / 3);
    }

    @Override
    protected int getShaderWidth() {
        return SHADOW_RADIUS;
    }
}
