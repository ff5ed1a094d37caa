/*
 * A button that swaps its icon and label between list and map modes and slides its label in or
 * out. A collapse moves the label left by its own width while fading it out, and an expand
 * reverses both. isExpandButton turns a repeat request for the current state into a no-op. The
 * single shared AnimatorSet is cancelled before a new one starts, so two runs never drive the
 * margin and alpha at once. Child views are looked up only in onFinishInflate, so the button must
 * come from XML with mode_image and tv_mode children.
 */
package map.android.baidu.school.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import map.android.baidu.school.R;

/**
 * 查看模式
 */
@Deprecated
public class LookUpModeButton extends RelativeLayout {

    /**
     * Duration in milliseconds for both the slide and the fade.
     */
    private static final int ANIM_TIME = 300;

    private AnimatorSet animatorSet;

    /**
     * Starts true, meaning the label is shown, so showExpandAnim does nothing until a collapse has
     * run.
     */
    private boolean isExpandButton = true;

    private TextView tvMode;
    private ImageView modeImage;

    public LookUpModeButton(Context context) {
        super(context);
    }

    public LookUpModeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LookUpModeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        modeImage = findViewById(R.id.mode_image);
        tvMode = findViewById(R.id.tv_mode);
    }

    /**
     * true shows the list icon with "查看列表"; false shows the map icon with "查看地图".
     */
    public void updateView(boolean showList) {
        if (showList) {
            modeImage.setImageResource(R.drawable.mode_list);
            tvMode.setText("查看列表");
        } else {
            modeImage.setImageResource(R.drawable.mode_map);
            tvMode.setText("查看地图");
        }
    }

    public void showCollapseAnim() {
        if (isExpandButton) {
            showCollapseAnim(tvMode);
            isExpandButton = false;
        }
    }

    /**
     * Runs two linear animators together for 300 ms: leftMargin from 0 to minus the label width,
     * and alpha from 1 to 0. Example: a label 120 px wide is at margin -60 and alpha 0.5 halfway
     * through. Each run starts from these fixed endpoints, not from where a cancelled run stopped.
     */
    private void showCollapseAnim(final View view) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // The width is read once when the animation starts. A label not yet laid out has width 0,
        // so only the fade is visible.
        ValueAnimator anim1 = ValueAnimator.ofInt(0, -view.getWidth());
        anim1.setDuration(ANIM_TIME);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because the label is laid out inside this RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        final ValueAnimator anim2 = ValueAnimator.ofFloat(1, 0);
        anim2.setDuration(ANIM_TIME);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) anim2.getAnimatedValue();
                view.setAlpha(alpha);
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2);
        animatorSet.start();
    }

    public void showExpandAnim() {
        if (!isExpandButton) {
            showExpandAnim(tvMode);
            isExpandButton = true;
        }
    }

    /**
     * Mirrors the collapse: leftMargin goes from minus the label width to 0 while alpha goes from
     * 0 to 1, over the same 300 ms.
     */
    private void showExpandAnim(final View view) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ValueAnimator anim1 = ValueAnimator.ofInt(-view.getWidth(), 0);
        anim1.setDuration(ANIM_TIME);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        final ValueAnimator anim2 = ValueAnimator.ofFloat(0, 1);
        anim2.setDuration(ANIM_TIME);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) anim2.getAnimatedValue();
                view.setAlpha(alpha);
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2);
        animatorSet.start();
    }
}
