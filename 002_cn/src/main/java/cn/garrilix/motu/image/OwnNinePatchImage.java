/*
 * The pieces of a stretchable frame: four corners, four edges, an optional middle and the colour
 * that fills the middle when there is none. Corners by index: 0 top-left, 1 top-right,
 * 2 bottom-right, 3 bottom-left.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;

public class OwnNinePatchImage {
    public Bitmap mLeftTopBmp;
    public Bitmap mRightTopBmp;
    public Bitmap mRightBottomBmp;
    public Bitmap mLeftBottomBmp;
    public Bitmap mTopBmp;
    public Bitmap mBottomBmp;
    public Bitmap mLeftBmp;
    public Bitmap mRightBmp;
    public Bitmap mMiddleBmp;
    public int mBgColor;

    public Bitmap getBitmapByIndex(int index) {
        switch (index) {
            case 0:
                return mLeftTopBmp;
            case 1:
                return mRightTopBmp;
            case 2:
                return mRightBottomBmp;
            case 3:
                return mLeftBottomBmp;
            default:
                return null;
        }
    }

    /** All four corners and four edges are there. */
    public boolean isValid() {
        return mLeftTopBmp != null && mRightTopBmp != null && mRightBottomBmp != null && mLeftBottomBmp != null
                && mTopBmp != null && mBottomBmp != null && mLeftBmp != null && mRightBmp != null;
    }
}
