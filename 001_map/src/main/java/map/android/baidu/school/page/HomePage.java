/*
 * Builds the campus map home screen: a title bar with first- and second-level tabs, a middle card,
 * a vertical card list and a horizontal card strip, all tied to POI markers and an area overlay on
 * the shared map view. onCreate snapshots the map's mode, rotation, overlook, traffic, gesture
 * flags and compass so onDestroyView can put them back. A fresh visit requests main info, which
 * fills firstTabModelList, mainData and the shared poiCardModelList. Tab clicks, list scrolls and
 * map clicks all change listSelectIndex and then refocus a marker and recenter the map through
 * SchoolOverlayManager. A back visit redraws from the cached fields instead of requesting again.
 */
package map.android.baidu.school.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.app.map.LayerSwitcher;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.nirvana.looper.LooperManager;
import com.baidu.mapframework.nirvana.looper.LooperTask;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.CompassOverlay;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.event.MapMoveEvent;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;
import map.android.baidu.school.event.IntHolder;
import map.android.baidu.school.adapter.BottomCardAdapter;
import map.android.baidu.school.adapter.HorizontalCardAdapter;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.controller.SchoolAimeControl;
import map.android.baidu.school.data.TabDataManager;
import map.android.baidu.school.data.TabState;
import map.android.baidu.school.map.DefaultMapViewListener;
import map.android.baidu.school.map.DrawMarkerManager;
import map.android.baidu.school.map.SchoolDynamicOverlay;
import map.android.baidu.school.map.SchoolMapShowStrategy;
import map.android.baidu.school.map.SchoolOverlayManager;
import map.android.baidu.school.model.FirstTabModel;
import map.android.baidu.school.model.HomeBaseInfo;
import map.android.baidu.school.model.HomeMainDataInfo;
import map.android.baidu.school.model.RightBarEntry;
import map.android.baidu.school.model.SecondTabModel;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.request.RequestGetMainInfo;
import map.android.baidu.school.request.RequestGetTabInfo;
import map.android.baidu.school.square.SquareComponent;
import map.android.baidu.school.util.MapMathHelper;
import map.android.baidu.school.util.RtBusHelper;
import map.android.baidu.school.util.SchoolAnimationUtil;
import map.android.baidu.school.util.UiModeHelper;
import map.android.baidu.school.util.UiModeHelper.UiMode;
import map.android.baidu.school.widget.BsdLayout;
import map.android.baidu.school.widget.HomeMiddleCard;
import map.android.baidu.school.widget.HomeTitleBar;
import map.android.baidu.school.widget.SingleCardLayout;
import map.android.baidu.school.widget.TopLinearSnapHelper;

import org.json.JSONObject;

public class HomePage extends HomeTemplatePage implements BMEventBus.OnEvent {

    /**
     * Bound only in initStatusTitleBar, which runs on the fresh-load path, so it stays null until
     * that path has run.
     */
    private HomeTitleBar homeTitleBar;
    /**
     * Set from the main info response and later patched per tab by TabDataManager.setTabAt; the
     * tab and card code index it by TabState's first index.
     */
    private List<FirstTabModel> firstTabModelList;
    /**
     * Key of the current first-level tab; the value "square" switches the page to the square
     * component instead of the bottom card (see isNormalTab).
     */
    private String tab;
    private String secondTab;
    /**
     * Holds the Base64-decoded jump target; onResume opens it on a fresh visit and empties it on a
     * back visit.
     */
    private String jumpUrl;
    private String uid;
    private boolean is3DMode;
    private boolean isShowCompass;
    private String oldCompassData;
    private String source;
    private String clearWebPage;
    /**
     * Set by any MapMoveEvent and consumed by the next onMapAnimationFinish, which logs the move
     * and updates the back-school entry only when it is set.
     */
    private boolean isUserMoveMap = false;
    /**
     * Cleared for one animation-finish pass by the back-school button, so the entry that button
     * just hid is not shown again right away; reset to true afterwards.
     */
    private boolean isShowBackSchoolEntry = true;
    /**
     * Baseline status for zoom/move logging, read when the page object is built and replaced after
     * each logged user move.
     */
    private MapStatus currentMapStatus = MapViewFactory.getInstance().getMapView().getCurrentMapStatus();
    private boolean isOpenTraffic;
    private boolean isOverlookGestureEnable;
    private boolean is3DGestureEnable;
    private MapViewConfig.MapMode oldMapMode;
    private int oldRotation;
    private double oldOverlooking;
    /**
     * Map object of the last tapped base-map POI; a back visit re-shows its bubble and center.
     * Cleared by background taps and by closing the single card.
     */
    private MapObj clickMapObj;
    private HomeMainDataInfo.Data mainData;

    private BottomCardAdapter cardAdapter;
    /**
     * Index of the selected card in poiCardModelList, shared by both lists and the marker focus;
     * can become -1 when the vertical list has no children.
     */
    private int listSelectIndex = 0;
    /**
     * Last index the vertical list was scrolled to in list mode, used to pick the scroll target
     * direction.
     */
    private int lastListSelectIndex = listSelectIndex;
    /**
     * Page of the horizontal strip last handled at idle; -1 forces the next idle page to be
     * handled even if unchanged.
     */
    private int horizontalScrollIndex = -1;
    /**
     * Shared by both adapters and only ever mutated in place (clear/addAll in updateBottomCard);
     * replacing the instance would leave the adapters showing a stale list.
     */
    private final List<SinglePoiCardModel> poiCardModelList = new ArrayList<>();
    private HorizontalCardAdapter horizontalCardAdapter;
    private RecyclerView horizontalRecyclerView;

    private RecyclerView recyclerView;
    private HomeMiddleCard middleCard;

    private final SchoolMapShowStrategy schoolMapShowStrategy = new SchoolMapShowStrategy();
    private SchoolOverlayManager schoolAreaOverlayManager;

    private final DrawMarkerManager drawMarkerManager = new DrawMarkerManager();
    private boolean isMystiqueView;

    /**
     * Ordered, duplicate-free list of listeners notified after main-info and tab requests.
     */
    private final List<SchoolCallback> schoolCallbackList = new LinkedList<>();
    private boolean isShowBottomBar;
    private final SquareComponent squareComponent = new SquareComponent(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Map state is read after super.onCreate and before anything on this page changes it, so
        // the saved values are the caller's state.
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments are read only on a first visit; on a back visit the fields keep whatever they
        // held before.
        if (!isNavigateBack() && null != bundle && bundle.containsKey("uid")) {
            uid = bundle.getString("uid");
            tab = bundle.getString("tab");
            secondTab = bundle.getString("secondTab", "");
            source = bundle.getString("src_from");
            clearWebPage = bundle.getString("clearwebpage");
            String tempStr = bundle.getString("jumpUrl");
            if (!TextUtils.isEmpty(tempStr)) {
                // URL_SAFE with NO_WRAP expects the '-' and '_' alphabet and no line breaks; an
                // argument that is not valid Base64 makes decode throw.
                jumpUrl = new String(Base64.decode(tempStr, Base64.URL_SAFE | Base64.NO_WRAP));
            } else {
                jumpUrl = "";
            }
        }

        if (!TextUtils.isEmpty(uid)) {
            // Only a non-empty uid is passed on.
            SchoolAimeControl.setAiCampus(uid);
        }
        cacheOldCompassData();
        MapStatus mapStatus = ComAPIManager.getComAPIManager().getMapApi().getMapStatus();
        oldRotation = mapStatus.rotation;
        oldOverlooking = mapStatus.overlooking;

        isOpenTraffic = MapViewConfig.getInstance().isTraffic();
        // Gesture flags are saved before both are forced on below, so resetMap3DMode can restore
        // the caller's settings.
        isOverlookGestureEnable = MapViewFactory.getInstance().getMapView().getController().isOverlookGestureEnable();
        is3DGestureEnable = MapViewFactory.getInstance().getMapView().getController().is3DGestureEnable();
        oldMapMode = MapViewConfig.getInstance().getMapMode();

        MapViewFactory.getInstance().getMapView().getController().setOverlookGestureEnable(true);
        MapViewFactory.getInstance().getMapView().getController().set3DGestureEnable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The square component is attached only on a first visit; a back visit reuses the
        // component already in the view tree.
        addComponent(view);
        return view;
    }

    private void addComponent(View view) {
        if (!isNavigateBack()) {
            getUIComponentManager().addUIComponent((ViewGroup) view.findViewById(R.id.squareContainer), squareComponent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered first in onDestroyView, so map-move and IntHolder
        // events reach the page only while its view exists.
        BMEventBus.getInstance().regist(this, Module.UNFINISHED_MODULE, MapMoveEvent.class,
                                        IntHolder.class);
        // Runs before either branch because both use the overlay manager to draw bounds, markers
        // and the mask.
        initSchoolAreaOverlayManager();
        // The cached-data redraw is used only when no jump target is pending; otherwise the page
        // reloads as on a first visit.
        if (isNavigateBack() && TextUtils.isEmpty(jumpUrl)) {
            // 显示后台保存的数据
            if (null != mainData && null != mainData.baseInfo) {
                // Redraws the area overlay first, then the POI markers and the bound they widen,
                // in the order requestMainInfo uses.
                updateSchoolMapBound(mainData.baseInfo);
            }

            updateShowSchoolPoiOverlay(poiCardModelList);
            updateMapBoundByPoi(poiCardModelList);

            if (null != clickMapObj) {
                updateMapNormalMarker(clickMapObj); //只更新气泡文字，不更改其他moveCenterPoint
                moveMapCenterPoint(clickMapObj.geoPt.getDoubleX(), clickMapObj.geoPt.getDoubleY());
            } else {
                focusSelectSchoolPoiMarkerAndMoveMapCenterPoint();
            }
            // Square tabs show bubbles instead of the mask, matching what onRequestTabSuccess does
            // for non-normal tabs.
            if (schoolAreaOverlayManager != null) {
                if (isNormalTab(tab)) {
                    showLayerMask();
                } else {
                    schoolAreaOverlayManager.showSquareBubbles();
                    hideLayerMask();
                }

            }
            updateMap3DMode(is3DMode);

        } else {
            // Tab indices restart at 0 before the request so updateCardView reads the first tab
            // and its first sub-tab.
            TabState.getInstance().reset();
            initView();
            requestMainInfo(uid, tab);
            // UI mode 2 is the mode in which showBottomCard keeps the middle card opaque and
            // updateHorizontalRecyclerView shows and scrolls the strip.
            UiModeHelper.setUiMode(UiMode.MAP_MODE);
        }

        // Run on both paths because it installs this page's listener on the shared map controller,
        // replacing whatever was there before.
        initSingleCard();
    }

    public void registerCallback(SchoolCallback schoolCallback) {
        // Adding the same callback twice has no effect, so each listener is notified once per
        // result, in registration order.
        if (!schoolCallbackList.contains(schoolCallback)) {
            schoolCallbackList.add(schoolCallback);
        }
    }

    public void unRegisterCallback(SchoolCallback schoolCallback) {
        schoolCallbackList.remove(schoolCallback);
    }

    private void initView() {
        initStatusTitleBar();
        initMidCard();
        initBottomVerticalCard();
        initBottomHorizontalCard();
    }

    private void initBottomHorizontalCard() {
        FrameLayout container = (FrameLayout) getHorizontalCardContainer();
        // The layout is inflated with attachToRoot true, so clearing the container first keeps
        // repeated calls from stacking copies.
        container.removeAllViews();

        View contentView =
                BaseComAPIManage.getInstance().getInflater2().inflate(R.layout.layout_home_horizontal_card, container, true);

        horizontalRecyclerView = contentView.findViewById(R.id.horizontal_recyclerView);
        Activity activity = BaseComAPIManage.getInstance().getActivity();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(manager);
        // Created once and reused across view rebuilds; it reads the shared poiCardModelList
        // directly.
        if (horizontalCardAdapter == null) {
            horizontalCardAdapter = new HorizontalCardAdapter(poiCardModelList);
        }
        horizontalRecyclerView.setAdapter(horizontalCardAdapter);
        horizontalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs a slide when dragging starts; all selection handling waits until scrolling
                // settles to idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SchoolLogger.getInstance().logSlideList();
                }

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) horizontalRecyclerView.getLayoutManager();
                if (manager == null) {
                    return;
                }
                // Can be -1 if no card is fully visible; getPoiAt decides what that yields, and a
                // null result does nothing.
                int pos = manager.findFirstCompletelyVisibleItemPosition();
                final SinglePoiCardModel poi = TabDataManager.getInstance().getPoiAt(pos, poiCardModelList);
                // Skipping a page equal to horizontalScrollIndex keeps a settle on the same card
                // from re-requesting data and re-centering the map.
                if (poi != null && horizontalScrollIndex != pos) {
                    showHorizontalCardBsdLayoutIfBus(pos, poi);

                    boolean isOpenRtbl = handleFocusDoor(poi);

                    updateSchoolPoiOverlayFocus(poi.uid);

                    // The map moves only when the POI is outside the visible area, using the
                    // door-specific move when a door request was issued. Coordinates are stored
                    // times 100, so x = 1234500 becomes 12345.0.
                    if (!checkInVisibleArea(poi.x / 100f, poi.y / 100f, middleCard.hasOperate())) {
                        if (isOpenRtbl) {
                            moveMapCenterPointDoor(poi.x / 100f, poi.y / 100f);
                        } else {
                            moveMapCenterPoint(poi.x / 100f, poi.y / 100f);
                        }
                    }
                    // The model's own index, not the strip position, becomes the shared selection
                    // so the vertical list and markers follow.
                    listSelectIndex = poi.getIndex();
                    horizontalScrollIndex = pos;
                    SchoolLogger.getInstance().logPoiBaseMapClick(poi.poiType);
                }
            }
        });

        // Snapping pages the strip one card at a time, so the fully visible item at idle is the
        // card the user stopped on.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(horizontalRecyclerView);
    }

    private void showHorizontalCardBsdLayoutIfBus(final int pos, final SinglePoiCardModel poi) {
        // Only cards tagged "公交站" load the extra layout; on success the model is updated and the
        // overlay redrawn without moving focus or the map.
        if ("公交站".equals(poi.showTag)) {
            MLog.e(BsdLayout.DEBUG, "showTargetBsdLayout:" + pos);
            horizontalCardAdapter.showTargetBsdLayout(poi.uid, new BsdLayout.IBsdDataCallBack() {
                @Override
                public void onSucces(final RtBusHelper.Bsd bsd) {
                    TabDataManager.getInstance().updateBsd(bsd, poi.uid, poiCardModelList);
                    if (null != schoolAreaOverlayManager) {
                        schoolAreaOverlayManager.updateOverlayOnly();
                    }
                }
            });
        }
    }

    private void initSingleCard() {
        // Replaces the map controller's listener, so map taps are routed here until another page
        // sets its own.
        MapViewFactory.getInstance().getMapView().getController().setMapViewListener(new DefaultMapViewListener() {
            @Override
            protected void onFavouritePoiClick(MapObj obj) {
                super.onFavouritePoiClick(obj);
                onClickMapNormalMarker(obj);
            }

            @Override
            protected void onPoiMarkerClick(MapObj obj) {
                super.onPoiMarkerClick(obj);
                onClickMapNormalMarker(obj);
            }

            @Override
            public void onClickedPoiObj(final List<MapObj> objList) {
                super.onClickedPoiObj(objList);

                // Any earlier red bubble is hidden before the tap is handled, even when the tap
                // hits nothing.
                drawMarkerManager.hideRedBubble(true);

                if (objList == null || objList.isEmpty()) {
                    return;
                }

                // Only the first object of a multi-object tap is handled, and only if it has a
                // uid.
                MapObj mapObj = objList.get(0);
                if (null != mapObj && !TextUtils.isEmpty(mapObj.strUid)) {
                    MLog.e("click", "close:" + mapObj.clickAction);
                    // Bubble buttons such as close or go-to actions are consumed here; gotoRtbus
                    // falls through to the POI lookup when it lacks a station or line uid.
                    if (handlePopClickAction(mapObj)) {
                        return;
                    }

                    List<SinglePoiCardModel> filterList = null;
                    if (schoolAreaOverlayManager != null) {
                        filterList = schoolAreaOverlayManager.getMergedPoiModeList();
                    }
                    // The lookup searches the overlay's merged marker list, so a tap on a marker
                    // not drawn by this page returns null and is ignored.
                    SinglePoiCardModel poi = TabDataManager.getInstance().findPoiByUid(mapObj.strUid, filterList);
                    if (poi == null) {
                        return;
                    }
                    boolean isOpenRtbl = false;
                    // A "门" POI triggers the async request and the door-specific center move; an
                    // "rtbl公交站" POI with styleId 71411 instead opens the single card and returns
                    // without moving focus or the map.
                    if ("门".equals(poi.showTag)) {
                        isOpenRtbl = handleFocusDoor(poi);

                    } else if ("rtbl公交站".equals(poi.showTag) && poi.styleId == SchoolDynamicOverlay.BUS_STATION_STYLE) {
                        updateSingleCard(poi);
                        SchoolLogger.getInstance().logPoiBaseMapClick("gate_bus");
                        return;
                    }
                    updateSchoolPoiOverlayFocus(poi.uid);

                    if (isOpenRtbl) {
                        moveMapCenterPointDoor(poi.x / 100f, poi.y / 100f);
                    } else {
                        moveMapCenterPoint(poi.x / 100f, poi.y / 100f);
                    }

                    // After a list marker tap any single card is closed, the home cards return and
                    // the page switches to map mode with the strip on the tapped POI.
                    listSelectIndex = poi.getIndex();
                    hideSingleCard();
                    showHomePage();
                    switchLookUpMapMode();
                    SchoolLogger.getInstance().logPoiBaseMapClick(poi.poiType);
                }
            }

            @Override
            public void onClickedBackground(int x, int y) {
                super.onClickedBackground(x, y);
                // Clearing clickMapObj stops a later back visit from restoring the tapped POI
                // bubble.
                clickMapObj = null;
                hideSingleCard();
                showHomePage();
                drawMarkerManager.hideRedBubble(true);
                resetSchoolOverlay();
                focusSelectSchoolPoiMarkerAndMoveMapCenterPoint();
            }

            @Override
            public void onMapAnimationFinish() {
                super.onMapAnimationFinish();

                // The mask is shown only on normal tabs and only when the strategy says so for the
                // current school bound.
                if (isNormalTab(tab) && schoolAreaOverlayManager != null) {
                    if (schoolMapShowStrategy.isShowMask(schoolAreaOverlayManager.getSchoolMapBound())) {
                        showLayerMask();
                    } else {
                        hideLayerMask();
                    }
                } else {
                    hideLayerMask();
                }

                if (isUserMoveMap && schoolAreaOverlayManager != null) {
                    isUserMoveMap = false;
                    String key = "";
                    MapStatus mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
                    // A level change is logged as zoom; otherwise a changed center x, y or z is
                    // logged as a move. When only rotation or overlook changed, key stays empty
                    // and is still passed to logEvent.
                    if (null != mapStatus && currentMapStatus != null) {
                        if (mapStatus.level != currentMapStatus.level) {
                            key = "SchoolMap.Mapzoom";
                        } else if (mapStatus.centerPtX != currentMapStatus.centerPtX
                                || mapStatus.centerPtY != currentMapStatus.centerPtY
                                || mapStatus.centerPtZ != currentMapStatus.centerPtZ) {
                            key = "SchoolMap.Mapmove";
                        }

                        SchoolLogger.getInstance().logEvent(key);
                        currentMapStatus = mapStatus;
                    }

                    // The back-school entry appears when the map center has left the bound that
                    // includes the POIs, unless the back-school button just moved the map.
                    if (isShowBackSchoolEntry
                            && schoolMapShowStrategy.isMapCenterOutSchoolArea(schoolAreaOverlayManager.getIncludePoiMapBound())) {
                        middleCard.showBackSchoolEntry();
                    } else {
                        middleCard.hideBackSchoolEntry();
                    }
                    isShowBackSchoolEntry = true;
                }
            }
        });
    }

    private void showHomePage() {

        // Normal tabs restore the bottom card; the square tab restores the square component. The
        // tab row is shown in both cases.
        if (isNormalTab(tab)) {
            showBottomCard();
        } else {
            squareComponent.show();
        }

        homeTitleBar.showTabLayout();
    }

    private void updateSingleCard(SinglePoiCardModel poi) {
        final SingleCardLayout cardLayout = (SingleCardLayout) BaseComAPIManage.getInstance().getInflater2()
                .inflate(R.layout.singlecard_bar_tag, null);
        cardLayout.setOnCancelBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSingleCard("0");
            }
        });

        // Unlike the base-map card below, this card is filled from the list model and its index.
        cardLayout.updateCardContent(poi, poi.getIndex());
        hideBottomCard();
        squareComponent.hide();
        homeTitleBar.hideTabLayout();

        showSingleCard(cardLayout);
        SchoolLogger.getInstance().logPoiCardShow("0");
    }

    private void onClickMapNormalMarker(MapObj mapObj) {
        // The clicked object is kept so a back visit can restore its bubble; the school marker
        // focus is dropped before the bubble is drawn.
        clickMapObj = mapObj;
        resetSchoolOverlay();
        updateMapNormalMarker(mapObj);
        moveMapCenterPoint(mapObj.geoPt.getDoubleX(), mapObj.geoPt.getDoubleY());
        updateBottomSingleCardOnClickNormalMarker(mapObj);
    }

    private boolean handleFocusDoor(final SinglePoiCardModel poi) {
        boolean isOpenRtbl = false;
        // Only POIs tagged "门" start a request. The method returns true as soon as the request is
        // sent; markers change later in onRtBl, and a failure leaves them as they are.
        if (poi != null && !TextUtils.isEmpty(poi.showTag) && "门".equals(poi.showTag)) {
            RtBusHelper.getInstance().reqRtbl(poi.x / 100f, poi.y / 100f, new RtBusHelper.RtblCallBack() {
                @Override
                public void onRtBl(RtBusHelper.Rtbls bsd) {
                    if (schoolAreaOverlayManager != null) {
                        schoolAreaOverlayManager.updateSchoolPoiMarkerByRtbls(poi, bsd);
                    }
                }

                @Override
                public void onFail() {

                }
            });
            isOpenRtbl = true;
        }
        return isOpenRtbl;
    }

    private boolean handlePopClickAction(MapObj mapObj) {
        // Close actions set a flag on the overlay manager and redraw, and they are consumed only
        // when that manager exists.
        if (TextUtils.equals(mapObj.clickAction, "closeRtbus") && schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.setCloseRtBusFlag(true);
            schoolAreaOverlayManager.updateOverlayOnly();
            return true;
        } else if (TextUtils.equals(mapObj.clickAction, "closeActivity") && schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.setCloseActivityFlag(true);
            schoolAreaOverlayManager.updateOverlayOnly();
            return true;
        } else if (TextUtils.equals(mapObj.clickAction, "gotoRtbus")) {
            JSONObject obj = schoolAreaOverlayManager.getTargetStationLineInfo();
            if (obj != null) {
                String stationUid = obj.optString("stationUid");
                String lineUid = obj.optString("lineUid");
                // Both uids must be non-empty; the route page is then opened with line_uid and
                // station_uid as query parameters.
                if (!TextUtils.isEmpty(stationUid) && !TextUtils.isEmpty(lineUid)) {
                    String paramLine = "?line_uid=" + lineUid;
                    String paramStation = "&station_uid=" + stationUid;
                    BaseComAPIManage.getInstance().openInApi("baidumap://map/broute" + paramLine + paramStation);
                    SchoolLogger.getInstance().logBubbleBaseMapClick("bus");
                    return true;
                }
            }
            // Returning false here lets onClickedPoiObj go on to treat the tap as a POI tap.
            return false;
        } else if (TextUtils.equals(mapObj.clickAction, "gotoActivity")) {
            String targetUrl = schoolAreaOverlayManager.getTargetActivityUrl();
            if (!TextUtils.isEmpty(targetUrl)) {
                BaseComAPIManage.getInstance().openWebPage(targetUrl);
                SchoolLogger.getInstance().logBubbleBaseMapClick("activity");
                return true;
            }
        }

        return false;
    }

    private void updateMapNormalMarker(MapObj mapObj) {
        drawMarkerManager.updateBubble(mapObj.geoPt);
    }

    private void updateBottomSingleCardOnClickNormalMarker(final MapObj mapObj) {
        drawMarkerManager.updateBubble(mapObj.geoPt);
        // Distance runs from the current location to the tapped point; GeoPoint is built from
        // latitude then longitude, so the point's Y goes first. The double is truncated to int
        // before formatting.
        String ptToDistance = MapMathHelper.getDistanceString((int) MapMathHelper.getDistance(
                new GeoPoint(BaseComAPIManage.getInstance().getCurrentLocation().latitude,
                             BaseComAPIManage.getInstance().getCurrentLocation().longitude),
                new GeoPoint(mapObj.geoPt.getDoubleY(), mapObj.geoPt.getDoubleX())
        ));
        final SingleCardLayout cardLayout = (SingleCardLayout) BaseComAPIManage.getInstance().getInflater2()
                .inflate(R.layout.singlecard_bar_tag, null);
        cardLayout.setOnCancelBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSingleCard("0");
            }
        });
        // The card model is built from the map object and distance string rather than from a list
        // model.
        cardLayout.updateCardContent(new SinglePoiCardModel(mapObj, ptToDistance));

        hideBottomCard();
        squareComponent.hide();
        homeTitleBar.hideTabLayout();

        showSingleCard(cardLayout);
        SchoolLogger.getInstance().logPoiCardShow("0");
    }

    private void moveMapCenterPoint(double x, double y) {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.moveCenterPoint(x, y);
        }
    }

    private void moveMapCenterPointDoor(double x, double y) {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.moveCenterPointDoor(x, y);
        }
    }

    private boolean checkInVisibleArea(double x, double y, boolean isOutOfScreen) {
        if (schoolAreaOverlayManager != null) {
            return schoolAreaOverlayManager.checkInVisibleArea(x, y, isOutOfScreen);
        }
        return false;
    }

    private void showSingleCard(final View cardLayout) {
        final ViewGroup container = getSmallCardContainer();
        // The slide-in animation is started on the container, which is then hidden, refilled with
        // only the new card and shown again.
        SchoolAnimationUtil.slideInBottomAnimation(container);
        container.setVisibility(View.GONE);
        container.removeAllViews();
        container.addView(cardLayout);
        container.setVisibility(View.VISIBLE);
        // Marks small-card mode on; hideSingleCard clears it.
        UiModeHelper.setSmallCardMode(true);
        SchoolLogger.getInstance().logMainPageModelShow();
    }

    private void hideSingleCard() {
        final ViewGroup container = getSmallCardContainer();
        container.setVisibility(View.GONE);

        UiModeHelper.setSmallCardMode(false);
    }

    /**
     * Undoes a single card: clears the tapped object and red bubble, restores the home cards and
     * refocuses the selected list POI. The index string is passed only to the logger; both callers
     * pass "0".
     */
    private void closeSingleCard(String index) {
        clickMapObj = null;
        drawMarkerManager.hideRedBubble(true);
        hideSingleCard();
        showHomePage();
        resetSchoolOverlay();
        focusSelectSchoolPoiMarkerAndMoveMapCenterPoint();

        SchoolLogger.getInstance().logPoiCardClick(index, "close");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initStatusTitleBar() {
        homeTitleBar = rootView.findViewById(R.id.statusTitleBar);
        homeTitleBar.setOnClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseClickBackKey();
            }
        });

        homeTitleBar.setTabOnClickListener(new HomeTitleBar.OnTabItemClickedListener() {
            @Override
            public void onMainTabItemClicked(final View v, final int pos) {
                // First-level index is stored before the request so onRequestTabSuccess writes the
                // response into that slot of firstTabModelList.
                TabState.getInstance().setFirstIndex(pos);
                if (firstTabModelList != null && firstTabModelList.size() > pos) {
                    TabState.getInstance().setCurrentFirstTab(firstTabModelList.get(pos));
                }
                tab = TabDataManager.getInstance().getKeyAt(pos, firstTabModelList);
                requestGetTabInfo(uid, tab);

                // The home cards are shown at once, before the tab response arrives.
                showHomePage();
            }

            @Override
            public void onSubTabItemClicked(final View v, int pos) {
                TabState.getInstance().setSecondIndex(pos);
                // Sub-tab switches use tab data already held in firstTabModelList and send no
                // request; the selection restarts at 0.
                List<SinglePoiCardModel> poiCardModels =
                        TabDataManager.getInstance().getPoiCards(TabState.getInstance().getFirstIndex(),
                                                                 TabState.getInstance().getSecondIndex(), firstTabModelList);
                listSelectIndex = 0;
                isMystiqueView = TabDataManager.getInstance().isMystiqueAt(TabState.getInstance().getFirstIndex(),
                                                                           firstTabModelList);
                isShowBottomBar = TabDataManager.getInstance().isShowBottomBarAt(TabState.getInstance().getFirstIndex(),
                                                                                 firstTabModelList);

                updateBottomCard(isMystiqueView, isShowBottomBar, poiCardModels);

                updateMapBoundByPoi(poiCardModels);

                focusSelectSchoolPoiMarkerAndMoveMapCenterPoint();

                showHomePage();
            }
        });
    }

    private void initMidCard() {
        middleCard = rootView.findViewById(R.id.homeMiddleCard);
        middleCard.setBackSchoolOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only normal tabs get the mask back; the entry is hidden and suppressed before
                // the map moves so the resulting animation finish does not show it again.
                if (isNormalTab(tab)) {
                    showLayerMask();
                } else {
                    hideLayerMask();
                }
                isShowBackSchoolEntry = false;
                middleCard.hideBackSchoolEntry();
                if (null != schoolAreaOverlayManager) {
                    schoolAreaOverlayManager.moveCenterPointBySchoolMapBound();
                }
                SchoolLogger.getInstance().logReturnClick();
            }
        });
    }

    private void initBottomVerticalCard() {
        View contentView =
                ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getInflater().inflate(R.layout.layout_home_bottom_card, null);
        // The inflated card is handed to the template first; the list inside it is set up
        // afterwards.
        addTemplateContentView(contentView);
        initBottomRecyclerView(contentView);
    }

    private void initBottomRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        Activity activity = BaseComAPIManage.getInstance().getActivity();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Nested scrolling is turned off on the vertical list.
        recyclerView.setNestedScrollingEnabled(false);

        // Created once and reused; it reads the shared poiCardModelList.
        if (cardAdapter == null) {
            cardAdapter = new BottomCardAdapter(poiCardModelList);
        }
        recyclerView.setAdapter(cardAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SchoolLogger.getInstance().logSlideList();
                }

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                // Only a list at the middle position re-selects: the first visible item becomes
                // the selection, may start a door request, and moves the map to it.
                if (getThreeStatusScrollView().getStatus() == PageScrollStatus.MID) {
                    int pos = updateFirstVisibleItemViewBackground();
                    listSelectIndex = pos;

                    SinglePoiCardModel poi = TabDataManager.getInstance().getPoiAt(listSelectIndex, poiCardModelList);

                    handleFocusDoor(poi);

                    focusSelectSchoolPoiMarkerAndMoveMapCenterPoint();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Horizontal-only scroll passes do not change the margin.
                if (dy != 0) {
                    updateVerticalListBottomMargin();
                }
            }
        });

        TopLinearSnapHelper snapHelper = new TopLinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Marks the first even partly visible item as selected and redraws only if it changed; returns
     * -1 when the list has no children.
     */
    private int updateFirstVisibleItemViewBackground() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager != null && manager.getChildCount() > 0) {
            int pos = manager.findFirstVisibleItemPosition();
            if (cardAdapter.getSelectIndex() != pos) {
                cardAdapter.setSelectIndex(pos);
                cardAdapter.notifyDataSetChanged();
            }
            return pos;
        }
        return -1;
    }

    /**
     * Same as above but uses the first fully visible item, which can also be -1 when none fits
     * completely.
     */
    private int updateFirstCompletelyVisibleItemViewBackground() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager != null && manager.getChildCount() > 0) {
            int pos = manager.findFirstCompletelyVisibleItemPosition();
            if (cardAdapter.getSelectIndex() != pos) {
                cardAdapter.setSelectIndex(pos);
                cardAdapter.notifyDataSetChanged();
            }
            return pos;
        }

        return -1;
    }

    private void updateVerticalListBottomMargin() {

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        if (getThreeStatusScrollView().getStatus() == PageScrollStatus.MID) {
            // At the middle position the list gets a bottom margin equal to the max scroll height
            // minus the default card height, for example 1200 - 400 = 800, so items below the fold
            // can still scroll up; other positions use 0. The params cast needs a LinearLayout
            // parent.
            lp.bottomMargin = getMaxScrollHeight() - BOTTOM_CARD_DEFAULT_HEIGHT;
        } else {
            lp.bottomMargin = 0;
        }
        recyclerView.setLayoutParams(lp);
    }

    private void initSchoolAreaOverlayManager() {
        if (schoolAreaOverlayManager == null) {
            schoolAreaOverlayManager = new SchoolOverlayManager();
        }
        // onCreate runs on every view creation even when the manager is reused; onDestroyView
        // calls its onDestroy.
        schoolAreaOverlayManager.onCreate();
    }

    private void requestMainInfo(String uid, final String tab) {
        showLoadingDialog();

        final HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tab", tab);
        RequestGetMainInfo.getInstance().getRequest(map, new RequestGetMainInfo.OnRequestCallBack() {
            @Override
            public void onSuccess(final HomeMainDataInfo.Data data) {
                hideLoadingDialog();
                // mainData and firstTabModelList must be set before updateTitleBar and
                // updateCardView, which read them.
                mainData = data;
                firstTabModelList = data.firstTabModelList;

                // 3D mode is on only if baseInfo exists and asks for it.
                is3DMode = data.baseInfo != null && data.baseInfo.is3DMode;
                updateMap3DMode(is3DMode);

                updateSchoolMapBound(data.baseInfo);
                updateTitleBar(data);
                updateCardView(data);

                // Square tabs hide the bottom card and mask; normal tabs show both.
                if (isNormalTab(tab)) {
                    showBottomCard();
                    showLayerMask();

                } else {
                    hideBottomCard();
                    hideLayerMask();
                }

                for (SchoolCallback callback : schoolCallbackList) {
                    // Listeners get the sub-tab key from the page arguments along with the data.
                    callback.onMainInfoSuccess(data, secondTab);
                }
            }

            @Override
            public void onFailure(final int code, final String error) {
                // Map mode and gestures are restored at once, the list is hidden and the
                // load-failed view is shown only on normal tabs.
                resetMap3DMode();
                hideLayerMask();
                hideLoadingDialog();
                MToast.show(BaseComAPIManage.getInstance().getResources2().getString(R.string.load_fail_tip));
                recyclerView.setVisibility(View.GONE);

                if (isNormalTab(tab)) {
                    showLoadFail();
                    showBottomCard();
                } else {
                    hideBottomCard();
                }

                for (SchoolCallback callback : schoolCallbackList) {
                    callback.onMainInfoFail(code, tab);
                }
            }
        });
    }

    /**
     * Saves the compass overlay's data and visibility so resetCompassData can restore them after
     * this page changes the map.
     */
    private void cacheOldCompassData() {
        CompassOverlay compassOverlay =
                (CompassOverlay) MapViewFactory.getInstance().getMapView().
                        getOverlay(CompassOverlay.class);

        if (null != compassOverlay) {
            oldCompassData = compassOverlay.getData();
            isShowCompass = compassOverlay.IsOverlayShow();
        }
    }

    private void resetCompassData() {
        CompassOverlay compassOverlay =
                (CompassOverlay) MapViewFactory.getInstance().getMapView().
                        getOverlay(CompassOverlay.class);
        // Restores only when data was saved; without a saved value the compass is left as it is.
        if (null != compassOverlay && !TextUtils.isEmpty(oldCompassData)) {
            compassOverlay.setData(oldCompassData);
            compassOverlay.SetOverlayShow(isShowCompass);
            compassOverlay.UpdateOverlay();
        }
    }

    /**
     * Tilts to overlooking -70 with rotation 0; passing false does nothing and does not undo an
     * earlier tilt.
     */
    private void updateMap3DMode(boolean is3DMode) {
        if (is3DMode) {
            MapStatus mapStatus;
            MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._3D);
            mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
            mapStatus.overlooking = -70;
            mapStatus.rotation = 0;
            MapViewFactory.getInstance().getMapView().setMapStatus(mapStatus);
        }
    }

    /**
     * Mode and gesture flags are always restored; rotation and overlook only when this page turned
     * 3D on.
     */
    private void resetMap3DMode() {
        MapViewConfig.getInstance().setMapMode(oldMapMode);
        MapViewFactory.getInstance().getMapView().getController().setOverlookGestureEnable(isOverlookGestureEnable);
        MapViewFactory.getInstance().getMapView().getController().set3DGestureEnable(is3DGestureEnable);

        if (is3DMode) {
            MapStatus mapStatus;
            mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
            mapStatus.rotation = oldRotation;
            mapStatus.overlooking = oldOverlooking;
            MapViewFactory.getInstance().getMapView().setMapStatus(mapStatus);
        }
    }

    private void showLayerMask() {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.showMask();
        }
    }

    private void hideLayerMask() {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.clearMask();
        }
    }

    private void showLoadingDialog() {
        Activity activity = BaseComAPIManage.getInstance().getActivity();
        // The cast needs the host activity to be a FragmentActivity.
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        MProgressDialog.show(fragmentActivity, "加载中...", null);
    }

    private void hideLoadingDialog() {
        MProgressDialog.dismiss();
    }

    private void updateTitleBar(HomeMainDataInfo.Data data) {
        // Only the first right-bar entry feeds the search entry; a null or empty list passes null.
        RightBarEntry entry = data.rightBarList == null || data.rightBarList.size() <= 0 ? null
                : data.rightBarList.get(0);

        homeTitleBar.updateSearchEntry(entry);
        homeTitleBar.updateView(data.baseInfo);
        homeTitleBar.updateUid(uid);

        homeTitleBar.updateTabView(data);

        // Selects the tabs from TabState after the tab view is rebuilt.
        updateVerticalTabView();
    }

    public View getHomeTitleBar() {
        return homeTitleBar;
    }

    private void updateCardView(HomeMainDataInfo.Data data) {
        List<SecondTabModel> tabModels;
        middleCard.updateLeftOperateEntry(data.operateEntryList);
        middleCard.updateRightBarEntry(data.rightBarList);

        isMystiqueView = false;
        // This local list shadows the field; updateBottomCard copies it into the shared field
        // list.
        List<SinglePoiCardModel> poiCardModelList = new ArrayList<>();
        // Out-of-range indices leave the list empty. Example: first index 0 and second index 1
        // with two sub-tabs picks sub-tab 1's cards.
        if (TabState.getInstance().getFirstIndex() < firstTabModelList.size()) {
            FirstTabModel model = firstTabModelList.get(TabState.getInstance().getFirstIndex());
            isMystiqueView = model.isMystiqueView;
            isShowBottomBar = model.isShowBottomBar;
            if (TabState.getInstance().getSecondIndex() < model.secondTabModelList.size()) {
                tabModels = model.secondTabModelList;
                poiCardModelList = tabModels.get(TabState.getInstance().getSecondIndex()).poiCardModelList;
            }
        }

        // A fresh data set always starts with the first card selected.
        listSelectIndex = 0;
        updateBottomCard(isMystiqueView, isShowBottomBar, poiCardModelList);

        updateMapBoundByPoi(poiCardModelList);
        focusSelectSchoolPoiMarkerAndMoveMapCenterPoint();
    }

    private void requestGetTabInfo(String uid, String tab) {
        showLoadingDialog();

        final HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tab", tab);
        RequestGetTabInfo.getInstance().getRequest(map, new RequestGetTabInfo.OnRequestCallBack() {
            @Override
            public void onSuccess(final FirstTabModel model) {
                onRequestTabSuccess(model);
            }

            @Override
            public void onFailure(final int code, final String error) {
                onRequestTabFail(code, error);

            }
        });
    }

    private void onRequestTabSuccess(FirstTabModel model) {
        hideLoadingDialog();
        // The new tab is cached under its key, its sub-tab selection starts at 0, and it replaces
        // the entry at the current first index.
        TabState.getInstance().putFirstTab(model.key, model);
        TabState.getInstance().setSecondIndex(0);
        TabDataManager.getInstance().setTabAt(TabState.getInstance().getFirstIndex(), firstTabModelList, model);
        updateCardViewByTab(TabState.getInstance().getSecondIndex(), model);
        if (isNormalTab(tab)) {
            showLayerMask();
            showBottomCard();
        } else {
            hideLayerMask();
            hideBottomCard();
        }
        for (SchoolCallback callback : schoolCallbackList) {
            callback.onTabInfoSuccess(model);
        }
    }

    private void onRequestTabFail(int code, String message) {
        hideLayerMask();
        hideLoadingDialog();
        MToast.show(BaseComAPIManage.getInstance().getResources2().getString(R.string.load_fail_tip));
        recyclerView.setVisibility(View.GONE);

        if (isNormalTab(tab)) {
            showBottomCard();
            showLoadFail();

        } else {
            hideBottomCard();
        }

        for (SchoolCallback callback : schoolCallbackList) {
            callback.onTabInfoFail(code, tab);
        }
    }

    @Override
    protected void showBottomCard() {
        super.showBottomCard();
        // In UI mode 2 the middle card is always opaque; otherwise it is hidden only when the card
        // sheet is at the top.
        if (UiModeHelper.getUiMode() == UiMode.MAP_MODE) {
            middleCard.setAlpha(1);
        } else {
            if (getThreeStatusScrollView().getStatus() == PageScrollStatus.TOP) {
                middleCard.setAlpha(0f);
            } else {
                middleCard.setAlpha(1f);
            }
        }
    }

    /**
     * Every key other than "square", including null, counts as normal.
     */
    private boolean isNormalTab(String tab) {
        return !"square".equals(tab);
    }

    private void updateCardViewByTab(int secondIndex, FirstTabModel tabModel) {
        List<SecondTabModel> tabModels;
        List<SinglePoiCardModel> poiCardModelList = new ArrayList<>();
        tabModels = tabModel.secondTabModelList;
        // The loop only matches secondIndex; an out-of-range index or null list leaves the empty
        // list, so the page shows no data.
        for (int i = 0; tabModels != null && i < tabModels.size(); i++) {
            if (i == secondIndex) {
                SecondTabModel secondTabModel = tabModels.get(secondIndex);
                if (secondTabModel != null) {
                    poiCardModelList = secondTabModel.poiCardModelList;
                }
                break;
            }
        }

        homeTitleBar.updateSubTab(tabModels, secondIndex);

        listSelectIndex = 0;
        isMystiqueView = tabModel.isMystiqueView;
        isShowBottomBar = tabModel.isShowBottomBar;

        updateBottomCard(isMystiqueView, isShowBottomBar, poiCardModelList);
        updateMapBoundByPoi(poiCardModelList);
        focusSelectSchoolPoiMarkerAndMoveMapCenterPoint();
    }

    private void updateBottomCard(boolean isMystiqueView, boolean isShowBottomBar, List<SinglePoiCardModel> poiCardModelList) {
        // Both adapters read this list, so it is refilled in place before they are notified.
        this.poiCardModelList.clear();
        this.poiCardModelList.addAll(poiCardModelList);

        updatePoiRecyclerView(isMystiqueView, poiCardModelList);
        updateHorizontalRecyclerView(isMystiqueView, isShowBottomBar, listSelectIndex, this.poiCardModelList);
        // An empty list clears the school POI markers instead of drawing an empty set.
        if (poiCardModelList.isEmpty()) {
            clearSchoolPoiOverlay();
        } else {
            updateShowSchoolPoiOverlay(poiCardModelList);
        }
    }

    private void updatePoiRecyclerView(boolean isMystiqueView, List<SinglePoiCardModel> poiCardModelList) {
        cardAdapter.setMystiqueView(isMystiqueView);
        cardAdapter.notifyDataSetChanged();

        if (poiCardModelList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            showNoData();
        } else {
            // Scrolls to the current selection before showing the list; an empty list shows the
            // no-data view.
            recyclerView.smoothScrollToPosition(listSelectIndex);
            recyclerView.setVisibility(View.VISIBLE);
            hideLoadFail();
        }
    }

    private void focusSelectSchoolPoiMarkerAndMoveMapCenterPoint() {
        // The focused POI is stored in TabDataManager even when the index yields no POI; map focus
        // and centering need a POI.
        SinglePoiCardModel poi = TabDataManager.getInstance().getPoiAt(listSelectIndex, poiCardModelList);
        TabDataManager.getInstance().setFocusedPoi(listSelectIndex, poiCardModelList);
        if (null != poi) {
            updateSchoolPoiOverlayFocus(poi.uid);

            if ("门".equals(poi.showTag)) {
                moveMapCenterPointDoor(poi.x / 100f, poi.y / 100f);
            } else {
                moveMapCenterPoint(poi.x / 100f, poi.y / 100f);
            }
        }
    }

    private void updateMapBoundByPoi(List<SinglePoiCardModel> poiCardModelList) {
        // Does nothing until main info has loaded, since the bound comes from mainData.
        if (schoolAreaOverlayManager != null && mainData != null && mainData.baseInfo != null) {
            schoolAreaOverlayManager.setMapBound(mainData.baseInfo.bound, poiCardModelList);
        }
    }

    private void updateSchoolMapBound(HomeBaseInfo baseInfo) {
        if (schoolAreaOverlayManager != null && baseInfo != null) {
            // The area overlay is drawn only when both a bound string and a non-empty aoi list are
            // present; the show strategy is reset then.
            if (!TextUtils.isEmpty(baseInfo.bound) && baseInfo.aoi != null && !baseInfo.aoi.isEmpty()) {
                schoolAreaOverlayManager.setSchoolMapBound(baseInfo.bound);
                updateShowSchoolOverlay(baseInfo.bound, baseInfo.aoi);
                schoolMapShowStrategy.init();
            }
        }
    }

    private void updateSchoolPoiOverlayFocus(String uid) {
        if (schoolAreaOverlayManager != null) {
            // A null uid, as in resetSchoolOverlay, clears the focus before the markers are
            // redrawn.
            schoolAreaOverlayManager.setFocus(0, true, uid);
        }
    }

    private void resetSchoolOverlay() {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.setFocus(0, true, null);
        }
        updateShowSchoolPoiOverlay(poiCardModelList);
    }

    private void updateShowSchoolPoiOverlay(List<SinglePoiCardModel> poiCardModelList) {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.showSchoolPoiMarker(poiCardModelList);
        }
    }

    private void clearSchoolPoiOverlay() {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.clearSchoolPoiMarker();
        }
    }

    private void updateShowSchoolOverlay(String bound, List<List<String>> aoi) {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.showSchoolAoi(bound, aoi);
        }
    }

    private void hideSchoolOverlay() {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.clearOverlay();
        }
    }

    private void destroySchoolOverlay() {
        if (schoolAreaOverlayManager != null) {
            schoolAreaOverlayManager.onDestroy();
        }
    }

    private void clearMaker() {
        // Empties the shared itemized overlay, which removes every item in it and not only this
        // page's markers.
        BaiduMapItemizedOverlay.getInstance().removeAll();
    }

    private void responseClickBackKey() {

        // Markers are cleared before leaving, and any web shell page is dropped after going back.
        clearMaker();
        goBack();
        removeWebShellPage();
    }

    @Override
    public boolean onBackPressed() {
        // The square component gets the back key first; otherwise the page goes back itself.
        // Either way the key is consumed.
        if (squareComponent.onBackPressed()) {
            return true;
        }
        responseClickBackKey();
        return true;
    }

    @Override
    public void onClickReload() {
        requestMainInfo(uid, tab);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending jump opens only on a first visit and jumpUrl stays set; the else branch
        // empties it, so later back visits take the cached-data path in onViewCreated.
        if (!isNavigateBack() && !TextUtils.isEmpty(jumpUrl)) {
            BaseComAPIManage.getInstance().openUrl(jumpUrl);
        } else {
            jumpUrl = "";
        }

        // Traffic is forced off while the page is shown; onDestroyView restores the saved setting.
        MapViewFactory.getInstance().getMapView().setTraffic(false);

        SchoolLogger.getInstance().logMainPageShow(uid, source);
        SchoolLogger.getInstance().logMainPageModelShow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (horizontalCardAdapter != null) {
            horizontalCardAdapter.notifyDataSetChanged();

            // After notifying, the strip is scrolled back to the selection only when the index is
            // in range.
            if (listSelectIndex >= 0 && listSelectIndex < horizontalCardAdapter.getItemCount()) {
                horizontalRecyclerView.smoothScrollToPosition(listSelectIndex);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered first so no event arrives while the map state is being restored.
        BMEventBus.getInstance().unregist(this);

        isUserMoveMap = false;
        clearMaker();
        // Restores mode, gestures and tilt first, then the compass, then removes the overlays,
        // before restoring traffic.
        resetMap3DMode();
        resetCompassData();
        hideSchoolOverlay();
        destroySchoolOverlay();

        MapViewFactory.getInstance().getMapView().setTraffic(isOpenTraffic);

        if (horizontalCardAdapter != null) {
            horizontalCardAdapter.release();
        }
        super.onDestroyView();
    }

    public LayerSwitcher layerSwitcher() {
        return new LayerSwitcher.Builder()
                .theme(Integer.MAX_VALUE)
                .scene(Integer.MAX_VALUE)
                .disable(127).build();
    }

    @Override
    protected void onCardStatusChanged(PageScrollStatus oldStatus, PageScrollStatus current) {
        // Repeated reports of the same position are ignored.
        if (current == oldStatus) {
            return;
        }

        updateVerticalListBottomMargin();

        if (current == PageScrollStatus.TOP) {
            SchoolLogger.getInstance().logListUnfoldShow(tab);
        } else if (current == PageScrollStatus.MID) {
            // Entering the middle position selects the first fully visible card, possibly -1, and
            // moves the map to it; the bottom position switches to map mode.
            int pos = updateFirstCompletelyVisibleItemViewBackground();
            listSelectIndex = pos;
            focusSelectSchoolPoiMarkerAndMoveMapCenterPoint();
        } else if (current == PageScrollStatus.BOTTOM) {
            switchLookUpMapMode();
        }
    }

    @Override
    protected void onMiddleBarChanged(int start, int maxRange, int end) {
        // 根据进度，来修改对应的透明度
        updateMiddleCardAlpha(start, maxRange, end);
    }

    /**
     * Alpha falls linearly from 1 to 0 as start moves past mid by up to changeDistance. Example:
     * start 300, mid 200, changeDistance 200 gives offset 100 and alpha 0.5; an offset of 0 or
     * less gives 1.
     */
    private void updateMiddleCardAlpha(int start, int changeDistance, int mid) {
        float alpha;
        int offset = start - mid;
        if (offset <= 0) {
            alpha = 1;
        } else if (offset > changeDistance) {
            // 当发现滑动的距离已经超过最大距离，则透明度已经为0
            // 属于边界异常情况，直接兼容即可
            alpha = 0;
        } else {
            alpha = 1 - (float) offset / changeDistance;
        }

        middleCard.setAlpha(alpha);
    }

    public View getMiddleCard() {
        return middleCard;
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof MapMoveEvent) {
            onEventMainThread((MapMoveEvent) event);

        } else if (event instanceof IntHolder) {
            onEventMainThread((IntHolder) event);
        }
    }

    private void onEventMainThread(final IntHolder state) {
        // Only value 1 is handled: the overlay is redrawn, the strip adapter released and
        // horizontalScrollIndex reset so the next settle is handled even on the same page.
        if (state.value == UiMode.LIST_MODE) {
            if (schoolAreaOverlayManager != null) {
                schoolAreaOverlayManager.updateOverlayOnly();
            }

            if (horizontalCardAdapter != null) {
                horizontalCardAdapter.release();
            }
            horizontalScrollIndex = -1;
        }
    }

    private void onEventMainThread(MapMoveEvent event) {
        // Only sets the flag; the next onMapAnimationFinish reads and clears it.
        if (!isUserMoveMap) {
            isUserMoveMap = true;
        }
    }

    private void removeWebShellPage() {
        // The web shell page is removed when the argument was absent or empty, or is "1".
        if (TextUtils.isEmpty(clearWebPage) || "1".equals(clearWebPage)) {
            BaseComAPIManage.getInstance().goBackToPage("com.baidu.mapframework.webshell.WebShellPage");

        }
    }

    @Override
    protected void switchLookUpMapMode() {
        super.switchLookUpMapMode();
        // Map mode rebinds the strip to the current selection and makes the middle card opaque.
        updateLookUpMapModeView();
    }

    @Override
    protected void switchLookUpListMode() {
        super.switchLookUpListMode();

        // The middle card is hidden when the sheet is at the top, matching showBottomCard outside
        // UI mode 2.
        if (getThreeStatusScrollView().getStatus() == PageScrollStatus.TOP) {
            middleCard.setAlpha(0f);
        } else {
            middleCard.setAlpha(1f);
        }

        cardAdapter.setMystiqueView(isMystiqueView);

        cardAdapter.notifyDataSetChanged();

        // Runs after the adapter is notified so the scroll targets match the rebound items.
        updateVerticalRecyclerViewFocusItemView(listSelectIndex, poiCardModelList);
    }

    public SchoolOverlayManager getSchoolAreaOverlayManager() {
        return schoolAreaOverlayManager;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Notified in registration order after each main-info or tab request finishes; the fail
     * methods get the request's tab key.
     */
    public interface SchoolCallback {
        void onMainInfoFail(int code, String tab);

        void onTabInfoFail(int code, String tab);

        void onMainInfoSuccess(HomeMainDataInfo.Data data, String secondTab);

        void onTabInfoSuccess(FirstTabModel model);
    }

    private void updateLookUpMapModeView() {
        updateHorizontalRecyclerView(isMystiqueView, isShowBottomBar, listSelectIndex, poiCardModelList);
        middleCard.setAlpha(1f);
        // The deferred task scrolls the strip to the selection and loads the bus layout only if
        // that card was not the last one handled at idle.
        LooperTask task = new LooperTask(700) {
            @Override
            public void run() {
                if (listSelectIndex >= 0 && listSelectIndex < horizontalCardAdapter.getItemCount()) {
                    horizontalRecyclerView.smoothScrollToPosition(listSelectIndex);
                }

                SinglePoiCardModel poi = TabDataManager.getInstance().getPoiAt(listSelectIndex, poiCardModelList);
                if (poi != null && listSelectIndex != horizontalScrollIndex) {
                    showHorizontalCardBsdLayoutIfBus(listSelectIndex, poi);
                }
            }
        };
        LooperManager.executeTask(Module.UNDEFINED_MODULE, task, ScheduleConfig.forData());
    }

    private void updateVerticalTabView() {

        homeTitleBar.updateMainTab(TabState.getInstance().getFirstIndex());

        homeTitleBar.updateSubTab(TabState.getInstance().getSecondTabs(), TabState.getInstance().getSecondIndex());
    }

    private void updateHorizontalRecyclerView(boolean isMystiqueView, boolean isShowBottomBar, int listIndex, final List<SinglePoiCardModel> poiCardModelList) {
        horizontalCardAdapter.setMystiqueView(isMystiqueView);
        horizontalCardAdapter.setShowBottomBar(isShowBottomBar);
        horizontalCardAdapter.notifyDataSetChanged();
        // Only in UI mode 2 is the strip shown, hidden or scrolled; the deferred task then reads
        // the card that is fully visible and loads its bus layout.
        if (UiModeHelper.getUiMode() == UiMode.MAP_MODE) {
            if (poiCardModelList.isEmpty()) {
                horizontalRecyclerView.setVisibility(View.GONE);
            } else {
                if (listIndex >= 0 && listIndex < horizontalCardAdapter.getItemCount()) {
                    horizontalRecyclerView.smoothScrollToPosition(listIndex);
                }
                horizontalRecyclerView.setVisibility(View.VISIBLE);
            }
            LooperTask task = new LooperTask() {
                @Override
                public void run() {
                    LinearLayoutManager manager = (LinearLayoutManager) horizontalRecyclerView.getLayoutManager();
                    if (manager == null) {
                        return;
                    }
                    int pos = manager.findFirstCompletelyVisibleItemPosition();
                    // The position is bounds-checked against the list captured at call time, since
                    // -1 is possible.
                    if (pos >= 0 && pos < poiCardModelList.size()) {
                        SinglePoiCardModel poi = poiCardModelList.get(pos);
                        showHorizontalCardBsdLayoutIfBus(pos, poi);
                    }
                }
            };
            LooperManager.executeTask(Module.UNDEFINED_MODULE, task, 700,
                                      ScheduleConfig.uiPage(HomePage.class.getSimpleName()));
        }
    }

    private void updateVerticalRecyclerViewFocusItemView(int listSelectIndex, List<SinglePoiCardModel> poiCardModelList) {
        if (poiCardModelList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            clearSchoolPoiOverlay();
        } else {
            // The last item is never a target. Scrolling down moves one item further so the
            // selection clears the bottom: last 2, new 5, with 10 items gives target 6. Index 9 of
            // 10 does not scroll and leaves lastListSelectIndex unchanged.
            if (listSelectIndex >= 0 && listSelectIndex < cardAdapter.getItemCount() - 1) {  //预留底部缓冲位
                int targetPos = lastListSelectIndex < listSelectIndex ? listSelectIndex + 1 : listSelectIndex;
                recyclerView.smoothScrollToPosition(targetPos);
                lastListSelectIndex = listSelectIndex;
            }

            recyclerView.setVisibility(View.VISIBLE);
            updateShowSchoolPoiOverlay(poiCardModelList);
        }
    }
}
