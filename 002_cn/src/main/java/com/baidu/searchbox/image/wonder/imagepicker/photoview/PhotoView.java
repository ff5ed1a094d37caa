/*
 * An image view that can be zoomed and panned: the constructor forces the matrix scale type and
 * creates a PhotoViewAttacher, and nearly every public zoom, scale, tap and listener method is
 * passed straight to that attacher. Each image setter asks the attacher to update after the new
 * picture is in place, so its display matrix is built from the current image.
 * setImageBitmapAndAdapter works out a minimum scale from the bitmap and window sizes and makes it
 * the zoom floor. When the view leaves its window, the attacher is cleaned up.
 */
package com.baidu.searchbox.image.wonder.imagepicker.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

public class PhotoView extends RecyclingImageView implements IPhotoView {

    static final String LOG_TAG = "PhotoView";

    private final PhotoViewAttacher mAttacher;

    /**
     * Holds a scale type given before mAttacher exists, for example by a call made while the
     * superclass constructor runs; the constructor hands it to the attacher once the attacher is
     * created.
     */
    private ScaleType mPendingScaleType;

    /**
     * Records the last value passed to setMinScale.
     */
    private float mOriginalScale = 1f;

    private Matrix mOriginalMatrix;

    private OnDisallowInterceptLinstener listener;

    public void setOnDisallowInterceptLinstener(OnDisallowInterceptLinstener listener) {
        this.listener = listener;
    }

    /**
     * Passes the swipe direction to the registered listener; does nothing if none is set.
     */
    public void onDisallow(boolean rightToLeft) {
        if (listener != null) {
            listener.onDisallowIntercept(rightToLeft);
        }
    }

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Calls super so the ImageView itself draws through its image matrix; the overridden
        // setScaleType would only store the value as pending, because mAttacher is still null
        // here.
        super.setScaleType(ScaleType.MATRIX);
        super.setClickable(true);
        mAttacher = new PhotoViewAttacher(this);

        if (null != mPendingScaleType) {
            setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    /**
     * Divides sacle by the matrix's current X scale, so the result is the extra factor needed to
     * reach sacle, e.g. sacle 2 with a current 0.5 gives 4. If the matrix is null or its X scale
     * is 0, sacle is returned as it is.
     */
    private float getScaleX(Matrix matrix, float sacle) {
        float curScaleX = 0f;
        if (null != matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            curScaleX = values[Matrix.MSCALE_X];
        }
        float val = 0;
        if (curScaleX == 0f) {
            val = sacle;
        } else {
            val = sacle / curScaleX;
        }
        return val;
    }

    public Matrix getDisplayMatrix() {
        return mAttacher.getDisplayMatrixOnly();
    }

    @Override
    public boolean canZoom() {
        return mAttacher.canZoom();
    }

    @Override
    public RectF getDisplayRect() {
        return mAttacher.getDisplayRect();
    }

    @Override
    public float getMinScale() {
        return mAttacher.getMinScale();
    }

    @Override
    public void setMinScale(float minScale) {
        mAttacher.setMinScale(minScale);
        // Also keeps the value in mOriginalScale.
        mOriginalScale = minScale;
    }

    @Override
    public float getMidScale() {
        return mAttacher.getMidScale();
    }

    @Override
    public void setMidScale(float midScale) {
        mAttacher.setMidScale(midScale);
    }

    @Override
    public float getMaxScale() {
        return mAttacher.getMaxScale();
    }

    @Override
    public void setMaxScale(float maxScale) {
        // The argument is a multiple of the current minimum scale, not an absolute scale: with min
        // 0.5, setMaxScale(3) gives the attacher 1.5. setMinScale must therefore be called first.
        mAttacher.setMaxScale(getMinScale() * maxScale);
    }

    @Override
    public float getScale() {
        return mAttacher.getScale();
    }

    @Override
    public float getBaseScale() {
        return mAttacher.getBaseScale();
    }

    @Override
    public ScaleType getScaleType() {
        return mAttacher.getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A null mAttacher means the object is still being constructed, so the value is kept until
        // the constructor can apply it.
        if (null != mAttacher) {
            mAttacher.setScaleType(scaleType);
        } else {
            mPendingScaleType = scaleType;
        }
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        mAttacher.setAllowParentInterceptOnEdge(allowParentIntercept);
    }

    @Deprecated
    public void setImageBitmapAndMatchHeight(Bitmap bitmap, float winWidth, float winHeight) {
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            // Uses the four-argument overload, which never treats the bitmap as full-screen.
            final float scale = getCalculatedScale(bitmap.getWidth(), bitmap.getHeight(),
                    winWidth, winHeight);
            setMinScale(scale);
        }
    }

    public void setImageBitmapAndAdapter(Bitmap bitmap, float winWidth, float winHeight, float topBarHeight) {
        super.setImageBitmap(bitmap);
        if (bitmap != null) {
            // The bitmap counts as full-screen when the width and height ratios differ by less
            // than 0.01. For a 1080x1920 window and a 540x960 bitmap, both ratios are 2, so the
            // whole window height is used. Otherwise the top bar height is taken off the available
            // height first.
            boolean fullpic = Math.abs(winWidth / bitmap.getWidth() - winHeight / bitmap.getHeight()) < 0.01;
            final float scale = getCalculatedScale(bitmap.getWidth(), bitmap.getHeight(), winWidth,
                    fullpic ? winHeight : winHeight - topBarHeight, fullpic);
            setMinScale(scale);
        }
    }

    public float getCalculatedScale(int bpWidth, int bpHeight, float winWidth, float winHeight) {
        return getCalculatedScale(bpWidth, bpHeight, winWidth, winHeight, false);
    }

    /**
     * Returns 1 when either bitmap side is 0 or negative. The only branch that fits to width is a
     * window taller than wide with a bitmap wider than tall: 1080x1920 with 2000x1000 gives
     * 1080/2000 = 0.54. Every other case, including a square window, fits to height.
     */
    public float getCalculatedScale(int bpWidth, int bpHeight, float winWidth, float winHeight, boolean fullpic) {
        float scale = 1;
        if (bpWidth > 0 && bpHeight > 0) {
            // All four inner branches give the same result, winHeight / bpHeight.
            if (winHeight >= winWidth && bpHeight >= bpWidth) { // 竖直屏幕
                                                                // 竖直图片

                if (bpHeight < winHeight && bpWidth < winWidth) { // 图片宽高都小于尺寸， 图片适应屏幕高
                    scale = winHeight / bpHeight;
                } else if (bpWidth <= winWidth && bpHeight >= winHeight) { // 图片宽小，高大
                                                                           // 屏幕适应图片高
                    scale = winHeight / bpHeight;
                } else if (bpWidth >= winWidth && bpHeight <= winHeight) { // 图片宽大，高小
                                                                           // 图片适应屏幕高
                    scale = winHeight / bpHeight;
                } else { // 图片宽高都大
                    scale = winHeight / bpHeight;
                }
            } else if (winHeight > winWidth && bpHeight < bpWidth) { // 竖直屏幕 水平图片
                scale = winWidth / bpWidth;
            } else if (winHeight < winWidth && bpHeight >= bpWidth) { // 水平屏幕 竖直图片
                scale = winHeight / bpHeight;
            } else { /* 水平屏幕，水平图片  */scale = winHeight / bpHeight;
            }
        }
        return scale;
    }

    /**
     * Checks for null because the superclass constructor can set a drawable before mAttacher is
     * assigned. update() rebuilds the attacher's matrix for the new image.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    /**
     * Calls super.setImageDrawable directly, which skips this class's override. A caller that
     * passes false must call update() later, or the attacher keeps its old layout.
     */
    public void setImageBitmap(Bitmap bitmap, boolean update) {
        super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        if (update && null != mAttacher) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    public void update () {
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    @Override
    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        mAttacher.setOnMatrixChangeListener(listener);
    }

    /**
     * Sends long clicks to the attacher rather than to View's own handler.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mAttacher.setOnLongClickListener(l);
    }

    @Override
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setZoomable(boolean zoomable) {
        mAttacher.setZoomable(zoomable);
    }

    @Override
    public void setZoomOutable(boolean zoomOutable) {
        mAttacher.setZoomOutable(zoomOutable);
    }

    @Override
    public void setZoomInable(boolean zoomInable) {
        mAttacher.setZoomInable(zoomInable);
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY) {
        mAttacher.zoomTo(scale, focalX, focalY);
    }

    @Override
    public void setSupportMidZoom(boolean zoomMid) {
        mAttacher.setSupportMidZoom(zoomMid);
    }

    @Override
    public boolean isCleanedup() {
        return mAttacher.isCleanedup();
    }

    @Override
    public boolean isSupportedMidZoom() {
        return mAttacher.isSupportedMidZoom();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleans up the attacher before the superclass detaches the view.
        mAttacher.cleanup();
        super.onDetachedFromWindow();
    }

    /**
     * Interface definition for a callback to be invoked when don't intercept
     * the touchevent.
     */
    public interface OnDisallowInterceptLinstener {

        /**
         * Callback for when don't intercept the touchevent.
         */
        void onDisallowIntercept(boolean rightToLeft);
    }

}
