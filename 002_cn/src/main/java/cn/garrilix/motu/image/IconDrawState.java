/*
 * Stamp brush: instead of a line, the brush's icons are stamped along the finger's way, in turn,
 * each the pen width wide, one every pen width plus space pixels.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.garrilix.motu.collage.CollageUtils;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class IconDrawState extends DrawState {

    private final Bitmap[] mIcons;
    private final int mSpace;
    private int mNext = 0;
    private MyPoint mLastStamp;

    public IconDrawState(Bitmap[] icons, int space, Canvas canvas, ImageView view, Bitmap bm,
            SingleOperationQueue soq) {
        super(canvas, view, bm, false, soq);
        mIcons = icons;
        mSpace = space;
    }

    public IconDrawState(Drawable[] icons, int space, Canvas canvas, ImageView view, Bitmap bm,
            SingleOperationQueue soq) {
        this(toBitmaps(icons), space, canvas, view, bm, soq);
    }

    @Override
    public void mouseDown(MyPoint point) {
        super.mouseDown(point);
        stamp(point);
    }

    @Override
    public boolean mouseMove(MyPoint point, int pointerCount) {
        if (pointerCount != 1 || MyPoint.distance(point, mLastStamp) < getPenWidth() + mSpace) {
            return false;
        }
        stamp(point);
        return true;
    }

    @Override
    public void mouseUp(MyPoint point, int pointerCount) {
        mImageView.invalidate();
        // the stamps are already on the canvas: only commit
        super.mouseUp(point, 0);
    }

    private void stamp(MyPoint point) {
        Bitmap icon = mIcons[mNext];
        mNext = (mNext + 1) % mIcons.length;
        float half = getPenWidth() / 2f;
        float halfHeight = half * icon.getHeight() / icon.getWidth();
        mCanvas.drawBitmap(icon, null,
                new RectF(point.x - half, point.y - halfHeight, point.x + half, point.y + halfHeight), paint);
        mLastStamp = new MyPoint(point);
        mImageView.invalidate();
    }

    private static Bitmap[] toBitmaps(Drawable[] icons) {
        Bitmap[] bitmaps = new Bitmap[icons.length];
        for (int i = 0; i < icons.length; i++) {
            bitmaps[i] = CollageUtils.drawableToBitmap(icons[i]);
        }
        return bitmaps;
    }
}
