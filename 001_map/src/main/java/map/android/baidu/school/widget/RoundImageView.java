/*
 * Clips an ImageView's drawing to a rounded rectangle with a separate radius for each corner, and
 * strokes the same outline with a thin anti-aliased paint. All constructors set up the paint once.
 * setRadius and setStrokeColor only store values. onDraw rebuilds the path from those values on
 * every frame, then lets ImageView draw the image inside the clip.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.baidu.mapframework.common.util.ScreenUtils;

public class RoundImageView extends ImageView {
    private float topLeftRadius = 0f;
    private float topRightRadius = 0f;
    private float bottomLeftRadius = 0f;
    private float bottomRightRadius = 0f;
    /**
     * Reused on every draw to avoid allocating in onDraw; it holds eight values, an x and y radius
     * pair for each corner.
     */
    private final float[] radiusArray = new float[8];
    private final Path path = new Path();
    private final RectF rectF = new RectF();
    private final Paint paint = new Paint();

    public RoundImageView(Context context) {
        super(context);
        initPaint();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Stroke style means drawPath only outlines the path and never fills it. The width is 0.5 dip
     * converted by ScreenUtils.dip2px.
     */
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(0XFFE9EAF0);
        paint.setStrokeWidth(ScreenUtils.dip2px(0.5f));
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        paint.setColor(strokeColor);
    }

    /**
     * Radii are in pixels. No redraw is requested here, so new values appear at the next onDraw.
     */
    public void setRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius,
                          float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = getWidth();
        rectF.bottom = getHeight();
        // Each corner gets equal x and y radii, which gives circular arcs; a zero radius leaves
        // that corner square.
        radiusArray[0] = radiusArray[1] = topLeftRadius;
        radiusArray[2] = radiusArray[3] = topRightRadius;
        radiusArray[4] = radiusArray[5] = bottomRightRadius;
        radiusArray[6] = radiusArray[7] = bottomLeftRadius;
        path.reset();
        path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
        // Clipping first bounds both the outline stroke and the image drawn by super.onDraw to the
        // rounded shape, so the outer half of the stroke falls outside the clip.
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
