/*
 * Draws clickable square-area bubbles on a map BmLayer. setBubbleDataList stores the bubbles.
 * showLayer draws them the first time, shows the layer and logs a show event. hideLayer hides the
 * layer. removeLayer detaches it and resets the drawn flag. Clicks find the bubble by draw-item
 * name in bubbleIDMap, open its URL and log the click.
 */
package map.android.baidu.school.map;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.bmsdk.BmDrawItem;
import com.baidu.platform.comapi.bmsdk.BmLayer;
import com.baidu.platform.comapi.bmsdk.BmOnClickListener;
import com.baidu.platform.comapi.bmsdk.ui.BmBaseUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.map.bubble.SquareBubbleFactory;
import map.android.baidu.school.model.SquareBubbleInfo;

public class SchoolActivityOverlay {
    private final List<SquareBubbleInfo> bubbleDataList = new ArrayList<>();
    /**
     * Keyed by bubble unique ID. If two bubbles share an ID, the later one wins here, while the
     * list keeps both.
     */
    private final Map<String, SquareBubbleInfo> bubbleIDMap = new HashMap<>();
    private BmLayer bmLayer;
    private boolean hasDrawnLayer = false;

    /**
     * Does not clear hasDrawnLayer, so data set after the first draw is not drawn until
     * removeLayer resets the flag and showLayer draws again.
     */
    public void setBubbleDataList(List<SquareBubbleInfo> data) {
        bubbleDataList.clear();
        bubbleIDMap.clear();
        if (data != null && !data.isEmpty()) {
            bubbleDataList.addAll(data);
            for (SquareBubbleInfo bubbleInfo : data) {
                bubbleIDMap.put(bubbleInfo.getBubbleUniqueID(), bubbleInfo);
            }
        }
    }

    private void drawLayer() {
        if (hasDrawnLayer) {
            return;
        }
        if (bmLayer == null) {
            bmLayer = new BmLayer();
            bmLayer.setOnClickListener(new BmOnClickListener() {
                @Override
                public void onClick(BmDrawItem bmDrawItem, BmBaseUI bmBaseUI) {

                }

                @Override
                public void onClick(final BmDrawItem item) {
                    // The draw item's name is the lookup key. The click is logged even when no
                    // bubble matches or the URL is empty.
                    final SquareBubbleInfo bubbleInfo = bubbleIDMap.get(item.getName());
                    if (bubbleInfo != null && !TextUtils.isEmpty(bubbleInfo.getUrl())) {
                        BaseComAPIManage.getInstance().openUrl(bubbleInfo.getUrl());
                    }
                    SchoolLogger.getInstance().logBubbleBaseMapClick("square");
                }
            });
        }
        // The layer is added to the map view only if it isn't there yet, so a repeat draw doesn't
        // attach it twice.
        if (!MapViewFactory.getInstance().getMapView().getBmlayers().contains(bmLayer)) {
            MapViewFactory.getInstance().getMapView().addBmLayer(bmLayer);
        }
        bmLayer.clearDrawItems();

        for (SquareBubbleInfo data : bubbleDataList) {
            drawBubble(bmLayer, data);
        }
        hasDrawnLayer = true;
    }

    private void drawBubble(final BmLayer layer, final SquareBubbleInfo info) {
        SquareBubbleFactory.getInstance().create(layer, info).draw();
    }

    public void showLayer() {
        // With no data this returns early: nothing is drawn and no show event is logged.
        if (bubbleDataList.isEmpty()) {
            return;
        }
        if (!hasDrawnLayer) {
            drawLayer();
        }
        if (bmLayer != null && MapViewFactory.getInstance().getMapView().getBmlayers().contains(bmLayer)) {
            bmLayer.show(true);
            bmLayer.commitUpdate();
        }
        // The show event is logged whenever data exists, even if the layer is not attached to the
        // map view.
        SchoolLogger.getInstance().logBubbleBaseMapShow("square");
    }

    public void hideLayer() {
        if (bmLayer != null && MapViewFactory.getInstance().getMapView().getBmlayers().contains(bmLayer)) {
            bmLayer.show(false);
            bmLayer.commitUpdate();
        }
    }

    public void removeLayer() {
        // The reset happens only when the layer is attached. If it is not attached, bmLayer and
        // hasDrawnLayer stay as they are.
        if (bmLayer != null && MapViewFactory.getInstance().getMapView().getBmlayers().contains(bmLayer)) {
            MapViewFactory.getInstance().getMapView().removeBmLayer(bmLayer);
            bmLayer = null;
            hasDrawnLayer = false;
        }
    }
}
