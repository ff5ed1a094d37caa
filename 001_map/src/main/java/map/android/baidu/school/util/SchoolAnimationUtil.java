/*
 * Runs one-shot entrance and exit animations on a view: sliding up from below, sliding back down,
 * and fading in or out. The Animator-based methods use a fixed 200 ms linear timing, start at once
 * and keep no state between calls. The optional listener lets a caller act when an animation ends,
 * for example by hiding a view after it slides out.
 */
package map.android.baidu.school.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class SchoolAnimationUtil {
    /**
     * Uses the older view Animation over 300 ms, moving from one full view height below (1f
     * relative to self) to the resting place. Only the drawn position changes; translationY is
     * left alone.
     */
    public static void slideInBottomAnimation(View view) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static void slideBottomInAnim(View view, Animator.AnimatorListener listener) {
        // Slides from translationY equal to the current height down to 0, starting after 50 ms. A
        // view not yet laid out has height 0 and therefore does not move.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0);
        anim.setStartDelay(50);
        anim.setDuration(200);
        anim.setInterpolator(new LinearInterpolator());

        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    public static void slideBottomOutAnim(View view, Animator.AnimatorListener listener) {
        // Leaves translationY at the view's height when done, so the view stays offset until
        // something resets it.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, view.getHeight());
        anim.setDuration(200);
        anim.setInterpolator(new LinearInterpolator());

        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    public static void showViewByAlphaAnim(View view) {
        // Fades in with no delay and no listener.
        showViewByAlphaAnim(view, 0, null);
    }

    public static void showViewByAlphaAnim(View view, long startDelay, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        anim.setStartDelay(startDelay);
        anim.setDuration(200);
        anim.setInterpolator(new LinearInterpolator());

        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    public static void hideViewByAlphaAnim(View view, Animator.AnimatorListener listener) {
        // Leaves alpha at 0 but does not change visibility, so the view still takes up layout
        // space.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        anim.setDuration(200);
        anim.setInterpolator(new LinearInterpolator());

        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }
}
