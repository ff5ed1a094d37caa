package map.android.baidu.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidumaps.mystique.view.MystiqueView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.map.BaiduMapSurfaceView;

import java.util.List;

import map.android.baidu.school.adapter.BottomCardAdapter;
import map.android.baidu.school.adapter.HorizontalCardAdapter;
import map.android.baidu.school.map.SchoolAreaOverlay;
import map.android.baidu.school.map.SchoolDynamicOverlay;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.widget.ThreeStatusScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Hosted;

/** The campus map's home page, opened from the component's start as the host opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void opensTheCampusMapAndReloadsAfterAFailure() throws Exception {
        CampusPage page = CampusPage.open("starlake01");

        assertTrue(CampusPage.asked().get(0).startsWith("/schoolmap/getmaininfo?"));
        assertTrue(CampusPage.asked().get(0).contains("uid=starlake01"));
        assertEquals(List.of("星湖大学"), page.texts("title_container"));
        assertEquals(List.of("美食", "学习", "生活", "出行", "广场"), page.texts("first_tab_container"));
        assertEquals(List.of("全部", "食堂", "咖啡"), page.texts("second_tab_container"));
        List<String> cards = page.texts("horizontalCardContainer");
        assertTrue(cards.toString(), cards.containsAll(List.of("第一食堂", "172m", "人均12元", "详情", "路线", "分享", "收藏")));
        assertEquals(View.VISIBLE, page.find("btn_search").getVisibility());
        assertEquals(List.of("报错", "全景", "更多"), page.texts("right_bar_container"));
        // the POIs of the tab are markers, the school's outline an area, and the rest of the map is masked
        assertEquals("第一食堂,第二食堂,湖畔咖啡", CampusPage.markerNames());
        BaiduMapSurfaceView map = MapViewFactory.getInstance().getMapView();
        JSONObject area = new JSONObject(map.getOverlay(SchoolAreaOverlay.class).getData());
        assertEquals(1, area.getJSONArray("dataset").length());
        assertNotEquals(0, map.getController().getFullscreenMaskColor());
        assertEquals(-70, map.getMapStatus().overlooking, 0);

        page = CampusPage.open("nowhere");
        assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // the page opens in map mode, where the card bar is hidden: the list mode shows the reload
        assertEquals(List.of(), page.texts("load_fail_container"));
        page.click("btnLookupModeList");
        assertEquals(List.of("加载失败，请稍后重试", "重新加载"), page.texts("load_fail_container"));
        CampusPage.click(Hosted.find(page.find("load_fail_container"), "btn_reload"));
        assertEquals(2, CampusPage.asked().size());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void switchesFirstAndSecondLevelTabs() throws Exception {
        CampusPage page = CampusPage.open("starlake01");

        page.clickTab("first_tab_container", 2);
        assertTrue(CampusPage.asked().get(1).startsWith("/schoolmap/gettabinfo?"));
        assertTrue(CampusPage.asked().get(1).contains("tab=life"));
        assertEquals(List.of("全部", "打印"), page.texts("second_tab_container"));
        assertTrue(page.texts("horizontalCardContainer").containsAll(List.of("文印中心", "校园超市")));
        assertEquals("文印中心,校园超市", CampusPage.markerNames());

        page.clickTab("first_tab_container", 0);
        page.clickTab("first_tab_container", 2);
        assertEquals("the tabs seen before come from the tab cache", 2, CampusPage.asked().size());

        page.clickTab("second_tab_container", 1);
        assertEquals(2, CampusPage.asked().size());
        assertEquals("文印中心", CampusPage.markerNames());
        assertEquals(1, ((ViewGroup) page.find("horizontal_recyclerView")).getChildCount());
    }

    @Test
    public void switchesBetweenListAndMapAndMovesTheSheet() throws Exception {
        CampusPage page = CampusPage.open("starlake01");
        ThreeStatusScrollView sheet = (ThreeStatusScrollView) page.find("threeStatusScrollView");

        page.click("btnLookupModeList");
        CampusPage.wait(2);
        assertEquals(View.VISIBLE, page.find("listModeContainer").getVisibility());
        assertEquals(View.GONE, page.find("mapModeContainer").getVisibility());
        assertEquals(PageScrollStatus.TOP, sheet.getStatus());
        assertTrue(page.texts("recyclerView").containsAll(List.of("第一食堂", "第二食堂")));

        CampusPage.click(Hosted.find(page.find("listModeContainer"), "indicator_container"));
        assertEquals(PageScrollStatus.MID, sheet.getStatus());

        CampusPage.wait(2);
        CampusPage.drag(sheet, sheet.getHeight() - 20, sheet.getHeight() + 200);
        CampusPage.wait(2);
        assertEquals(View.VISIBLE, page.find("mapModeContainer").getVisibility());
        assertEquals(View.GONE, page.find("listModeContainer").getVisibility());

        page.click("btnLookupModeList");
        CampusPage.wait(2);
        page.click("btnLookupModeMap");
        CampusPage.wait(2);
        assertEquals(View.VISIBLE, page.find("mapModeContainer").getVisibility());
    }

    @Test
    public void showsServerDrivenCardsThroughTheTemplateEngine() throws Exception {
        CampusPage page = CampusPage.open("starlake01");

        page.clickTab("first_tab_container", 1);
        ViewGroup strip = (ViewGroup) page.find("horizontal_recyclerView");
        View card = strip.getChildAt(0);
        ViewGroup engineCard = (ViewGroup) Hosted.find(card, "horizontal_card_container");
        assertTrue(engineCard.getChildAt(0).getClass().getName(), engineCard.getChildAt(0) instanceof MystiqueView);
        assertEquals(List.of("图书馆", "图书馆 · 77m", "查看详情"), Hosted.texts(engineCard));
        assertEquals(View.GONE, Hosted.find(card, "loading_container").getVisibility());
        assertEquals(View.VISIBLE, Hosted.find(card, "bottom_bar").getVisibility());
    }

    @Test
    public void aReusedCardShowsTheBusLinesOfAPoiWithoutAReasonAndNoEarlierAmbassador() throws Exception {
        CampusPage page = CampusPage.open("starlake01");
        RecyclerView strip = (RecyclerView) page.find("horizontal_recyclerView");
        List<SinglePoiCardModel> pois = List.of(
                new SinglePoiCardModel(new JSONObject("{'uid':'a','name':'咖啡','ambassador_reco':{'type':'recommend','reason':'大使推荐'}}")),
                new SinglePoiCardModel(new JSONObject("{'uid':'b','name':'西门','ambassador_reco':{},'bl_infos':[{'addr':'12路'}]}")));
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : List.of(new HorizontalCardAdapter(pois), new BottomCardAdapter(pois))) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            assertTrue(Hosted.texts(holder.itemView).contains("大使推荐"));
            adapter.bindViewHolder(holder, 1);
            List<String> card = Hosted.texts(holder.itemView);
            assertTrue(card.toString(), card.containsAll(List.of("西门", "12路")));
            assertFalse(card.toString(), card.contains("大使推荐"));
        }
    }

    /** A page of the host's below the campus map. */
    public static class HostPage extends BasePage {
    }

    @Test
    public void backLeavesThroughThePageStack() throws Exception {
        BaseTask task = Hosted.start();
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
