/*
 * A like (favourite) icon with two looks, liked and not liked, from its like_drawable and
 * unlike_drawable attributes. trigger sets the look; with anim, becoming liked plays a burst: the
 * icon grows back from small (anim_scale_factor sets how small), a ring widens from
 * circle_start_color to circle_end_color and dots in dots_primary_color and dots_secondary_color fly
 * out (round for icon_type 0, square for 1). When is_enabled, a tap toggles it and tells the
 * OnLikeListener; otherwise taps go to the views around it.
 */
package map.android.baidu.school.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import map.android.baidu.school.R;

public class SchoolLikeButton extends FrameLayout {
    private static final int DOTS = 7;

    private final ImageView icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argb = new ArgbEvaluator();
    private Drawable likeDrawable;
    private Drawable unlikeDrawable;
    private int circleStartColor;
    private int circleEndColor;
    private int dotsPrimaryColor;
    private int dotsSecondaryColor;
    private int iconType;
    private float animScaleFactor;
    private boolean liked;
    private float burst = 1f;
    private ValueAnimator animator;
    private OnLikeListener onLikeListener;

    public SchoolLikeButton(Context context) {
        this(context, null);
    }

    public SchoolLikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchoolLikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SchoolLikeButton, defStyleAttr, 0);
        likeDrawable = a.getDrawable(R.styleable.SchoolLikeButton_like_drawable);
        unlikeDrawable = a.getDrawable(R.styleable.SchoolLikeButton_unlike_drawable);
        circleStartColor = a.getColor(R.styleable.SchoolLikeButton_circle_start_color, Color.RED);
        circleEndColor = a.getColor(R.styleable.SchoolLikeButton_circle_end_color, Color.YELLOW);
        dotsPrimaryColor = a.getColor(R.styleable.SchoolLikeButton_dots_primary_color, Color.RED);
        dotsSecondaryColor = a.getColor(R.styleable.SchoolLikeButton_dots_secondary_color, Color.YELLOW);
        iconType = a.getInt(R.styleable.SchoolLikeButton_icon_type, 0);
        animScaleFactor = a.getFloat(R.styleable.SchoolLikeButton_anim_scale_factor, 3f);
        int iconSize = a.getDimensionPixelSize(R.styleable.SchoolLikeButton_icon_size, LayoutParams.MATCH_PARENT);
        boolean enabled = a.getBoolean(R.styleable.SchoolLikeButton_is_enabled, true);
        liked = a.getBoolean(R.styleable.SchoolLikeButton_liked, false);
        a.recycle();

        icon = new ImageView(context);
        addView(icon, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        icon.setImageDrawable(liked ? likeDrawable : unlikeDrawable);
        if (enabled) {
            setOnClickListener(v -> {
                trigger(!liked, true);
                if (onLikeListener != null) {
                    if (liked) {
                        onLikeListener.liked(this);
                    } else {
                        onLikeListener.unLiked(this);
                    }
                }
            });
        }
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    /** Shows the liked or the not-liked look; anim plays the burst when it becomes liked. */
    public void trigger(boolean liked, boolean anim) {
        this.liked = liked;
        icon.setImageDrawable(liked ? likeDrawable : unlikeDrawable);
        if (animator != null) {
            animator.cancel();
        }
        if (!liked || !anim) {
            setBurst(1f);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        animator.addUpdateListener(animation -> setBurst((Float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setBurst(float progress) {
        burst = progress;
        float scale = 1f / animScaleFactor + (1f - 1f / animScaleFactor) * progress;
        icon.setScaleX(scale);
        icon.setScaleY(scale);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (burst >= 1f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(max * (1f - burst) / 2f);
        paint.setColor((Integer) argb.evaluate(burst, circleStartColor, circleEndColor));
        canvas.drawCircle(cx, cy, max * burst, paint);
        paint.setStyle(Paint.Style.FILL);
        float dot = max / 8f * (1f - burst);
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            float x = cx + (float) Math.cos(angle) * max * burst;
            float y = cy + (float) Math.sin(angle) * max * burst;
            paint.setColor(i % 2 == 0 ? dotsPrimaryColor : dotsSecondaryColor);
            if (iconType == 1) {
                canvas.drawRect(x - dot, y - dot, x + dot, y + dot, paint);
            } else {
                canvas.drawCircle(x, y, dot, paint);
            }
        }
    }
}
