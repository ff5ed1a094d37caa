/*
 * Keeps at most one red marker on the shared itemized overlay. updateBubble removes the previous
 * marker, builds a new one at the given point, adds it and refreshes the map view. hideRedBubble
 * removes the marker and clears the reference.
 */
package map.android.baidu.school.map;

import android.graphics.drawable.Drawable;

import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.OverlayItem;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;

public class DrawMarkerManager {
    /**
     * Returns null when the red marker drawable can't be loaded. Otherwise returns an item that
     * grows and fades in from zero size over a duration of 300.
     */
    public OverlayItem createBubble(final Point point) {
        Drawable marker = BaseComAPIManage.getInstance().getDrawable2(R.drawable.red_marker);
        if (marker == null) {
            return null;
        }
        // GeoPoint receives the point's y value first and its x value second.
        OverlayItem redPointItem = new OverlayItem(new GeoPoint(point.getDoubleY(), point.getDoubleX()), "", "");
        redPointItem.setAnchor(2);
        redPointItem.setMarker(marker);
        redPointItem.setAnimateEffect(OverlayItem.AnimEffect.GROWTH_FADE_IN);
        redPointItem.setAnimateStartSize(0, 0);
        redPointItem.setAnimateDuration(300);
        redPointItem.setDrawFullscreenMask(1);
        return redPointItem;
    }

    /**
     * The marker currently on the overlay, or null when none is shown. Only updateBubble and
     * hideRedBubble change it.
     */
    private OverlayItem redPointItem;

    public void updateBubble(Point point) {
        // Passing false skips the refresh here, because this method refreshes once after adding
        // the new marker.
        hideRedBubble(false);

        redPointItem = createBubble(point);
        BaiduMapItemizedOverlay.getInstance().removeItem(redPointItem);
        BaiduMapItemizedOverlay.getInstance().addItem(redPointItem);
        BaiduMapItemizedOverlay.getInstance().show();
        MapViewFactory.getInstance().getMapView().refresh(BaiduMapItemizedOverlay.getInstance());
    }

    public void hideRedBubble(boolean isEnd) {
        if (redPointItem != null) {
            BaiduMapItemizedOverlay.getInstance().removeItem(redPointItem);
            // Only the final hide refreshes the map view. When called from updateBubble the
            // refresh happens after the new item is added.
            if (isEnd) {
                MapViewFactory.getInstance().getMapView().refresh(BaiduMapItemizedOverlay.getInstance());
            }
        }
        redPointItem = null;
    }
}
