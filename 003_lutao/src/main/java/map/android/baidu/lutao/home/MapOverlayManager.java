/*
 * Shows a list of GenericItem markers on one shared map layer and tracks which single marker the
 * user has selected. setItems replaces the list and the title-keyed lookup map, then render
 * creates the layer on first use, attaches it, draws every item and zooms to their bounds. Clicks
 * resolve a draw item to its GenericItem through its name in the lookup map. Each click toggles
 * the checked state, redraws the affected markers and reports the new selection to the Listener.
 */
package map.android.baidu.lutao.home;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.bmsdk.BmDrawItem;
import com.baidu.platform.comapi.bmsdk.BmLayer;
import com.baidu.platform.comapi.bmsdk.BmOnClickListener;
import com.baidu.platform.comapi.bmsdk.ui.BmBaseUI;
import com.baidu.platform.comapi.map.BaiduMapSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.android.baidu.lutao.bean.GenericItem;
import map.android.baidu.lutao.home.marker.MarkerRendererFactory;

public class MapOverlayManager {
    private final List<GenericItem> items = new ArrayList<>();
    /**
     * Keyed by title. When titles repeat, the last item put wins, and clicks resolve to that item.
     */
    private final Map<String, GenericItem> itemsByKey = new HashMap<>();
    private BmLayer layer;
    /**
     * The draw item last clicked, or null when nothing is selected. setItems and removeLayer reset
     * it.
     */
    public BmDrawItem selectedItem;
    private Listener listener;

    /**
     * Builds a box from the items' x and y. For example, (30,120) and (31,119) give leftBottom
     * (30,119) and rightTop (31,120). The result is null when no item qualifies.
     */
    public static MapBound computeBound(List<GenericItem> items) {
        MapBound newBound = null;
        for (int i = 0; items != null && i < items.size(); ++i) {
            GenericItem item = items.get(i);
            if (item == null) {
                continue;
            }
            // Items whose x or y is exactly zero are treated as having no position and are left
            // out of the bounds.
            if (item.x == 0 || item.y == 0) {
                continue;
            }
            if (newBound == null) {
                newBound = new MapBound();
                newBound.leftBottomPt.setDoubleX(item.x);
                newBound.leftBottomPt.setDoubleY(item.y);
                newBound.rightTopPt.setDoubleX(item.x);
                newBound.rightTopPt.setDoubleY(item.y);
            } else {
                newBound.leftBottomPt.setDoubleX(Math.min(newBound.leftBottomPt.getDoubleX(), item.x));
                newBound.leftBottomPt.setDoubleY(Math.min(newBound.leftBottomPt.getDoubleY(), item.y));
                newBound.rightTopPt.setDoubleX(Math.max(newBound.rightTopPt.getDoubleX(), item.x));
                newBound.rightTopPt.setDoubleY(Math.max(newBound.rightTopPt.getDoubleY(), item.y));
            }
        }

        return newBound;
    }

    private void drawItem(BmLayer layer, GenericItem item) {
        MarkerRendererFactory.getInstance().createRenderer(layer, item).render();
    }

    private void addLayer() {
        if (layer == null) {
            layer = new BmLayer();
            layer.setOnClickListener(new BmOnClickListener() {
                @Override
                public void onClick(BmDrawItem item, BmBaseUI drawableObject) {
                }

                @Override
                public void onClick(BmDrawItem item) {
                    GenericItem clickedItem = itemsByKey.get(item.getName());
                    // Items of type 1 or 2 cannot be selected; clicks on them are ignored.
                    if (clickedItem.type == 1 || clickedItem.type == 2) {
                        return;
                    }
                    if (selectedItem != null) {
                        GenericItem prevItem = itemsByKey.get(selectedItem.getName());
                        // Clicking the marker that is already selected clears the selection.
                        // Clicking a different one unchecks and redraws the old marker first.
                        if (prevItem.title.equals(clickedItem.title)) {
                            selectedItem = null;
                            clickedItem.checked = false;
                            drawItem(layer, clickedItem);
                        } else {
                            prevItem.checked = false;
                            drawItem(layer, prevItem);
                            clickedItem.checked = true;
                            drawItem(layer, clickedItem);
                            selectedItem = item;
                        }
                    } else {
                        selectedItem = item;
                        clickedItem.checked = true;
                        drawItem(layer, clickedItem);
                    }
                    // The listener receives null after a deselect; otherwise it receives the
                    // GenericItem behind the new selection.
                    if (listener != null) {
                        if (selectedItem == null) {
                            listener.onSelect(null);
                        } else {
                            listener.onSelect(itemsByKey.get(selectedItem.getName()));
                        }
                    }

                }

            });
        }
        // The layer is added only if it is not already on the map, so calling render again does
        // not add it twice.
        if (!MapViewFactory.getInstance().getMapView().getBmlayers().contains(layer)) {
            MapViewFactory.getInstance().getMapView().addBmLayer(layer);
        }
        // Every item is redrawn on each render, so checked states set by clicks show in the new
        // markers.
        for (GenericItem item : items) {
            drawItem(layer, item);
        }

        MapBound bound = computeBound(items);
        if (bound != null) {
            zoomToBound(bound);
        }
    }

    /**
     * Returns the first item of type 2, not the marker selected by clicking.
     */
    public GenericItem getSelected() {
        for (GenericItem item : items) {
            if (item.type == 2) {
                return item;
            }
        }
        return null;
    }

    public void zoomToBound(MapBound bound) {
        BaiduMapSurfaceView baiduMapSurfaceView = MapViewFactory.getInstance().getMapView();
        MapStatus m = baiduMapSurfaceView.getMapStatus();
        // The level is one below the zoom that fits the bound, so the view is zoomed out one step.
        // The centre is the rounded midpoint of the integer corners; for example, X 100 and 201
        // give (301/2.0)+0.5 = 151.
        float zoom = baiduMapSurfaceView.getZoomToBound(bound);
        m.level = zoom - 1;
        m.centerPtX = (int) (0.5 + (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2.0);
        m.centerPtY = (int) (0.5 + (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2.0);
        m.yOffset = 0;
        // A duration of 0 moves the map at once.
        baiduMapSurfaceView.animateTo(m, 0);
    }

    public void removeLayer() {
        selectedItem = null;
        if (layer != null) {
            // The reference is dropped only when the layer was attached. A detached layer is kept
            // and reused by the next render.
            if (MapViewFactory.getInstance().getMapView().getBmlayers().contains(layer)) {
                MapViewFactory.getInstance().getMapView().removeBmLayer(layer);
                layer = null;
            }
        }
    }

    /**
     * Replaces all items and clears the selection. A null or empty list leaves the overlay empty,
     * and render then does not create or attach a layer.
     */
    public void setItems(List<GenericItem> items) {
        this.items.clear();
        this.itemsByKey.clear();
        if (layer != null) {
            layer.clearDrawItems();
        }
        selectedItem = null;
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            for (GenericItem it : items) {
                itemsByKey.put(it.title, it);
            }

        }

        render();
        // show and commitUpdate run only for a layer on the map, which makes the redrawn items
        // visible.
        if (layer != null && MapViewFactory.getInstance().getMapView().getBmlayers().contains(layer)) {
            layer.show(true);
            layer.commitUpdate(); // 提交绘制
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void render() {
        if (!items.isEmpty()) {
            addLayer();
        }
    }

    public interface Listener {
        void onSelect(GenericItem item);
    }
}
