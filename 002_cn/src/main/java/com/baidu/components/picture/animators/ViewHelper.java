/*
 * Resets a view to its neutral state so it can be animated again. It restores full opacity and
 * unit scale, removes translation and rotation, moves the pivot to the measured centre, and clears
 * the animator's delay and interpolator.
 */
package com.baidu.components.picture.animators;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewHelper {

    public static void clear(View v) {
        v.setAlpha(1);
        v.setScaleY(1);
        v.setScaleX(1);
        v.setTranslationY(0);
        v.setTranslationX(0);
        v.setRotation(0);
        v.setRotationY(0);
        v.setRotationX(0);
        v.setPivotY(v.getMeasuredHeight() / 2);
        v.setPivotX(v.getMeasuredWidth() / 2);
        ViewCompat.animate(v)
                .setInterpolator(null)
                .setStartDelay(0);
    }

}
