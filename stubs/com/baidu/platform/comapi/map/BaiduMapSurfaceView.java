/*
 * Stand-in for the host's map view (a renderer, not rebuilt): a plain View that draws nothing and
 * keeps what the code sets on it: the MapStatus, the inner overlays (a compass and a location
 * overlay are built in), the BmLayers, the traffic and 2D flags and the frame-draw listener, with a
 * plain Projection. animateTo sets the status at once and then tells the MapViewListener that the
 * animation finished, as the engine does when an animation ends.
 */
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.bmsdk.BmLayer;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapSurfaceView extends View {
    private static final float MIN_LEVEL = 4f;
    private static final float MAX_LEVEL = 21f;

    private final MapController controller;
    private final Projection projection = new Projection(this);
    private MapStatus status = new MapStatus();
    private final List<InnerOverlay> overlays = new ArrayList<>();
    private final List<BmLayer> bmLayers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameDrawListener frameDrawListener;
    private boolean traffic;
    private boolean mapTo2D;

    public BaiduMapSurfaceView(Context context) {
        super(context);
        controller = new MapController(this);
        addOverlay(new CompassOverlay());
        addOverlay(new LocationOverlay());
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * A copy of the current status, its window set to the view's size (the screen's until the
     * view is laid out).
     */
    public MapStatus getMapStatus() {
        MapStatus copy = status.copy();
        copy.winRound.right = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        copy.winRound.bottom = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return copy;
    }

    public MapStatus getCurrentMapStatus() {
        return getMapStatus();
    }

    public void setMapStatus(MapStatus mapStatus) {
        status = mapStatus.copy();
        status.level = clampLevel(status.level);
    }

    public void animateTo(MapStatus mapStatus, int duration) {
        setMapStatus(mapStatus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MapViewListener listener = controller.getMapViewListener();
                if (listener != null) {
                    listener.onMapAnimationFinish();
                }
            }
        });
    }

    /**
     * The level at which the bound just fits the view.
     */
    public float getZoomToBound(MapBound bound) {
        MapStatus current = getMapStatus();
        double unitsPerPixel = Math.max(
                Math.abs(bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX()) / current.winRound.right,
                Math.abs(bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY()) / current.winRound.bottom);
        if (unitsPerPixel <= 0) {
            return MAX_LEVEL;
        }
        return clampLevel((float) (18 - Math.log(unitsPerPixel) / Math.log(2)));
    }

    private static float clampLevel(float level) {
        return Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, level));
    }

    public void addOverlay(InnerOverlay overlay) {
        if (overlays.contains(overlay)) {
            return;
        }
        overlays.add(overlay);
        overlay.mBaseMap = controller.getBaseMap();
        overlay.addedToMapView();
    }

    public void removeOverlay(InnerOverlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.mBaseMap = null;
            overlay.mLayerID = 0;
        }
    }

    /**
     * The first overlay of exactly that class, or null.
     */
    public InnerOverlay getOverlay(Class<?> overlayClass) {
        for (InnerOverlay overlay : overlays) {
            if (overlay.getClass() == overlayClass) {
                return overlay;
            }
        }
        return null;
    }

    public void addBmLayer(BmLayer layer) {
        bmLayers.add(layer);
    }

    public void removeBmLayer(BmLayer layer) {
        bmLayers.remove(layer);
    }

    /**
     * The live list of the layers on the map.
     */
    public List<BmLayer> getBmlayers() {
        return bmLayers;
    }

    /**
     * Redraws the itemized overlay; nothing is drawn here, its items are kept by the overlay.
     */
    public void refresh(BaiduMapItemizedOverlay overlay) {
    }

    public void setTraffic(boolean traffic) {
        this.traffic = traffic;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setMapTo2D(boolean mapTo2D) {
        this.mapTo2D = mapTo2D;
    }

    public boolean isMapTo2D() {
        return mapTo2D;
    }

    public void setFrameDrawListener(FrameDrawListener listener) {
        this.frameDrawListener = listener;
    }

    /**
     * For the host stand-in, which calls it where the engine would draw a frame.
     */
    public FrameDrawListener getFrameDrawListener() {
        return frameDrawListener;
    }
}
