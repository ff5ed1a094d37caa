/*
 * Pictures that ship in the assets.
 */
package cn.garrilix.lib;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.utils.BitmapUtils;

public class ResourceFactory {

    public static Bitmap getAssetBitmap(Context context, String path) {
        return BitmapUtils.getBitmapFromAssets(context, path);
    }
}
