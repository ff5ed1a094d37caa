/*
 * Makes an ImageView zoomable and pannable. The picture is first fitted into the view by its scale
 * type (the base matrix); pinches, double taps and drags then change a second matrix on top of it,
 * kept between the minimum and maximum scale (below the minimum only when zooming out is allowed,
 * above the maximum never, and above the minimum only when zooming in is allowed). Taps on the
 * picture or the view and matrix changes go to their listeners.
 */
package com.baidu.searchbox.image.wonder.imagepicker.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the picture's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private float mMinScale = 1f;
    private float mMidScale = 1.75f;
    private float mMaxScale = 3f;
    private boolean mZoomEnabled = true;
    private boolean mZoomOutable = false;
    private boolean mZoomInable = true;
    private boolean mSupportMidZoom = true;
    private boolean mAllowParentInterceptOnEdge = true;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnMatrixChangedListener mMatrixChangeListener;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mSuppMatrix.postTranslate(-dx, -dy);
                checkAndDisplayMatrix();
                ViewParent parent = mImageView.getParent();
                if (mAllowParentInterceptOnEdge && parent != null && getScale() <= mMinScale) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mZoomEnabled) {
                    return false;
                }
                // min -> mid -> max -> min, or min -> max -> min without the middle step
                float scale = getScale();
                float next = mMinScale;
                if (mSupportMidZoom && scale < mMidScale) {
                    next = mMidScale;
                } else if (scale < mMaxScale) {
                    next = mMaxScale;
                }
                zoomTo(next, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView == null || mImageView.getDrawable() == null) {
            return false;
        }
        if (mZoomEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        return mGestureDetector.onTouchEvent(event) || mZoomEnabled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /** Fits the current picture into the view again and forgets the user's zoom and pan. */
    public void update() {
        if (mImageView == null) {
            return;
        }
        mBaseMatrix.reset();
        Drawable d = mImageView.getDrawable();
        float vw = mImageView.getWidth();
        float vh = mImageView.getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF picture = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF view = new RectF(0, 0, vw, vh);
            switch (mScaleType) {
                case CENTER:
                    mBaseMatrix.postTranslate((vw - picture.width()) / 2, (vh - picture.height()) / 2);
                    break;
                case CENTER_CROP:
                    float crop = Math.max(vw / picture.width(), vh / picture.height());
                    mBaseMatrix.postScale(crop, crop);
                    mBaseMatrix.postTranslate((vw - picture.width() * crop) / 2, (vh - picture.height() * crop) / 2);
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(picture, view, Matrix.ScaleToFit.FILL);
                    break;
                case FIT_START:
                    mBaseMatrix.setRectToRect(picture, view, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(picture, view, Matrix.ScaleToFit.END);
                    break;
                default:
                    mBaseMatrix.setRectToRect(picture, view, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        mSuppMatrix.reset();
        mSuppMatrix.postScale(mMinScale, mMinScale, vw / 2, vh / 2);
        checkAndDisplayMatrix();
    }

    private void scaleBy(float factor, float focalX, float focalY) {
        float scale = getScale();
        float target = scale * factor;
        float low = mZoomOutable ? 0.1f * mMinScale : mMinScale;
        float high = mZoomInable ? mMaxScale : mMinScale;
        target = Math.max(low, Math.min(high, target));
        mSuppMatrix.postScale(target / scale, target / scale, focalX, focalY);
        checkAndDisplayMatrix();
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        float current = getScale();
        mSuppMatrix.postScale(scale / current, scale / current, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /** Keeps the picture from being dragged away from the view's edges, then shows the matrix. */
    private void checkAndDisplayMatrix() {
        RectF rect = displayRect(getDisplayMatrixOnly());
        if (rect != null) {
            float vw = mImageView.getWidth();
            float vh = mImageView.getHeight();
            float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
            float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDisplayMatrixOnly());
        if (mMatrixChangeListener != null && getDisplayRect() != null) {
            mMatrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    /** The matrix the picture is shown with: the fit, then the user's zoom and pan. */
    public Matrix getDisplayMatrixOnly() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    public RectF getDisplayRect() {
        return displayRect(getDisplayMatrixOnly());
    }

    private RectF displayRect(Matrix matrix) {
        Drawable d = mImageView == null ? null : mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    public boolean canZoom() {
        return mZoomEnabled;
    }

    /** The user's zoom on top of the fit. */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** The scale of the fit itself. */
    public float getBaseScale() {
        float[] values = new float[9];
        mBaseMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
        update();
    }

    public float getMidScale() {
        return mMidScale;
    }

    public void setMidScale(float midScale) {
        mMidScale = midScale;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != ImageView.ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        mAllowParentInterceptOnEdge = allow;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        update();
    }

    public void setZoomOutable(boolean zoomOutable) {
        mZoomOutable = zoomOutable;
    }

    public void setZoomInable(boolean zoomInable) {
        mZoomInable = zoomInable;
    }

    public void setSupportMidZoom(boolean supportMidZoom) {
        mSupportMidZoom = supportMidZoom;
    }

    public boolean isSupportedMidZoom() {
        return mSupportMidZoom;
    }

    /** Lets go of the view; the attacher does nothing after this. */
    public void cleanup() {
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
            mImageView.removeOnLayoutChangeListener(this);
        }
        mImageView = null;
    }

    public boolean isCleanedup() {
        return mImageView == null;
    }
}
