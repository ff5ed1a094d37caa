/*
 * Rounds a view's corners and optionally paints its outline. init reads the four corner radii and
 * the border settings from the style once. onSizeChanged rebuilds the rounded-rectangle path for
 * the new size, and draw clips the canvas to that path and paints it when a border color was
 * given. When all radii are 0, no path is made and draw does nothing, not even the border.
 */
package com.baidu.baidumaps.mystique.base.style.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.baidu.baidumaps.mystique.base.style.Style;
import com.baidu.baidumaps.mystique.report.ColorParser;

public class CornerDrawer {
    private Style style = null;
    private Path path;
    private Paint paint;
    private int width = 0;
    private int height = 0;
    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] radii = null;

    public CornerDrawer() {

    }

    public void init(Style style) {
        if (this.style != null) {
            return;
        }
        this.style = style;

        if (0 == style.radiusTopLeft
                && 0 == style.radiusTopRight
                && 0 == style.radiusBottonRight
                && 0 == style.radiusBottonLeft) {
            return;
        }

        path = new Path();

        if (!TextUtils.isEmpty(style.borderColor)) {
            paint = new Paint();
            paint.setAntiAlias(true);
            // With borderWidth 0 the paint keeps Paint's default FILL style, so drawPath fills the
            // whole rounded shape with borderColor instead of outlining it.
            if (style.borderWidth > 0) {
                paint.setStrokeWidth(style.borderWidth);
                paint.setStyle(Paint.Style.STROKE);//画笔为描边模式
            }
            try {
                paint.setColor(ColorParser.parseColor(style.borderColor));
            } catch (Exception e) {
                // An unparsable border color stops init with a RuntimeException that carries the
                // bad value.
                throw new RuntimeException("wrong borderColor value = " + style.borderColor);
            }

        }

        radii = new float[] {
                style.radiusTopLeft, style.radiusTopLeft,
                style.radiusTopRight, style.radiusTopRight,
                style.radiusBottonRight, style.radiusBottonRight,
                style.radiusBottonLeft, style.radiusBottonLeft
        };
    }

    public void onSizeChanged(int w, int h) {
        width = w;
        height = h;

        // A null path means all radii were 0, so there is nothing to build.
        if (path != null) {
            path.reset();
            path.addRoundRect(new RectF(0,0, width, height), radii, Path.Direction.CW);
        }
    }

    public void draw(Canvas canvas) {
        if (path != null) {
            // The clip is set before save, so the later restore leaves it in force for whatever
            // the caller draws next on this canvas.
            canvas.clipPath(path);
            canvas.save();
            if (paint != null) {
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }

    }

    /**
     * Strokes the outline over whatever was drawn after draw; a border that fills the whole shape
     * is left under it.
     */
    public void drawBorder(Canvas canvas) {
        if (path != null && paint != null && paint.getStyle() == Paint.Style.STROKE) {
            canvas.drawPath(path, paint);
        }
    }

}
