/*
 * Stand-in for the host's SimpleMapLayout: a plain FrameLayout for the map's controls. It draws no
 * buttons; it keeps its stateful actions and which controls are to show. Subclasses add their own
 * in initViews, which every constructor runs.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SimpleMapLayout extends FrameLayout {
    protected LocationAction mLocationAction;
    protected List<LocationAction> mStatefulList = new ArrayList<>();
    private boolean floorShown = true;
    private boolean roadConditionVisible = true;
    private boolean layerButtonVisible = true;
    private boolean clearButtonVisible = true;
    private boolean zoomButtonVisible = true;

    public SimpleMapLayout(Context context) {
        this(context, null);
    }

    public SimpleMapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    protected void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public void setFloorNotshow() {
        floorShown = false;
    }

    public void setRoadConditionVisible(boolean visible) {
        roadConditionVisible = visible;
    }

    public void setLayerButtonVisible(boolean visible) {
        layerButtonVisible = visible;
    }

    public void setClearButtonVisible(boolean visible) {
        clearButtonVisible = visible;
    }

    public void setZoomButtonVisible(boolean visible) {
        zoomButtonVisible = visible;
    }
}
