/*
 * Gives an indoor variant of the viewfinder. Because the parent constructor has already added its
 * own texture view and overlay, this class stacks a second texture view and overlay above them.
 * getTextureView returns the new texture view. The new overlay draws two horizontal guides, at 20%
 * and 80% of the height, plus the FPS text. The overrides of setAspectRatio, setBaselineWidth and
 * setFps act only on this class's own fields and views.
 */
package map.android.baidu.lutao.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;

import java.util.Locale;

public class CameraIndoorPreview extends CameraPreview {
    private TextureView textureView2;

    private View overlayView2;

    private boolean gridEnabled = true;

    /**
     * Java runs field initializers after the parent constructor, so this 4 replaces any width
     * written by the setBaselineWidth call made during that constructor.
     */
    private float baselineWidth2 = 4;

    private int horizontalGuidePercent2 = 20;
    private int secondGuidePercent = 80;

    private float leftMargin2 = 6;
    private float rightMargin2 = 6;

    private Paint linePaint2 = new Paint();
    private Paint textPaint2 = new Paint();

    private Path path2 = new Path();

    private float aspectRatio2 = 0;

    private float fps2 = -1;

    public CameraIndoorPreview(Context context) {
        super(context);
        initViews();
    }

    public CameraIndoorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CameraIndoorPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        linePaint2.setStyle(Paint.Style.STROKE);
        linePaint2.setStrokeWidth(baselineWidth2);
        textureView2 = new TextureView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int w = MeasureSpec.getSize(widthMeasureSpec);
                int h = MeasureSpec.getSize(heightMeasureSpec);
                if (aspectRatio2 <= 0) {
                    setMeasuredDimension(w, h);
                } else {
                    // Fills the space and lets the image overflow, unlike the parent, which fits
                    // it inside. For example, with w=1080, h=1920 and ratio 16/9, h*ratio is about
                    // 3413, which is more than 1080. The view is measured 3413x1920 and centred by
                    // the gravity below, so its sides are cropped.
                    if (w > h * aspectRatio2) {
                        setMeasuredDimension(w, (int) (w / aspectRatio2));
                    } else {
                        setMeasuredDimension((int) (h * aspectRatio2), h);
                    }
                }
            }
        };
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(textureView2, layoutParams);
        overlayView2 = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (gridEnabled) {
                    // 绘制水平参考线
                    path2.reset();
                    if (leftMargin2 + rightMargin2 < canvas.getWidth()) {
                        // For example, a height of 1000 gives y = 1000*20/100 = 200, and the line
                        // runs from leftMargin2 to width minus rightMargin2.
                        float y = getHeight() * horizontalGuidePercent2 / 100.f;
                        path2.moveTo(leftMargin2, y);
                        path2.lineTo(canvas.getWidth() - rightMargin2, y);
                    }
                    canvas.drawPath(path2, linePaint2);

                    // The second guide uses secondGuidePercent (80) of the height, so on the same
                    // 1000-pixel overlay it is drawn at y=800.
                    path2.reset();
                    if (leftMargin2 + rightMargin2 < canvas.getWidth()) {
                        float y = getHeight() * secondGuidePercent / 100.f;
                        path2.moveTo(leftMargin2, y);
                        path2.lineTo(canvas.getWidth() - rightMargin2, y);
                    }
                    canvas.drawPath(path2, linePaint2);
                }
                // 绘制FPS
                if (fps2 >= 0) {
                    // The default of -1 hides the text. The baseline is set at the text size so
                    // the label sits in the top-left corner.
                    canvas.drawText(String.format(Locale.getDefault(), "%.2f FPS", fps2),
                            0, textPaint2.getTextSize(), textPaint2);
                }
                super.onDraw(canvas);
            }
        };
        addView(overlayView2);
    }

    @Override
    public TextureView getTextureView() {
        return textureView2;
    }

    @Override
    public void setAspectRatio(float ratio) {
        this.aspectRatio2 = ratio;
        // The layout request is posted so that it runs on the UI thread, even when the ratio is
        // set from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                textureView2.requestLayout();
            }
        });
    }

    @Override
    public void setBaselineWidth(float width) {
        // A zero or negative width falls back to 4.
        this.baselineWidth2 = width > 0 ? width : 4;
        // 父类构造时即会调用，此时画笔尚未初始化
        if (linePaint2 != null) {
            linePaint2.setStrokeWidth(this.baselineWidth2);
        }
    }

    @Override
    public void setFps(float fps) {
        this.fps2 = fps;
        if (overlayView2 != null) {
            // The overlay is null only before initViews has run. postInvalidate lets the FPS be
            // updated from a non-UI thread.
            overlayView2.postInvalidate();
        }
    }
}
