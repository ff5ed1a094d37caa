/*
 * Calls View.postOnAnimation, so the runnable runs on the next animation frame.
 */
package com.baidu.searchbox.image.wonder.imagepicker.photoview;

import android.view.View;

/**
 * View helpers that need API 16+.
 */
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
