/*
 * Paint preset with antialiasing, bitmap filtering, dithering and subpixel text, used when
 * compositing bitmaps.
 */
package cn.garrilix.motu.effectlib;

import android.graphics.Paint;

public class MyPaint extends Paint {
    public MyPaint() {
        setAntiAlias(true);
        setFilterBitmap(true);
        setDither(true);
        setSubpixelText(true);
    }

    public MyPaint(MyPaint myPaint) {
        super(myPaint);
    }

}
