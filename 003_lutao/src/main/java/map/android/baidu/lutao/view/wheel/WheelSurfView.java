/*
 * The lucky-draw wheel: n sectors in the configured colours, each with its prize picture and text,
 * and a go button in the middle that asks the page (rotateBefore) whether to spin. Sector 0 sits
 * under the pointer at the top and the others follow clockwise. startRotate(position) turns the
 * wheel clockwise a few whole turns plus (position - 1) sectors, which brings position 1 to sector
 * 0 and position p > 1 to sector n + 1 - p, then reports rotateEnd(position, that sector's text).
 */
package map.android.baidu.lutao.view.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.R;

public class WheelSurfView extends FrameLayout {
    private static final int TURNS = 4;
    private static final long DURATION = 3000;

    private final WheelPanel panel;
    private final ImageView goButton;
    private Builder config;
    private RotateListener rotateListener;
    private boolean rotating;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new WheelPanel(context);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        goButton = new ImageView(context);
        goButton.setImageResource(R.mipmap.icon_map_marker);
        goButton.setContentDescription("GO");
        addView(goButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        goButton.setOnClickListener(v -> {
            if (rotateListener != null && !rotating) {
                rotateListener.rotateBefore(goButton);
            }
        });
    }

    /**
     * Each picture turned by the angle of its sector's centre, so that it faces outwards there.
     */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> bitmaps) {
        List<Bitmap> rotated = new ArrayList<>();
        float sector = 360f / Math.max(1, bitmaps.size());
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null) {
                rotated.add(null);
                continue;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(sector * i);
            rotated.add(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
        return rotated;
    }

    public void setConfig(Builder builder) {
        this.config = builder;
        panel.setRotation(0);
        panel.invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        this.rotateListener = listener;
    }

    public ImageView getGoButton() {
        return goButton;
    }

    /**
     * Spins to position (1..n) and reports it when the wheel stops.
     */
    public void startRotate(final int position) {
        if (config == null || rotating) {
            return;
        }
        int count = config.mTypeNum;
        float sector = 360f / count;
        float target = 360f * TURNS + (position - 1) * sector;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            panel.setRotation((Float) animation.getAnimatedValue());
            if (rotateListener != null) {
                rotateListener.rotating(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotating = false;
                int index = position == 1 ? 0 : count + 1 - position;
                String des = config.mDeses != null && index < config.mDeses.length ? config.mDeses[index] : "";
                if (rotateListener != null) {
                    rotateListener.rotateEnd(position, des);
                }
            }
        });
        rotating = true;
        animator.start();
    }

    /**
     * The wheel's look: sector colours, texts and pictures, the kind of wheel and its sector count.
     */
    public static class Builder {
        Integer[] mColors;
        String[] mDeses;
        List<Bitmap> mIcons;
        int mType;
        int mTypeNum;

        public Builder setmColors(Integer[] colors) {
            mColors = colors;
            return this;
        }

        public Builder setmDeses(String[] deses) {
            mDeses = deses;
            return this;
        }

        public Builder setmIcons(List<Bitmap> icons) {
            mIcons = icons;
            return this;
        }

        public Builder setmType(int type) {
            mType = type;
            return this;
        }

        public Builder setmTypeNum(int typeNum) {
            mTypeNum = typeNum;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    /** The turning disc. */
    private class WheelPanel extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        WheelPanel(Context context) {
            super(context);
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (config == null || config.mTypeNum <= 0) {
                return;
            }
            float size = Math.min(getWidth(), getHeight());
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = size / 2f;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float sector = 360f / config.mTypeNum;
            for (int i = 0; i < config.mTypeNum; i++) {
                // sector i is centred at i * sector degrees clockwise from the top (-90 on the canvas)
                float start = -90 - sector / 2 + i * sector;
                paint.setColor(config.mColors != null && i < config.mColors.length ? config.mColors[i] : 0xFFFFFFFF);
                canvas.drawArc(oval, start, sector, true, paint);
                double middle = Math.toRadians(start + sector / 2);
                float tx = (float) (cx + radius * 0.75 * Math.cos(middle));
                float ty = (float) (cy + radius * 0.75 * Math.sin(middle));
                paint.setColor(0xFF333333);
                if (config.mDeses != null && i < config.mDeses.length) {
                    canvas.drawText(config.mDeses[i], tx, ty, paint);
                }
                Bitmap icon = config.mIcons != null && i < config.mIcons.size() ? config.mIcons.get(i) : null;
                if (icon != null) {
                    float ix = (float) (cx + radius * 0.5 * Math.cos(middle));
                    float iy = (float) (cy + radius * 0.5 * Math.sin(middle));
                    canvas.drawBitmap(icon, ix - icon.getWidth() / 2f, iy - icon.getHeight() / 2f, null);
                }
            }
        }
    }
}
