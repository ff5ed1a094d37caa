/*
 * A RelativeLayout tile that stacks an icon filling the whole tile, a lock badge at the
 * bottom-right, and an optional download widget added later by initDownloadWidget. The lock state
 * comes from the LockableView locked attribute and can be changed with setLocked, which shows or
 * hides the badge.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garrilix.motu.material.widget.MaterialPreloadIconWidget;
import cn.garrilix.motu.photowonder.R;

public class LockableView extends RelativeLayout {

    private ImageView iconImage;
    private MaterialPreloadIconWidget mContentImage;
    private ImageView mLockIndicator;
    private boolean mLocked;

    public LockableView(Context context) {
        super(context);
        initializeViews(context, null);
    }

    public LockableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context, attrs);
    }

    public LockableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context, attrs);
    }

    /**
     * Child order sets drawing order: the icon is added first and the badge second, so the badge
     * draws over the icon, and a download widget added later draws over both.
     */
    private void initializeViews(Context context, AttributeSet attrs) {
        iconImage = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(iconImage, layoutParams);

        mLockIndicator = new ImageView(context);
        mLockIndicator.setImageResource(R.drawable.lock_indicator);
        LayoutParams lockLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lockLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        lockLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(mLockIndicator, lockLayoutParams);

        // With the one-argument constructor attrs is null, so locked falls back to its default of
        // false.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LockableView,
                0, 0);

        // The TypedArray is recycled in finally so it is released even if reading the attribute
        // throws.
        try {
            mLocked = a.getBoolean(R.styleable.LockableView_locked, false);
        } finally {
            a.recycle();
        }

        mLockIndicator.setVisibility(mLocked ? VISIBLE : GONE);
    }

    /**
     * Returns null until initDownloadWidget has run.
     */
    public MaterialPreloadIconWidget getDownloadWidget() {
        return mContentImage;
    }

    public void setDownloadWidgetGone() {
        if (mContentImage != null) {
            mContentImage.setVisibility(GONE);
        }
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    /**
     * Inflates the preload layout with no parent, takes the widget out and empties the temporary
     * parent, because a view can have only one parent before addView. Each call adds another
     * widget, and mContentImage keeps only the newest one.
     */
    public void initDownloadWidget(Context context) {
        final ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_bounce_gallery_preload_icon, null);
        mContentImage = (MaterialPreloadIconWidget) layout.findViewById(R.id.widget_material_item);
        layout.removeAllViews();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContentImage, layoutParams);
    }

    public boolean isLocked() {
        return mLocked;
    }

    /**
     * An unchanged value is ignored; otherwise the badge visibility is updated and the tile is
     * redrawn and laid out again.
     */
    public void setLocked(boolean locked) {
        if (locked != mLocked) {
            mLocked = locked;
            mLockIndicator.setVisibility(locked ? VISIBLE : GONE);
            invalidate();
            requestLayout();
        }
    }
}
