/*
 * Places one marker per TaskRegionBean on the shared BaiduMapItemizedOverlay singleton. It
 * remembers the items it added so that clearItems can remove exactly those and leave other items
 * on the shared overlay alone. A region with no icon gets no marker. The map view is refreshed
 * after each added marker and once after clearing.
 */
package map.android.baidu.lutao.home;

import android.graphics.drawable.Drawable;

import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.bean.TaskRegionBean;
import map.android.baidu.lutao.utils.IconUtils;

public class MarkerOverlay {

    private final List<OverlayItem> overlayItems = new ArrayList<>();

    private void addOverlay(TaskRegionBean taskRegionBean) {
        // A region that IconUtils gives no icon is skipped entirely and is not tracked.
        OverlayItem markItem = createOverlayItem(taskRegionBean);
        if (markItem == null) {
            return;
        }
        overlayItems.add(markItem);
        BaiduMapItemizedOverlay.getInstance().addItem(markItem);
        BaiduMapItemizedOverlay.getInstance().show();
        // The refresh runs for every marker, so adding n regions refreshes the map n times.
        MapViewFactory.getInstance().getMapView().refresh(BaiduMapItemizedOverlay.getInstance());
    }

    private OverlayItem createOverlayItem(TaskRegionBean taskRegionBean) {
        Drawable icon = IconUtils.getIcon(taskRegionBean);
        //如果图片为空，不加载Marker标签
        if (icon == null) {
            return null;
        }
        // The location's Y is passed as the first GeoPoint argument and X as the second.
        OverlayItem item = new OverlayItem(new GeoPoint(taskRegionBean.getLocation().getDoubleY(),
                taskRegionBean.getLocation().getDoubleX()),
                "",
                "");
        item.setAnchor(2);
        item.setMarker(icon);
        item.setScale(0.1f);  //定义了Marker由小变大效果中初始缩放比例
        item.setAnimateEffect(OverlayItem.AnimEffect.GROWTH_FADE_IN);
        // The marker grows from zero size and fades in over 300 ms.
        item.setAnimateStartSize(0, 0);
        item.setAnimateDuration(300);
        item.setDrawFullscreenMask(1);
        return item;
    }

    public void showItems(List<TaskRegionBean> taskRegionBeanList) {
        // A null or empty list adds nothing, and earlier markers stay in place.
        if (taskRegionBeanList == null || taskRegionBeanList.size() == 0) return;
        for (TaskRegionBean taskRegionBean : taskRegionBeanList) {
            addOverlay(taskRegionBean);
        }
    }

    public void clearItems() {
        // Only the tracked items are removed. The list is emptied afterwards, so a second call
        // does nothing.
        if (overlayItems.size() == 0) return;
        for (OverlayItem overlayItem : overlayItems) {
            BaiduMapItemizedOverlay.getInstance().removeItem(overlayItem);
        }
        MapViewFactory.getInstance().getMapView().refresh(BaiduMapItemizedOverlay.getInstance());
        overlayItems.clear();
    }


}
