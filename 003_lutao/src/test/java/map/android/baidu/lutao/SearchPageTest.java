package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.LocData;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.bmsdk.BmDrawItem;
import com.baidu.platform.comapi.bmsdk.BmLayer;

import java.util.List;

import map.android.baidu.lutao.bean.route.RouteBean;
import map.android.baidu.lutao.bean.route.RouteNavigator;
import map.android.baidu.lutao.page.CameraCheckPage;
import map.android.baidu.lutao.page.SearchPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    /** Opens the home page and, once its data has come, the search page. */
    static BaseTask openSearch() throws Exception {
        BaseTask task = LutaoHost.openLoaded();
        LutaoHost.click(task, "ll_search");
        assertTrue(LutaoHost.top(task) instanceof SearchPage);
        return task;
    }

    /** A location fix at (lng, lat), handed to the host's location stand-in in map units. */
    static void locate(double lng, double lat) {
        Point mc = LutaoHost.mc(lng, lat);
        LocData fix = new LocData();
        fix.longitude = mc.getDoubleX();
        fix.latitude = mc.getDoubleY();
        fix.accuracy = 5;
        ComAPIManager.getComAPIManager().getLocationApi().setLocation(fix);
    }

    @Test
    public void suggestionsThenARouteInTheChosenModeWithItsReward() throws Exception {
        BaseTask task = openSearch();
        assertTrue(MapTTSPlayer.getInstance().getSpokenTexts().contains("请输入您的目的地，为您规划行驶路线"));
        ((EditText) LutaoHost.view(task, "et_search")).setText("天");
        LutaoHost.click(task, "tv_search");
        LutaoHost.await(() -> !MapViewFactory.getInstance().getMapView().getBmlayers().isEmpty());
        BmLayer layer = MapViewFactory.getInstance().getMapView().getBmlayers().get(0);
        List<BmDrawItem> markers = layer.getDrawItems();
        assertEquals(2, markers.size());
        layer.getOnClickListener().onClick(markers.get(0));
        assertEquals(View.VISIBLE, LutaoHost.view(task, "rl_navigation_tip").getVisibility());
        assertEquals("天安门广场", ((TextView) LutaoHost.view(task, "tv_address")).getText().toString());

        locate(116.40, 39.91);
        LutaoHost.click(task, "tv_go_there");
        assertEquals(View.VISIBLE, LutaoHost.view(task, "ll_navigation_mode").getVisibility());
        LutaoHost.click(task, "ll_mode_drive");
        LutaoHost.await(() -> LutaoHost.view(task, "btn_collect").isEnabled()
                && LutaoHost.asked("route") == 1);
        assertTrue(MapTTSPlayer.getInstance().getSpokenTexts().contains("已为您规划驾车路线"));
        Object overlay = LutaoHost.field(LutaoHost.top(task), "overlay");
        String remark = ((map.android.baidu.lutao.bean.TaskInfo) ((map.android.baidu.lutao.home.MapOverlayManager) overlay).getSelected().payload).remark;
        LutaoHost.click(task, "btn_collect");
        assertTrue(LutaoHost.top(task) instanceof CameraCheckPage);
        RouteBean route = RouteNavigator.getInstance().getRoute();
        assertEquals(2, route.getSteps().size());
        // 205 m west, then 500 m south
        assertEquals(705, route.getDistance(), 10);
        assertEquals("driving", RouteNavigator.getInstance().getRequest().getRouteName());
        assertEquals(String.format("预计可获得%.2f元奖励", route.getDistance() * 0.0001), remark);
    }

    @Test
    public void theZoomButtonsZoomTheWayTheyAreNamed() throws Exception {
        BaseTask task = openSearch();
        float level = MapViewFactory.getInstance().getMapView().getMapStatus().level;
        LutaoHost.click(task, "ic_zoom_in");
        assertEquals(level + 1, MapViewFactory.getInstance().getMapView().getMapStatus().level, 0);
        LutaoHost.click(task, "ic_zoom_out");
        LutaoHost.click(task, "ic_zoom_out");
        assertEquals(level - 1, MapViewFactory.getInstance().getMapView().getMapStatus().level, 0);
    }
}
