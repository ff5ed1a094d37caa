/*
 * A draw state whose paint fills strokes with the bitmap bitamp through a clamped shader, so
 * painted areas show that bitmap's pixels at the same positions, while the strokes are drawn onto
 * bitmap through canvas.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

/**
 * 马赛克状态类
 */
public class MosaicState extends DrawState {

    public MosaicState(Bitmap bitamp, Canvas canvas, ImageView imageView,
                       Bitmap bitmap, boolean isMosaic, SingleOperationQueue singleOperationQueue) {
        super(canvas, imageView, bitmap, isMosaic, singleOperationQueue);
        BitmapShader shader = new BitmapShader(bitamp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

}
