/*
 * Erases instead of painting: the CLEAR transfer mode makes every stroke set the pixels it covers
 * to transparent. The width comes from eraserWidth, doubled outside mosaic mode, so the default 30
 * erases 60 canvas-pixel-wide strokes there. Lifting the finger always records a checkpoint of the
 * bitmap and never uses the ink canvas.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class EraserState extends DrawState {

    public EraserState(Canvas canvas, ImageView view, Bitmap bm, boolean isMosaic, SingleOperationQueue soq) {
        super(canvas, view, bm, isMosaic, soq);

        // The colour set by the parent constructor has no effect under CLEAR; only coverage
        // counts.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public int getPenWidth() {
    	if (!mIsMosaic) {
    		return eraserWidth * 2;
    	}
        return eraserWidth;
    }

    @Override
    public void setPenWidth(int pWidth) {
        eraserWidth = pWidth;
        // mouseDown later rescales this width by the matrix, so this value only holds until the
        // next stroke starts.
        paint.setStrokeWidth(getPenWidth());
    }

    @Override
    public void mouseUp(MyPoint point, int pointerCount) {
        int x = (int) point.x;
        int y = (int) point.y;
        if (pointerCount == 1) {
            mPath.lineTo(x, y);
            mCanvas.drawPath(mPath, paint);
            mImageView.invalidate();
        }
        // The zoom view is hidden before the checkpoint is taken.
        if (getmZoomView() != null) {
			getmZoomView().hideZoomView();
		}
      if (mIsMosaic) {
          getSingleOperationQueue().addCheckPoint(getmBitmap(), false);
      } else {
          getSingleOperationQueue().addCheckPoint(getmBitmap(), false);
      }

    }

}
