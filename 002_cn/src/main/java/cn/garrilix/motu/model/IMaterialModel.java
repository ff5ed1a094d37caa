/*
 * A material (filter, bubble...) with its icon and its data picture.
 */
package cn.garrilix.motu.model;

import android.graphics.Bitmap;

public interface IMaterialModel {
    Bitmap getIconBitmap();

    Bitmap getDataBitmap();
}
