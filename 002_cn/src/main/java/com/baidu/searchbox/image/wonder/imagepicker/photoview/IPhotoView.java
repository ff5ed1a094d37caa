/*
 * What a zoomable photo view offers: its scale limits, the scale now, its display rectangle, the
 * zoom switches and the tap and matrix listeners.
 */
package com.baidu.searchbox.image.wonder.imagepicker.photoview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface IPhotoView {
    boolean canZoom();

    RectF getDisplayRect();

    float getMinScale();

    void setMinScale(float minScale);

    float getMidScale();

    void setMidScale(float midScale);

    float getMaxScale();

    void setMaxScale(float maxScale);

    float getScale();

    float getBaseScale();

    ImageView.ScaleType getScaleType();

    void setScaleType(ImageView.ScaleType scaleType);

    void setAllowParentInterceptOnEdge(boolean allow);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setZoomable(boolean zoomable);

    void setZoomOutable(boolean zoomOutable);

    void setZoomInable(boolean zoomInable);

    void zoomTo(float scale, float focalX, float focalY);

    void setSupportMidZoom(boolean supportMidZoom);

    boolean isCleanedup();

    boolean isSupportedMidZoom();
}
