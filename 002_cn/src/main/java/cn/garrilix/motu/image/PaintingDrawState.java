/*
 * Painting brush: the stroke shows the photo itself (the ground bitmap at the same place) through
 * the brush's texture, whose alpha gives the strokes their grain.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class PaintingDrawState extends DrawState {

    public PaintingDrawState(Bitmap ground, Bitmap texture, Canvas canvas, ImageView view, Bitmap bm,
            SingleOperationQueue soq) {
        super(canvas, view, bm, false, soq);
        Shader photo = new BitmapShader(ground, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (texture == null) {
            paint.setShader(photo);
        } else {
            Shader grain = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(new ComposeShader(photo, grain, PorterDuff.Mode.DST_IN));
        }
    }
}
