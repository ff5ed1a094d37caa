package map.android.baidu.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.aime.AimeControl;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.bmsdk.BmLayer;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.controller.BottomBarController;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.util.SchoolMapConfig;
import map.android.baidu.school.widget.SchoolBraavosView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Hosted;

/**
 * The campus map's jobs after its home page opens: map taps, card buttons, route modes, title bar,
 * statistics and the AI hint, live bus, the square tab and the barrage.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusJobsTest {

    private static MapObj tap(String uid, String text, String clickAction, Point point) {
        MapObj obj = new MapObj();
        obj.strUid = uid;
        obj.strText = text;
        obj.clickAction = clickAction;
        obj.geoPt = point;
        return obj;
    }

    private static JSONObject marker(String name) throws Exception {
        for (JSONObject marker : CampusPage.markers()) {
            if (marker.getString("name").equals(name)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + name);
    }

    /** What the page last asked the host to open: its target and URL. */
    private static String opened() {
        ComRequest request = CampusPage.lastHostRequest();
        Object url = request.getParams().getBaseParameter("url");
        return request.getParams().getTargetParameter() + " " + (url != null ? url : request.getParams().getBaseParameter("webview_url"));
    }

    @Test
    public void mapTapsFocusMarkersOpenCardsAndBubbles() throws Exception {
        CampusPage page = CampusPage.open("starlake01");

        CampusPage.map().onClickedPoiObj(List.of(tap("sl_cafe1", "湖畔咖啡", null, null)));
        CampusPage.wait(2);
        MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertEquals(12960050, status.centerPtX, 0.5);
        assertEquals(4830450, status.centerPtY, 0.5);
        ViewGroup strip = (ViewGroup) page.find("horizontal_recyclerView");
        assertEquals(2, ((LinearLayoutManager) ((RecyclerView) strip).getLayoutManager()).findLastVisibleItemPosition());

        // the activity bubble of the cafe opens its page and closes
        assertTrue(marker("湖畔咖啡").has("usermap_bubble"));
        CampusPage.map().onClickedPoiObj(List.of(tap("sl_cafe1", "", "gotoActivity", null)));
        assertEquals("web_shell_page https://newclient.map.example/schoolmap/h5/activity?poi=sl_cafe1", opened());
        CampusPage.map().onClickedPoiObj(List.of(tap("sl_cafe1", "", "closeActivity", null)));
        assertFalse(marker("湖畔咖啡").has("usermap_bubble"));

        // a place of the base map gets the single card and the red marker
        CampusPage.map().onClickedMapObj(List.of(tap("base01", "星湖邮局", null, new Point(12960100, 4829600))));
        Hosted.settle();
        assertEquals(View.VISIBLE, page.find("smallCardContainer").getVisibility());
        assertEquals("星湖邮局", page.texts("smallCardContainer").get(0));
        assertEquals(1, BaiduMapItemizedOverlay.getInstance().getItems().size());
        assertEquals(12960100, BaiduMapItemizedOverlay.getInstance().getItems().get(0).getPoint().getLongitude(), 0);
        CampusPage.click(Hosted.find(page.find("smallCardContainer"), "cancel_btn"));
        assertEquals(View.GONE, page.find("smallCardContainer").getVisibility());
        assertTrue(BaiduMapItemizedOverlay.getInstance().getItems().isEmpty());

        // the compass levels the map
        CompassOverlay compass = (CompassOverlay) MapViewFactory.getInstance().getMapView().getOverlay(CompassOverlay.class);
        CampusPage.map().onClickedItem(0, null, compass.getLayerID());
        Hosted.settle();
        status = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertEquals(0, status.overlooking, 0);
        assertEquals(0, status.rotation);
        assertEquals(MapViewConfig.MapMode._2D, MapViewConfig.getInstance().getMapMode());
    }

    @Test
    public void cardButtonsOpenDetailRouteFavouriteAndShare() throws Exception {
        CampusPage page = CampusPage.open("starlake01");
        View card = ((ViewGroup) page.find("horizontal_recyclerView")).getChildAt(0);

        CampusPage.click(Hosted.find(card, "rl_detail"));
        assertEquals("open_api baidumap://map/place/detail?from=inner&show_type=detail_page&uid=sl_canteen1", opened());

        CampusPage.click(Hosted.find(card, "rl_route"));
        Point latLng = CoordinateUtil.bd09mcTobd09ll(12959800, 4829900);
        assertEquals("open_api baidumap://map/direction?destination=name:第一食堂|latlng:" + latLng.getDoubleY() + ","
                + latLng.getDoubleX() + "&mode=walking&src=baidu_map_school&destination_uid=sl_canteen1", opened());

        assertFalse(ComAPIManager.getComAPIManager().getAccountApi().isLogin());
        CampusPage.click(Hosted.find(card, "rl_fav"));
        assertTrue(ComAPIManager.getComAPIManager().getAccountApi().isLogin());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", ((TextView) Hosted.find(card, "tv_fav")).getText().toString());
        CampusPage.click(Hosted.find(card, "rl_fav"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", ((TextView) Hosted.find(card, "tv_fav")).getText().toString());

        CampusPage.click(Hosted.find(card, "rl_share"));
        Intent share = shadowOf(page.task).getNextStartedActivity();
        assertEquals("baidumaps.intent.action.SOCIAL_SHARE", share.getAction());
        assertEquals("https://share.map.example/place?uid=sl_canteen1", share.getStringExtra("url_weixin"));
        assertEquals("第一食堂", share.getStringExtra("title_weixin"));
    }

    @Test
    public void routeModeComesFromTheDistanceOrTheHostsSetting() throws Exception {
        CampusPage.open("greenhill02");
        SinglePoiCardModel far = new SinglePoiCardModel(new JSONObject("{'uid':'p1','name':'P','x':1337990000,'y':351020000,'distance':'1.2km'}"));
        SinglePoiCardModel unknown = new SinglePoiCardModel(new JSONObject("{'uid':'p2','name':'Q','x':1337990000,'y':351020000}"));
        System.setProperty("host.route", "1");
        try {
            new BottomBarController().gotoRoute(far);
            assertTrue(opened(), opened().contains("&mode=transit&"));
            new BottomBarController().gotoRoute(unknown);
            assertTrue(opened(), opened().contains("&mode=transit&"));
        } finally {
            System.clearProperty("host.route");
        }
    }

    @Test
    public void titleBarOpensSearchAndSchoolSwitch() throws Exception {
        CampusPage page = CampusPage.open("starlake01");

        page.click("search_layout");
        assertEquals("open_api baidumap://map/place/search?query=星湖大学&src=school", opened());
        page.click("title_container");
        assertEquals("web_shell_page https://newclient.map.example/schoolmap/h5/switch?from=starlake01", opened());
    }

    private static JSONObject event(String key) {
        return events(key).get(0);
    }

    /** The arguments of the events logged under key, oldest first; the workers may log them in any order. */
    private static java.util.List<JSONObject> events(String key) {
        java.util.List<JSONObject> args = new java.util.ArrayList<>();
        for (ControlLogStatistics.Event event : ControlLogStatistics.getInstance().getEvents()) {
            if (event.key.equals(key)) {
                args.add(event.args);
            }
        }
        if (args.isEmpty()) {
            throw new AssertionError("no event " + key + " in " + ControlLogStatistics.getInstance().getEvents().size());
        }
        return args;
    }

    @Test
    public void statisticsAndTheAiCampusHintReachTheHost() throws Exception {
        CampusPage page = CampusPage.open("starlake01");

        assertEquals("{\"ai_event\":{\"ai_campus\":\"starlake01\"}}", AimeControl.getInstance().getCollectInfo());
        assertEquals("starlake01", event("SchoolMap.MainPG.Show").getString("uid"));
        page.clickTab("first_tab_container", 1);
        assertEquals("学习", event("SchoolMap.FirstTab.Click").getString("type"));
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (JSONObject args : events("SchoolMap.DynamicCardShow")) {
            shown.add(args.getString("uid"));
        }
        assertTrue(shown.contains("sl_library"));
        CampusPage.click(withText(page.find("horizontal_card_container"), "查看详情"));
        assertEquals("sl_library", event("SchoolMap.DynamicCardClick").getString("uid"));
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void liveBusPanelsAndBubblesShowTheHostsAnswerAndRefresh() throws Exception {
        System.setProperty("host.clock", "08:02");
        try {
            CampusPage page = CampusPage.open("starlake01");
            page.clickTab("first_tab_container", 3);
            CampusPage.wait(1);

            // the bus stop's card asks the host for the lines at the stop
            ComRequest query = CampusPage.lastHostRequest();
            assertEquals("school_com", query.getParams().getTargetParameter());
            assertEquals("school_req_bsd", query.getParams().getBaseParameter("task"));
            assertEquals("sl_bus_east", query.getParams().getBaseParameter("station"));
            assertEquals(List.of("校园1路", "1站 · 2分钟", "开往西门", "12路", "等待首站发车", "开往火车站", "更多"),
                    Hosted.texts(page.find("bsd_layout_container")));
            JSONObject bubble = marker("星湖大学东门站").getJSONObject("usermap_bubble");
            assertEquals("1站 · 2分钟", bubble.getJSONArray("ui_control_array").getJSONObject(0).getString("text"));

            List<ComRequest> toHost = ComponentManager.getComponentManager().getHostRequests();
            int asked = toHost.size();
            System.setProperty("host.clock", "08:03");
            CampusPage.wait(16);
            assertEquals(asked + 1, toHost.size());
            assertEquals("即将到站", Hosted.texts(page.find("bsd_layout_container")).get(1));

            // its bubble leads to the bus route
            CampusPage.map().onClickedPoiObj(List.of(tap("sl_bus_east", "", "gotoRtbus", null)));
            assertEquals("open_api baidumap://map/broute?line_uid=line_campus1&station_uid=sl_bus_east", opened());

            // in list mode the stop's bubble shows the next bus of its card, asks the host again after 15 s, and closes
            page.click("btnLookupModeList");
            CampusPage.wait(2);
            bubble = marker("星湖大学东门站").getJSONObject("usermap_bubble");
            assertEquals("1站 · 2分钟", bubble.getJSONArray("ui_control_array").getJSONObject(0).getString("text"));
            System.setProperty("host.clock", "08:04");
            CampusPage.wait(16);
            query = CampusPage.lastHostRequest();
            assertEquals("school_req_rtbus", query.getParams().getBaseParameter("task"));
            assertEquals("sl_bus_east", query.getParams().getBaseParameter("station"));
            assertEquals("line_campus1", query.getParams().getBaseParameter("line"));
            bubble = marker("星湖大学东门站").getJSONObject("usermap_bubble");
            assertEquals("车已到站", bubble.getJSONArray("ui_control_array").getJSONObject(0).getString("text"));
            CampusPage.map().onClickedPoiObj(List.of(tap("sl_bus_east", "", "closeRtbus", null)));
            assertFalse(marker("星湖大学东门站").has("usermap_bubble"));

            // a gate asks for the stops near it, which join the map; a stop's card shows its lines
            page.clickTab("second_tab_container", 1);
            CampusPage.map().onClickedPoiObj(List.of(tap("sl_gate_east", "东门", null, null)));
            Hosted.settle();
            assertEquals("school_req_rtbl", CampusPage.lastHostRequest().getParams().getBaseParameter("task"));
            assertEquals("东门,星湖大学东门站,体育馆站", CampusPage.markerNames());
            CampusPage.map().onClickedPoiObj(List.of(tap("st_gym", "体育馆站", null, null)));
            Hosted.settle();
            List<String> stopCard = page.texts("smallCardContainer");
            assertTrue(stopCard.toString(), stopCard.containsAll(List.of("体育馆站", "公交站", "校园1路", "等待首站发车", "开往西门")));
        } finally {
            System.clearProperty("host.clock");
        }
    }

    @Test
    public void squareTabShowsItsSheetSubTabsAndPagesAndTalksWithThem() throws Exception {
        CampusPage page = CampusPage.open("starlake01");
        page.clickTab("first_tab_container", 4);
        View square = ((ViewGroup) page.find("squareContainer")).getChildAt(0);
        View tabs = Hosted.find(square, "template_container");

        assertEquals(View.VISIBLE, square.getVisibility());
        assertEquals(View.GONE, page.find("mapModeContainer").getVisibility());
        assertEquals(List.of("热门", "最新"), Hosted.texts(Hosted.find(tabs, "square_tab_container")));
        List<SchoolBraavosView> pages = Hosted.all(tabs, SchoolBraavosView.class);
        assertEquals(1, pages.size());
        assertEquals("https://newclient.map.example/schoolmap/h5/square?school_uid=starlake01", pages.get(0).getWebView().getLoaded().get(0));

        // the map's square bubbles open their pages
        BmLayer bubbles = null;
        for (BmLayer layer : MapViewFactory.getInstance().getMapView().getBmlayers()) {
            if (layer.getOnClickListener() != null) {
                bubbles = layer;
            }
        }
        assertEquals(3, bubbles.getDrawItems().size());
        bubbles.getOnClickListener().onClick(bubbles.findDrawItemByName("run01_" + "环湖夜跑".hashCode()));
        assertEquals("web_shell_page https://newclient.map.example/schoolmap/h5/event?id=run01", opened());

        // the sheet opens to the top: the page tells the square page how high it now is
        View sheet = Hosted.find(square, "scrollContent");
        CampusPage.drag((View) sheet.getParent(), sheet.getTop() + 100, 0);
        CampusPage.wait(1);
        assertEquals(0, sheet.getTop());
        assertEquals(0f, page.find("statusTitleBar").getAlpha(), 0);
        assertTrue(pages.get(0).getWebView().getLoaded().toString(), last(pages.get(0)).startsWith("javascript:refreshBtnPos("));

        // a second sub-tab gets its own page, told which tab it shows
        SchoolBraavosView hot = pages.get(0);
        CampusPage.click(((ViewGroup) Hosted.find(tabs, "square_tab_container")).getChildAt(1));
        SchoolBraavosView feed = Hosted.all(tabs, SchoolBraavosView.class).get(0);
        assertNotSame(hot, feed);
        assertEquals("https://newclient.map.example/schoolmap/h5/square?school_uid=starlake01", feed.getWebView().getLoaded().get(0));
        assertTrue(last(feed), last(feed).startsWith("javascript:changeTab('"));

        // the page's calls: the feed dialog (back closes it first), the gallery and the visible height
        CallbackContext confirm = new CallbackContext("1", feed.getWebView());
        feed.dispatchMessage("showFeedDialog", new JSONArray("[{'id':'f7','type':'report'}]"), confirm);
        assertEquals(List.of("举报", "取消"), List.of(((TextView) page.find("tvPositive")).getText().toString(),
                ((TextView) page.find("tvNegative")).getText().toString()));
        page.task.onBackPressed();
        assertEquals(null, page.find("tvPositive"));
        assertEquals("HomePage", page.task.getTopPage().getClass().getSimpleName());
        feed.dispatchMessage("showFeedDialog", new JSONArray("[{'id':'f7','type':'delete'}]"), confirm);
        assertEquals("删除", ((TextView) page.find("tvPositive")).getText().toString());
        page.click("tvPositive");
        assertEquals("{\"id\": \"f7\"}", confirm.getResult());

        feed.dispatchMessage("showGallery", new JSONArray("[{'select_index':1,'images':['/a.png','/b.png']}]"), null);
        assertEquals(View.VISIBLE, page.find("picturePreviewView").getVisibility());
        assertEquals(2, ((ViewGroup) page.find("dotContainer")).getChildCount());

        CallbackContext height = new CallbackContext("2", feed.getWebView());
        feed.dispatchMessage("schoolSquare", new JSONArray("[{'type':'getVisableHeight'}]"), height);
        assertTrue(String.valueOf(height.getResult()), (Integer) height.getResult() > 0);
    }

    @Test
    public void theSquaresGalleryShowsEachPictureAndOpensAgainOnFewer() throws Exception {
        CampusPage page = CampusPage.open("starlake01");
        page.clickTab("first_tab_container", 4);
        View square = ((ViewGroup) page.find("squareContainer")).getChildAt(0);
        SchoolBraavosView feed = Hosted.all(Hosted.find(square, "template_container"), SchoolBraavosView.class).get(0);
        ViewGroup pager = (ViewGroup) page.find("viewPager");

        feed.dispatchMessage("showGallery", new JSONArray("[{'select_index':1,'images':['/a.png','/a.png','/b.png']}]"), null);
        Hosted.settle();
        assertEquals(3, pager.getChildCount());
        feed.dispatchMessage("showGallery", new JSONArray("[{'select_index':0,'images':['/c.png']}]"), null);
        Hosted.settle();
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void aLinkOpensTheSquareOnItsSubTab() throws Exception {
        View root = Hosted.start().getWindow().getDecorView();
        Hosted.dispatch("map.android.baidu.school", "mainpage", "{\"uid\":\"starlake01\",\"tab\":\"square\",\"secondTab\":\"new\"}");
        View square = ((ViewGroup) Hosted.find(root, "squareContainer")).getChildAt(0);
        View tabs = Hosted.find(square, "template_container");

        assertEquals(View.VISIBLE, square.getVisibility());
        assertEquals(List.of("热门", "最新"), Hosted.texts(Hosted.find(tabs, "square_tab_container")));
        SchoolBraavosView feed = Hosted.all(tabs, SchoolBraavosView.class).get(0);
        CallbackContext tab = new CallbackContext("1", feed.getWebView());
        feed.dispatchMessage("schoolSquare", new JSONArray("[{'type':'currentTabInfo'}]"), tab);
        assertEquals("new", new JSONObject((String) tab.getResult()).getString("key"));
    }

    private static String last(SchoolBraavosView page) {
        List<String> loaded = page.getWebView().getLoaded();
        return loaded.get(loaded.size() - 1);
    }

    @Test
    public void barrageShowsWhenItsSwitchIsOnAndTheToggleFlipsIt() throws Exception {
        Hosted.start();
        SchoolMapConfig.getInstance().setBarrageSwitch(true);
        CampusPage page = CampusPage.open("starlake01");
        page.clickTab("first_tab_container", 4);
        SchoolBraavosView barrage = (SchoolBraavosView) page.find("square_barrage_container");
        assertEquals("https://newclient.map.example/schoolmap/h5/barrage?school_uid=starlake01", barrage.getWebView().getLoaded().get(0));
        assertEquals(View.GONE, barrage.getVisibility());

        barrage.dispatchMessage("ready", new JSONArray(), null);
        assertEquals(View.VISIBLE, barrage.getVisibility());
        assertEquals(View.VISIBLE, page.find("barrage_container").getVisibility());
        assertEquals(View.GONE, page.find("barrage_bubble_container").getVisibility());

        page.click("barrage_container");
        assertEquals(View.GONE, barrage.getVisibility());
        assertTrue(CampusPage.asked().get(CampusPage.asked().size() - 1).startsWith("/schoolmap/barragedata?school_uid=starlake01"));
        assertEquals(List.of("4"), page.texts("barrage_bubble_container"));

        page.task.onBackPressed();
        Hosted.settle();
        assertFalse("the switch is kept", SchoolMapConfig.getInstance().isBarrageSwitch());
        page = CampusPage.open("starlake01");
        page.clickTab("first_tab_container", 4);
        barrage = (SchoolBraavosView) page.find("square_barrage_container");
        barrage.dispatchMessage("ready", new JSONArray(), null);
        Hosted.settle();
        assertEquals(View.GONE, barrage.getVisibility());
        assertEquals(List.of("4"), page.texts("barrage_bubble_container"));

        page.click("barrage_container");
        assertEquals(View.VISIBLE, barrage.getVisibility());
        assertEquals(View.GONE, page.find("barrage_bubble_container").getVisibility());
    }
}
