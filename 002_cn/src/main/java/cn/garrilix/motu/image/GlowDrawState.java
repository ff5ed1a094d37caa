/*
 * Glow pen: the main paint carries a shadow layer in the pen colour with radius 15 and no offset,
 * which gives the halo. mWholePathPaint is white at half the pen width. getPenWidth adds 2, so
 * setPenWidth(20) gives the main paint a width of 22, because the parent setter calls getPenWidth,
 * while the inner width becomes (int)(20*0.5)=10.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class GlowDrawState extends CompoundDrawState{

	//画笔阴影大小
	private static final int DEFAULT_SHADOW_RADIUS = 15;
	private static final float CENTER_PERCENT = 0.5f;

	public GlowDrawState(Canvas canvas, ImageView view, Bitmap bm,
						 SingleOperationQueue singleOperationQueue) {
		super(canvas, view, bm, singleOperationQueue);

		//设置整体画笔，白色，宽度为CENTER_PERCENT
		paint.setColor(penColor);
		paint.setShadowLayer(DEFAULT_SHADOW_RADIUS, 0, 0, penColor);
		paint.setStrokeWidth(getPenWidth());
		mWholePathPaint.setStrokeWidth((int) (getPenWidth() * CENTER_PERCENT));
		mWholePathPaint.setColor(Color.WHITE);
	}

	@Override
	public void setPenWidth(int pWidth) {
		super.setPenWidth(pWidth);
		int insideWidth = (int) (pWidth * CENTER_PERCENT);
		mWholePathPaint.setStrokeWidth(insideWidth);
	}

	@Override
	public void setPenColor(int penColor) {
		// Does not call super; it repeats the colour change and also re-applies the shadow, so the
		// halo follows the new colour.
		this.penColor = penColor;
		paint.setColor(penColor);
		paint.setShadowLayer(DEFAULT_SHADOW_RADIUS, 0, 0, penColor);
	}

	@Override
	protected int getShaderWidth() {
		// Reports the shadow radius as the shader width for CompoundDrawState.
		return DEFAULT_SHADOW_RADIUS;
	}

	@Override
	public int getPenWidth() {
		return super.getPenWidth()+2;
	}
}
