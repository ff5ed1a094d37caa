/*
 * What a material tile's icon is loaded from: its path (or URL), the local copy, its position and
 * how it is scaled.
 */
package cn.garrilix.motu.image.cache;

import android.widget.ImageView;

public class ImageViewTag {
    public String path;
    public String cachePath;
    public int pic_pos;
    public ImageView.ScaleType type;
}
