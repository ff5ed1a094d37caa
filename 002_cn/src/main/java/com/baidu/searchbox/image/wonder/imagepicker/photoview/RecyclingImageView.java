/*
 * An ImageView that tells the drawables it shows when they are shown and no longer shown, so a
 * cache can recycle bitmaps that no view displays.
 */
package com.baidu.searchbox.image.wonder.imagepicker.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

    /** A drawable that counts the views displaying it. */
    public interface DisplayedDrawable {
        void setIsDisplayed(boolean isDisplayed);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        notifyDrawable(drawable, true);
        notifyDrawable(previous, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
        if (drawable instanceof DisplayedDrawable) {
            ((DisplayedDrawable) drawable).setIsDisplayed(isDisplayed);
        }
    }
}
