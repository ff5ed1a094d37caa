/*
 * The plain pen: a round stroke in the pen colour.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import cn.garrilix.motu.photowonder.SingleOperationQueue;

public class PenState extends DrawState {

    public PenState(Canvas canvas, ImageView view, Bitmap bm, boolean isMosaic, SingleOperationQueue soq) {
        super(canvas, view, bm, isMosaic, soq);
    }
}
