package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.HashSet;
import java.util.Set;

import map.android.baidu.lutao.bean.link.Link;
import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.page.CustomerServicePage;
import map.android.baidu.lutao.page.LuTaoMainPage;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.platform.comapi.map.MapStatus;
import android.widget.EditText;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuTaoMainPageTest {

    @Test
    public void openSignsInAndShowsFiguresRegionsAndCities() throws Exception {
        BaseTask task = LutaoHost.open();
        assertTrue(LutaoHost.top(task) instanceof LuTaoMainPage);
        assertTrue(ComAPIManager.getComAPIManager().getAccountApi().isLogin());
        TextView mileage = (TextView) LutaoHost.view(task, "tv_mileage");
        LutaoHost.await(() -> mileage.getText().toString().startsWith("12.346km"));
        assertEquals("5.00元\n获得奖励", ((TextView) LutaoHost.view(task, "tv_reward")).getText().toString());
        assertEquals(View.GONE, LutaoHost.view(task, "rl_not_login").getVisibility());
        // the sign-in answers after the page has started: the start's requests go out once
        assertEquals(1, LutaoHost.asked("user/info"));
        assertEquals(1, LutaoHost.asked("task/list"));
        Set<String> markers = new HashSet<>();
        for (OverlayItem item : BaiduMapItemizedOverlay.getInstance().getItems()) {
            markers.add(Math.round(item.getPoint().getLongitude()) + "," + Math.round(item.getPoint().getLatitude()));
        }
        assertEquals(3, markers.size());
        assertEquals(3, BaiduMapItemizedOverlay.getInstance().getItems().size());
        LutaoHost.click(task, "tv_city_choose");
        assertEquals(View.VISIBLE, LutaoHost.view(task, "rl_search").getVisibility());
        assertEquals(2, ((RecyclerView) LutaoHost.view(task, "rv_search")).getAdapter().getItemCount());
    }

    @Test
    public void choosingACityFiltersMovesTheMapAndAsksAgain() throws Exception {
        BaseTask task = LutaoHost.open();
        LutaoHost.await(() -> LutaoHost.asked("task/list") > 0);
        long asked = LutaoHost.asked("task/list");
        LutaoHost.click(task, "tv_city_choose");
        RecyclerView cities = (RecyclerView) LutaoHost.view(task, "rv_search");
        ((EditText) LutaoHost.view(task, "et_search")).setText("上海");
        assertEquals(1, cities.getAdapter().getItemCount());
        LutaoHost.clickItem(cities, 0);
        assertEquals(View.GONE, LutaoHost.view(task, "rl_search").getVisibility());
        assertEquals("上海市", ((TextView) LutaoHost.view(task, "tv_city_choose")).getText().toString());
        MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertEquals(12f, status.level, 0);
        assertEquals(LutaoHost.mc(121.473, 31.230).getDoubleX(), status.centerPtX, 1);
        assertEquals(LutaoHost.mc(121.473, 31.230).getDoubleY(), status.centerPtY, 1);
        LutaoHost.await(() -> LutaoHost.asked("task/list") == asked + 1);
    }

    @Test
    public void zoomedInTheLinksInTheBoundAreFetchedOnceAndCachedByGrid() throws Exception {
        LutaoHost.open();
        LutaoHost.await(() -> LinkCacheManager.getInstance().getMapState() != null);
        // within one grid cell (116.41..116.42, 39.91..39.92), where links 900001 and 900002 start
        LutaoHost.moveMap(116.415, 39.915, 18);
        LutaoHost.await(() -> LinkCacheManager.getInstance().linksById.size() == 2);
        assertEquals(1, LutaoHost.asked("link/bound"));
        Link link = LinkCacheManager.getInstance().getLink(501);
        assertEquals(900001L, link.getLinkId());
        assertEquals(250, link.getSpeed());
        assertEquals(1.5f, link.getPrice(), 0.001);
        assertEquals(39.917, link.getStartPoint().getLatitude(), 1e-9);
        assertEquals(503, LinkCacheManager.getInstance().getLink(502).getSecondTaskId());
        LutaoHost.moveMap(116.415, 39.915, 18);
        assertEquals(1, LutaoHost.asked("link/bound"));
        assertEquals(2, LinkCacheManager.getInstance().getLinksInBound(ComAPIManager.getComAPIManager().getMapApi().getMapBound()).size());
        Object overlays = LutaoHost.field(map.android.baidu.lutao.home.HomeMapController.getInstance(), "routeOverlay");
        assertEquals(2, ((java.util.Map<?, ?>) LutaoHost.field(overlays, "lineOverlays")).size());
        // zoomed out below the config's level, nothing is fetched
        LutaoHost.moveMap(116.30, 39.96, 12);
        assertEquals(1, LutaoHost.asked("link/bound"));
    }

    @Test
    public void customerServiceAndTheWebPagesGoWhereTheyShould() throws Exception {
        BaseTask task = LutaoHost.open();
        LutaoHost.click(task, "ll_online_service");
        assertTrue(LutaoHost.top(task) instanceof CustomerServicePage);
        assertEquals("当前组件版本号：3.2.3-release", ((TextView) LutaoHost.view(task, "tv_version")).getText().toString());
        LutaoHost.click(task, "iv_back");
        assertTrue(LutaoHost.top(task) instanceof LuTaoMainPage);
        LutaoHost.click(task, "tv_mileage");
        LutaoHost.click(task, "tv_reward");
        List<ComRequest> requests = ComponentManager.getComponentManager().getHostRequests();
        assertEquals(2, requests.size());
        assertEquals("web_shell_page", requests.get(0).getParams().getTargetParameter());
        assertTrue(requests.get(0).getParams().getBaseParameters().get("webview_url").toString().contains("newUserCenterPage"));
        assertTrue(requests.get(1).getParams().getBaseParameters().get("webview_url").toString().contains("cash-records"));
    }
}
