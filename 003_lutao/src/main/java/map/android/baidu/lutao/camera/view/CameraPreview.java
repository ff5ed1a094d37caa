/*
 * The viewfinder scales its TextureView to fit a given aspect ratio and draws guides on a
 * transparent overlay view above it. Its fields hold guide positions, margins and the FPS value,
 * and the setters change them. The overlay repaints on every onDraw: a solid horizontal guide, a
 * solid vertical guide, the FPS label, then a blue dashed horizontal guide limited to a centred
 * 16:9 band.
 */
package map.android.baidu.lutao.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * 取景器
 * 包括一个TextureView，显示FPS，横纵参考线
 */
public class CameraPreview extends FrameLayout {
    private TextureView textureView;

    private View overlayView;

    private boolean horizontalGuideEnabled = true;
    private boolean verticalGuideEnabled = true;

    private float baselineWidth = 2;

    private int horizontalGuidePercent = 50;
    private int verticalGuidePercent = 50;

    /**
     * Pixel insets that trim the ends of the solid guides. A guide is left empty when the two
     * margins together reach the canvas size.
     */
    private float leftMargin = 6, rightMargin = 6,
            topMargin = 18, bottomMargin = 36;

    private Paint linePaint = new Paint();
    private Paint textPaint = new Paint();

    private Path path = new Path();

    private float aspectRatio = 0;

    private float fps = -1;

    public CameraPreview(Context context) {
        super(context);
        initViews();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        textureView = new TextureView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int w = MeasureSpec.getSize(widthMeasureSpec);
                int h = MeasureSpec.getSize(heightMeasureSpec);
                if (aspectRatio <= 0) {
                    setMeasuredDimension(w, h);
                } else {
                    // Fits the image inside the space. For example, with w=1080, h=1920 and ratio
                    // 16/9, h*ratio is about 3413, which is more than w. The view is measured
                    // 1080x607 (1080/1.778), so it is letterboxed and centred.
                    if (w < h * aspectRatio) {
                        setMeasuredDimension(w, (int) (w / aspectRatio));
                    } else {
                        setMeasuredDimension((int) (h * aspectRatio), h);
                    }
                }
            }
        };
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(textureView, layoutParams);
        // This call dispatches to a subclass override when one exists, and runs before that
        // subclass's own fields are initialised.
        setBaselineWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        overlayView = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (horizontalGuideEnabled) {
                    // 绘制水平参考线
                    path.reset();
                    if (leftMargin + rightMargin < canvas.getWidth()) {
                        // For example, a canvas 1080 high with the guide at 50% gives y = 540.
                        float y = canvas.getHeight() * horizontalGuidePercent / 100.f;
                        path.moveTo(leftMargin, y);
                        path.lineTo(canvas.getWidth() - rightMargin, y);
                    }
                    canvas.drawPath(path, linePaint);
                }
                if (verticalGuideEnabled) {
                    // 绘制垂直参考线
                    path.reset();
                    if (topMargin + bottomMargin < canvas.getHeight()) {
                        // The vertical guide runs from topMargin down to the height minus
                        // bottomMargin. By default that is 18 pixels from the top to 36 pixels
                        // from the bottom.
                        float x = canvas.getWidth() * verticalGuidePercent / 100.f;
                        path.moveTo(x, topMargin);
                        path.lineTo(x, canvas.getHeight() - bottomMargin);
                    }
                    canvas.drawPath(path, linePaint);
                }
                // 绘制FPS
                if (fps >= 0) {
                    canvas.drawText(String.format(Locale.getDefault(), "%.2f FPS", fps),
                            0, textPaint.getTextSize(), textPaint);
                }
                // The dashed guide is drawn last, so it lies over the solid horizontal guide at
                // the same height.
                drawDashedGuide(canvas);
                super.onDraw(canvas);
            }
        };
        addView(overlayView);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Draws a 7-pixel blue line, 15 pixels on and 15 off, at horizontalGuidePercent of the height.
     * Its length is capped to the width of a 16:9 band centred on the canvas.
     */
    public void drawDashedGuide(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#007BFF"));
        paint.setStrokeWidth(7.0f);
        paint.setStyle(Paint.Style.STROKE);
        float[] intervals = {15f, 15f};
        paint.setPathEffect(new DashPathEffect(intervals, 0));
        float guideShowPosition = canvas.getHeight() * horizontalGuidePercent / 100.f;
        // 按16:9区域宽度居中绘制虚线参考线
        float angleRequiredWidth = canvas.getHeight() * 1.77777778f;
        // For example, a 2400x1080 canvas needs 1920 pixels of width. The spare 480 is split 240
        // per side, so the line runs from 246 to 2154 with the 6-pixel margins. A canvas no wider
        // than 16:9 uses only the margins.
        if (angleRequiredWidth < canvas.getWidth()) {
            int realRequiredMargin = (int) (canvas.getWidth() - angleRequiredWidth);
            canvas.drawLine(leftMargin+realRequiredMargin / 2, guideShowPosition, canvas.getWidth() - rightMargin - realRequiredMargin / 2, guideShowPosition, paint);
        } else {
            canvas.drawLine(leftMargin, guideShowPosition, canvas.getWidth() - rightMargin, guideShowPosition, paint);
        }
    }

    public void setAspectRatio(float ratio) {
        this.aspectRatio = ratio;
        post(new Runnable() {
            @Override
            public void run() {
                textureView.requestLayout();
            }
        });
    }

    public void setBaselineWidth(float width) {
        // A zero or negative width falls back to 2.
        this.baselineWidth = width > 0 ? width : 2;
        linePaint.setStrokeWidth(this.baselineWidth);
    }

    public void setFps(float fps) {
        this.fps = fps;
        // The overlay is null only before initViews has run, so early calls just store the value.
        if (overlayView != null) {
            overlayView.postInvalidate();
        }
    }
}
