/*
 * Pattern mosaic: the stroke is filled with the brush's pattern picture, tiled.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class ScrawlMosaicState extends DrawState {

    public ScrawlMosaicState(Bitmap pattern, Canvas canvas, ImageView imageView, Bitmap bitmap,
            boolean isMosaic, SingleOperationQueue soq) {
        super(canvas, imageView, bitmap, isMosaic, soq);
        paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
}
