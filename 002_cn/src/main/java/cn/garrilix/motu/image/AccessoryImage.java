/*
 * An accessory (sticker) placed on the picture: an ImageControl of its own bitmap.
 */
package cn.garrilix.motu.image;

import android.widget.ImageView;
import android.graphics.Bitmap;

import cn.garrilix.motu.photowonder.ScreenControl;

public class AccessoryImage extends ImageControl {

    public AccessoryImage(ImageView imageView, Bitmap bitmap, ScreenControl screenControl) {
        super(imageView, bitmap, screenControl);
    }
}
