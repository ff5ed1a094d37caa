/*
 * A plain rectangle over the picture (the crop's shaded border strips): a one-pixel bitmap that its
 * matrix stretches to the rectangle.
 */
package cn.garrilix.motu.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.garrilix.motu.photowonder.ScreenControl;

public class RectImage extends ImageControl {

    public RectImage(Activity activity, Bitmap bitmap, Matrix matrix, ScreenControl screenControl) {
        super(activity, bitmap, matrix, screenControl);
    }
}
