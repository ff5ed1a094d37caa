/*
 * The editor's small view animations.
 */
package cn.garrilix.motu.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class Animations {

    /** Slides the tool gallery up into place while it fades in. */
    public static void startGalleryAnimation(Context context, View view) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, view.getHeight() / 2f, 0));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(set);
    }
}
