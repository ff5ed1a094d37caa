package map.android.baidu.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.mystique.view.MystiqueView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.map.BaiduMapSurfaceView;

import java.time.Duration;
import java.util.List;

import map.android.baidu.school.map.SchoolAreaOverlay;
import map.android.baidu.school.map.SchoolDynamicOverlay;
import map.android.baidu.school.widget.ThreeStatusScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Hosted;
import standin.server.StandInServer;

/** The campus map's home page, opened from the component's start as the host opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private BaseTask task;

    private View open(String uid) throws Exception {
        task = Hosted.start();
        Hosted.dispatch("map.android.baidu.school", "mainpage", "{\"uid\":\"" + uid + "\"}");
        return task.getWindow().getDecorView();
    }

    /** The data requests the campus server got (images aside), oldest first. */
    private static List<String> asked() {
        List<String> asked = new java.util.ArrayList<>(StandInServer.requests());
        asked.removeIf(request -> request.startsWith("/schoolmap/icon/"));
        return asked;
    }

    private static List<String> texts(View root, String id) {
        return Hosted.texts(Hosted.find(root, id));
    }

    /** Names of the school POI markers the page drew on the map. */
    private static String markers() throws Exception {
        BaiduMapSurfaceView map = MapViewFactory.getInstance().getMapView();
        JSONArray items = new JSONObject(map.getOverlay(SchoolDynamicOverlay.class).getData()).getJSONArray("usermap_data");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            names.append(i == 0 ? "" : ",").append(items.getJSONObject(i).getString("name"));
        }
        return names.toString();
    }

    private void click(View root, String id) throws Exception {
        assertTrue(Hosted.find(root, id).performClick());
        Hosted.settle();
    }

    /** Clicks the child at index of the tab row with the id. */
    private void clickTab(View root, String rowId, int index) throws Exception {
        ViewGroup row = (ViewGroup) ((ViewGroup) Hosted.find(root, rowId)).getChildAt(0);
        assertTrue(row.getChildAt(index).performClick());
        Hosted.settle();
    }

    /** A finger down on view at y, moved to toY and lifted. */
    private static void drag(View view, int y, int toY) {
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 10, android.view.MotionEvent.ACTION_MOVE,
                    100, y + (toY - y) * step / 10f, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 120, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static void runAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void opensTheCampusMapAndReloadsAfterAFailure() throws Exception {
        View root = open("starlake01");

        assertTrue(asked().get(0).startsWith("/schoolmap/getmaininfo?"));
        assertTrue(asked().get(0).contains("uid=starlake01"));
        assertEquals(List.of("星湖大学"), texts(root, "title_container"));
        assertEquals(List.of("美食", "学习", "生活", "出行", "广场"), texts(root, "first_tab_container"));
        assertEquals(List.of("全部", "食堂", "咖啡"), texts(root, "second_tab_container"));
        List<String> cards = texts(root, "horizontalCardContainer");
        assertTrue(cards.toString(), cards.containsAll(List.of("第一食堂", "172m", "人均12元", "详情", "路线", "分享", "收藏")));
        assertEquals(View.VISIBLE, Hosted.find(root, "btn_search").getVisibility());
        assertEquals(List.of("报错", "全景", "更多"), texts(root, "right_bar_container"));
        // the POIs of the tab are markers, the school's outline an area, and the rest of the map is masked
        assertEquals("第一食堂,第二食堂,湖畔咖啡", markers());
        BaiduMapSurfaceView map = MapViewFactory.getInstance().getMapView();
        JSONObject area = new JSONObject(map.getOverlay(SchoolAreaOverlay.class).getData());
        assertEquals(1, area.getJSONArray("dataset").length());
        assertNotEquals(0, map.getController().getFullscreenMaskColor());
        assertEquals(-70, map.getMapStatus().overlooking, 0);

        root = open("nowhere");
        assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("加载失败，请稍后重试", "重新加载"), texts(root, "load_fail_container"));
        click(Hosted.find(root, "load_fail_container"), "btn_reload");
        assertEquals(2, asked().size());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void switchesFirstAndSecondLevelTabs() throws Exception {
        View root = open("starlake01");

        clickTab(root, "first_tab_container", 2);
        assertTrue(asked().get(1).startsWith("/schoolmap/gettabinfo?"));
        assertTrue(asked().get(1).contains("tab=life"));
        assertEquals(List.of("全部", "打印"), texts(root, "second_tab_container"));
        assertTrue(texts(root, "horizontalCardContainer").containsAll(List.of("文印中心", "校园超市")));
        assertEquals("文印中心,校园超市", markers());

        clickTab(root, "first_tab_container", 0);
        clickTab(root, "first_tab_container", 2);
        assertEquals("the tabs seen before come from the tab cache", 2, asked().size());

        clickTab(root, "second_tab_container", 1);
        assertEquals(2, asked().size());
        assertEquals("文印中心", markers());
        assertEquals(1, ((ViewGroup) Hosted.find(root, "horizontal_recyclerView")).getChildCount());
    }

    @Test
    public void switchesBetweenListAndMapAndMovesTheSheet() throws Exception {
        View root = open("starlake01");
        ThreeStatusScrollView sheet = (ThreeStatusScrollView) Hosted.find(root, "threeStatusScrollView");

        click(root, "btnLookupModeList");
        runAnimations();
        assertEquals(View.VISIBLE, Hosted.find(root, "listModeContainer").getVisibility());
        assertEquals(View.GONE, Hosted.find(root, "mapModeContainer").getVisibility());
        assertEquals(PageScrollStatus.TOP, sheet.getStatus());
        assertTrue(texts(root, "recyclerView").containsAll(List.of("第一食堂", "第二食堂")));

        click(Hosted.find(root, "listModeContainer"), "indicator_container");
        assertEquals(PageScrollStatus.MID, sheet.getStatus());

        runAnimations();
        drag(sheet, sheet.getHeight() - 20, sheet.getHeight() + 200);
        runAnimations();
        assertEquals(View.VISIBLE, Hosted.find(root, "mapModeContainer").getVisibility());
        assertEquals(View.GONE, Hosted.find(root, "listModeContainer").getVisibility());

        click(root, "btnLookupModeList");
        runAnimations();
        click(root, "btnLookupModeMap");
        runAnimations();
        assertEquals(View.VISIBLE, Hosted.find(root, "mapModeContainer").getVisibility());
    }

    @Test
    public void showsServerDrivenCardsThroughTheTemplateEngine() throws Exception {
        View root = open("starlake01");

        clickTab(root, "first_tab_container", 1);
        ViewGroup strip = (ViewGroup) Hosted.find(root, "horizontal_recyclerView");
        View card = strip.getChildAt(0);
        ViewGroup engineCard = (ViewGroup) Hosted.find(card, "horizontal_card_container");
        assertTrue(engineCard.getChildAt(0).getClass().getName(), engineCard.getChildAt(0) instanceof MystiqueView);
        assertEquals(List.of("图书馆", "图书馆 · 77m"), Hosted.texts(engineCard));
        assertEquals(View.GONE, Hosted.find(card, "loading_container").getVisibility());
        assertEquals(View.VISIBLE, Hosted.find(card, "bottom_bar").getVisibility());
    }

    /** A page of the host's below the campus map. */
    public static class HostPage extends BasePage {
    }

    @Test
    public void backLeavesThroughThePageStack() throws Exception {
        task = Hosted.start();
        task.navigateTo(HostPage.class, null, false);
        Hosted.dispatch("map.android.baidu.school", "mainpage", "{\"uid\":\"greenhill02\",\"clearwebpage\":\"0\"}");
        assertEquals("HomePage", task.getTopPage().getClass().getSimpleName());
        assertNotNull(MapViewFactory.getInstance().getMapView().getOverlay(SchoolDynamicOverlay.class));

        task.onBackPressed();
        Hosted.settle();

        assertSame(HostPage.class, task.getTopPage().getClass());
        assertEquals(null, MapViewFactory.getInstance().getMapView().getOverlay(SchoolDynamicOverlay.class));
        assertTrue(BaiduMapItemizedOverlay.getInstance().getItems().isEmpty());
    }
}
