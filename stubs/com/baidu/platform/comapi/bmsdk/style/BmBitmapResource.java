/*
 * Stand-in for the host map engine's BmBitmapResource: the bitmap an icon marker shows.
 */
package com.baidu.platform.comapi.bmsdk.style;

import android.graphics.Bitmap;

public class BmBitmapResource {
    private final Bitmap bitmap;

    public BmBitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
