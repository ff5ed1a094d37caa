/*
 * Drives the landscape collection screen: a camera preview, a map with follow mode and optional
 * route guidance, live link-matching status, and a report mode for flagging tasks. initView binds
 * the widgets. initData wires the map, route callbacks, the MatchRecorder match listener and the
 * ReportTaskController. onResume registers for map touch events and starts the camera once. Each
 * finished link adds to the running totals shown in tvCollectInfo and sends its ids through
 * completeTask. reportStart enters report mode, and reportSubmit or reportCancel leave it by
 * restoring the same widgets. onDestroy releases the shared singletons used here.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.api2.ComNavigateApi;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.event.MapOnTouchMoveEvent;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.adapter.ReportTypeAdapter;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.VersionApi;
import map.android.baidu.lutao.bean.ReportItem;
import map.android.baidu.lutao.bean.link.Link;
import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.bean.route.RouteBean;
import map.android.baidu.lutao.bean.route.RouteNavigator;
import map.android.baidu.lutao.bean.route.RouteStep;
import map.android.baidu.lutao.camera.control.CameraStarter;
import map.android.baidu.lutao.camera.view.CameraPreview;
import map.android.baidu.lutao.home.HomeMapController;
import map.android.baidu.lutao.dialog.CollectDialog;
import map.android.baidu.lutao.dialog.EndCollectDialog;
import map.android.baidu.lutao.listener.MapAnimationListener;
import map.android.baidu.lutao.listener.ReportTypeListener;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.record.match.MatchListener;
import map.android.baidu.lutao.record.match.MatchRecorder;
import map.android.baidu.lutao.record.report.ReportTaskController;
import map.android.baidu.lutao.record.report.ReportTaskListener;
import map.android.baidu.lutao.utils.CoordConverter;
import map.android.baidu.lutao.utils.FileUtils2;
import map.android.baidu.lutao.utils.GeoMath;
import map.android.baidu.lutao.utils.LatLng;
import map.android.baidu.lutao.utils.LogUtils2;

import org.json.JSONObject;

public class CollectMainPage extends BasePage<VersionApi> implements BMEventBus.OnEvent {
    /**
     * Set in initView and cleared by the first onResume, so the camera starts once per view
     * creation rather than on every resume.
     */
    private boolean isFirstInit = true;
    /**
     * Running reward total shown with two decimals in tvCollectInfo and in the end dialog; each
     * matchLinkEnd adds the finished link's getPrice().
     */
    private float allPrice = 0;
    /**
     * Each matchLinkEnd adds getSpeed() to this total; it is divided by 1000 and shown with three
     * decimals, so 2500 displays as 2.500.
     */
    private float allMileage = 0;
    private TextView tvMatchState, tvCollectInfo, tvReportSubmit, tvReport, tvReportList, routeTip;
    private HomeMapController mapController;
    private ImageView ivMyLocation;

    /**
     * Main-looper handler created at the start of initView; it carries the delayed follow-mode
     * restore and the delayed submit-button enable.
     */
    private Handler mHandler = null;
    private LinearLayout bottomView;

    private ReportTaskController reportTaskController;
    private RelativeLayout reportListView;
    private RecyclerView rvReportType;
    private ReportTypeAdapter reportTypeAdapter;
    /**
     * Pointer shown only while report mode is active, so the user can aim at the task to flag.
     */
    private ImageView ivIndicatorPick = null;
    private CameraPreview cameraPreview;


    /**
     * Turns follow mode back on at once instead of waiting for followRunnable.
     */
    private void onLocateClick(View v) {
        mapController.setFollowMode(true);
        setLocationFollowingImage();
    }

    /**
     * Zooms in one step through the shared map controller.
     */
    private void onZoomClick(View v) {
        mapController.zoomIn();
    }

    /**
     * Checks the chosen item and passes its id to the controller, then unchecks every other item
     * in the shared map-state list by comparing ids, so only that id stays checked. The caller
     * must refresh the adapter afterwards.
     */
    private void checkReportType(ReportItem item) {
        item.setChecked(true);
        reportTaskController.selectReportId(item.getId());

        for (ReportItem it : LinkCacheManager.getInstance().getMapState().getReportList()) {
            if (!it.getId().equals(item.getId())) {
                it.setChecked(false);
            }
        }

    }

    /**
     * Although bound to the ll_rotate control, it zooms the map out.
     */
    private void onRotateClick(View v) {
        mapController.zoomOut();
    }

    private void onRefreshLinkClick(View v) {
        refreshLink();
    }

    /**
     * onEvent posts this 5 s after a map drag and removes it on each new drag; reportStart also
     * removes it. Follow mode therefore only resumes once dragging stops. Example: drags at 0 s
     * and 3 s make it run at 8 s.
     */
    private Runnable followRunnable = new Runnable() {
        @Override
        public void run() {
            mapController.setFollowMode(true);
            setLocationFollowingImage();
        }
    };

    @Override
    protected int getPageLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }

    @Override
    protected boolean hideNavBar() {
        return true;
    }

    @Override
    protected boolean fullScreen() {
        return true;
    }

    /**
     * Starts the preview through the CameraStarter singleton. On onError it shows a toast and
     * calls itself to start again. fail and onSuccess do nothing.
     */
    private void initCamera() {

        CameraStarter.getInstance().start(cameraPreview, new CameraStarter.Callback() {
            @Override
            public void onError() {
                ApiHelper.getResApi().toast("相机异常，重启拍摄");
                initCamera();
            }

            @Override
            public void fail() {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Uses the shared HomeMapController. After each map animation, links are refreshed only when
     * the zoom level is at or above the cache's zoom level, so zoomed-out views skip the refresh.
     */
    private void initMap() {
        mapController = HomeMapController.getInstance();

        mapController.setMapAnimationListener(new MapAnimationListener() {
            @Override
            public void onMapAnimationFinish() {
                if(mapController.getZoomLevel() >= LinkCacheManager.getInstance().getZoomLevel()) {
                    refreshLink();
                }
            }
        });

        initRoute();
    }

    /**
     * Acts only when RouteNavigator already holds a route. It draws the route, marks the request
     * location, hides routeTip at route end, and shows each non-null step's spoken instruction,
     * then starts navigation with start3.
     */
    private void initRoute() {
        RouteBean routeBean = RouteNavigator.getInstance().getRoute();
        if (routeBean != null) {
            mapController.showRoute(routeBean);
            mapController.addLocationMarker(RouteNavigator.getInstance().getRequest().getEndPoint());
            // RouteNavigator calls back on its own thread: the tip is changed on the main thread
            RouteNavigator.getInstance().setStepCallBack(new OnRouteStepCallBack() {
                @Override
                public void onRouteEnd() {
                    mHandler.post(() -> routeTip.setVisibility(View.GONE));
                }

                @Override
                public void onRouteStep(RouteStep routeStep) {
                    if (routeStep != null) {
                        String instruction = routeStep.getSpokenInstruction();
                        mHandler.post(() -> {
                            routeTip.setVisibility(View.VISIBLE);
                            routeTip.setText(instruction);
                        });
                    }
                }
            });
            RouteNavigator.getInstance().start3();
        }
    }

    public void refreshLink() {
        mapController.refreshLinks();
    }

    /**
     * The icon depends on CollectionFiles.enabled, not on the follow mode the callers have just
     * set.
     */
    public void setLocationFollowingImage() {
        if(CollectionFiles.enabled) {
            ivMyLocation.setImageResource(R.drawable.map_locate_btn_following);
        } else {
            ivMyLocation.setImageResource(R.drawable.map_locate_btn);
        }
    }

    /**
     * Sends the id through model.fetchVersion and appends it to the log in three cases: on error,
     * on a response whose code is not 0, or on a response with no code. Example: {"code":0} logs
     * nothing, while {"code":3} or {} logs the id. A code that is present but not numeric makes
     * optInt return 100, so the id is logged.
     */
    public void completeTask (int id) {
        model.fetchVersion(id, new JsonCallback() {
            @Override
            public void onError(int code, JSONObject responseBody) {
                LogUtils2.appendLog(String.valueOf(id));
            }

            @Override
            public void onResponse(int code, JSONObject responseBody) {
                if (responseBody.has("code")) {
                    if (responseBody.optInt("code", 100) != 0) {
                        LogUtils2.appendLog(String.valueOf(id));
                    }
                } else {
                    LogUtils2.appendLog(String.valueOf(id));
                }
            }
        });
    }

    @Override
    protected void initData() {
        initMap();
        // Link-start and link-true both highlight the given links in the same way. Link end always
        // refreshes the overlay, but totals change only for a non-null link.
        MatchRecorder.getInstance().setListener(new MatchListener() {
            @Override
            public void onMatchError() {
                matchLinkError();
            }

            @Override
            public void onMatchLinkEnd(Link link) {
                HomeMapController.getInstance().refreshOverlay();
                if(link != null) {
                    matchLinkEnd(link);
                }
            }

            @Override
            public void onMatchLinkStart(List<Link> links) {
                matchLinkStart(links);
            }

            @Override
            public void onMatchLinkTrue(List<Link> links) {
                matchLinkStart(links);
            }

            @Override
            public void onStartMatch() {
                matchStart();
            }

            @Override
            public void onStopMatch() {
                matchStop();
            }
        });
        MatchRecorder.getInstance().start();

        // pickRoad shows or hides the submit button, type list and list label together with the
        // picked link.
        reportTaskController = new ReportTaskController(new ReportTaskListener() {
            @Override
            public void pickRoad(Link link) {
                // This runs before the null check. A null pick first passes a one-element list
                // holding null, and the else branch then replaces it with an empty list.
                mapController.updateRouteLinks(new ArrayList<>(Collections.singleton(link)));
                if (link != null) {
                    tvReportSubmit.setVisibility(View.VISIBLE);
                    rvReportType.setVisibility(View.VISIBLE);
                    tvReportList.setVisibility(View.VISIBLE);
                    // Pans the map so the part of the picked link nearest the map centre comes
                    // into view.
                    trySpringBackToPicked(link);
                } else {
                    tvReportSubmit.setVisibility(View.GONE);
                    rvReportType.setVisibility(View.GONE);
                    tvReportList.setVisibility(View.GONE);
                    mapController.updateRouteLinks(new ArrayList<>());
                }
            }

            public void stopPickRoad(Link link) {

            }

            @Override
            public void searchError() {
                mapController.updateRouteLinks(new ArrayList<>());
                ApiHelper.getResApi().toast("可报错范围内无任务，请先转移至任务附近。");
            }
        });

        // The adapter and list are built only when map state exists; otherwise reportTypeAdapter
        // stays null.
        if (LinkCacheManager.getInstance().getMapState() != null) {
            reportTypeAdapter = new ReportTypeAdapter(getActivity(), LinkCacheManager.getInstance().getMapState().getReportList(), new ReportTypeListener() {
                @Override
                public void chooseReportType(ReportItem item) {
                    // Submit becomes enabled 3 s after each choice, and reportStart disables it
                    // again. Several choices queue several enables.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvReportSubmit.setEnabled(true);
                        }
                    }, 3000);
                    checkReportType(item);
                    reportTypeAdapter.notifyDataSetChanged();
                }
            });
            rvReportType.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvReportType.setAdapter(reportTypeAdapter);
        }

    }

    /**
     * Leaves report mode. matchLinkCancel clears the highlighted links, and the status returns to
     * the searching text.
     */
    private void reportCancel() {
        ivIndicatorPick.setVisibility(View.GONE);
        reportTaskController.stopReport();
        reportListView.setVisibility(View.GONE);
        tvReport.setEnabled(true);
        matchLinkCancel();
        tvMatchState.setText("寻找核实路段中");
    }

    /**
     * Enters report mode. The toast quotes the map state's radius. Disabling tvReport blocks
     * re-entry. Cancelling followRunnable keeps the map where the user drags it. Submit stays
     * disabled until a type is chosen and its delayed enable fires.
     */
    private void reportStart() {
        ApiHelper.getResApi().toast("移动屏幕指针选中需要报错的任务！（仅支持对当前位置" + LinkCacheManager.getInstance().getMapState().getReportDistance() + "米范围内的任务进行报错）");
        tvMatchState.setText("报错中");
        ivIndicatorPick.setVisibility(View.VISIBLE);
        reportListView.setVisibility(View.VISIBLE);

        tvReport.setEnabled(false);
        if (reportTaskController != null) {
            mHandler.removeCallbacks(followRunnable);
            reportTypeAdapter.initCheck();
            tvReportSubmit.setEnabled(false);
            reportTaskController.startReport();
        }
    }

    /**
     * Refuses to submit when nothing is selected or when the selected report's type code is "0",
     * and asks the user to pick a type. Otherwise it restores the normal screen like reportCancel,
     * without clearing links, and hands the selected report to MatchRecorder.
     */
    private void reportSubmit() {
        if (reportTaskController.getSelectedReport() == null) {
            ApiHelper.getResApi().toast("你还未选中任务，请先选择任务");
            return;
        }

        if (reportTaskController.getSelectedReport().getTypeCode().equals("0")) {
            ApiHelper.getResApi().toast("请选择报错类型");
            return;
        }

        reportListView.setVisibility(View.GONE);
        tvReport.setEnabled(true);
        ivIndicatorPick.setVisibility(View.GONE);
        reportTaskController.stopReport();
        tvMatchState.setText("寻找核实路段中");
        MatchRecorder.getInstance().submitReport(reportTaskController.getSelectedReport());
    }

    private void showEndCollectDialog() {
        String content;
        // allPrice is formatted with two decimals, so 3.456 shows as 3.46.
        content = String.format("本次核实预计可获得奖励%.2f元。\n是否确认结束核实？\n结束核实将终止路段匹配，正在核实的进度将被丢弃。", allPrice);
        EndCollectDialog endCollectDialog = new EndCollectDialog(getActivity(), content, new EndCollectDialog.EndCollectListener() {
            @Override
            public void onConfirm() {
                // On confirm, the page unregisters from the event bus before navigating to
                // LuTaoMainPage with ClearTop; cancel does nothing.
                BMEventBus.getInstance().unregist(CollectMainPage.this);
                ApiManager.getInstance().getNavigateApi().navigateTo(LuTaoMainPage.class, new Bundle(), ComNavigateApi.Flag.ClearTop);
            }

            @Override
            public void onCancel() {

            }
        });
        endCollectDialog.show();
    }

    @Override
    protected void initView(ViewGroup rootView) {
        // Created first because click handlers and later callbacks post to it.
        mHandler = new Handler(Looper.getMainLooper());
        ivMyLocation = (ImageView) rootView.findViewById(R.id.iv_my_location);

        rootView.findViewById(R.id.ll_mylocation).setOnClickListener(v -> onLocateClick(v));
        rootView.findViewById(R.id.ll_zoom_in).setOnClickListener(v -> onZoomClick(v));
        rootView.findViewById(R.id.ll_rotate).setOnClickListener(v -> onRotateClick(v));
        rootView.findViewById(R.id.ll_refresh_link).setOnClickListener(v -> onRefreshLinkClick(v));
        rootView.findViewById(R.id.iv_go_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CollectDialog(getActivity()).show();
            }
        });

        rootView.findViewById(R.id.tv_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndCollectDialog();
            }
        });
        rootView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportStart();
            }
        });

        rootView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSubmit();
            }
        });

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCancel();
            }
        });

        cameraPreview = rootView.findViewById(R.id.camera_preview);
        bottomView = rootView.findViewById(R.id.bottom_view);
        tvMatchState = rootView.findViewById(R.id.tv_match_state);
        tvCollectInfo = rootView.findViewById(R.id.tv_collect_info);
        // Starts the info text at zero, in the same formats matchLinkEnd uses for mileage and
        // price.
        tvCollectInfo.setText(Html.fromHtml(getString(R.string.collect_info, "0.000", "0.00")));

        ivIndicatorPick = (ImageView) rootView.findViewById(R.id.iv_indicator_pick);
        reportListView = (RelativeLayout) rootView.findViewById(R.id.report_view);
        rvReportType = (RecyclerView) rootView.findViewById(R.id.rv_report_type);
        tvReport = rootView.findViewById(R.id.tv_report);
        routeTip = rootView.findViewById(R.id.tv_route_tip);
        routeTip.setVisibility(View.GONE);
        // Report button visibility follows the map state's report flag.
        tvReport.setVisibility(LinkCacheManager.getInstance().getMapState().isReportOpen() ? View.VISIBLE : View.GONE);
        tvReportSubmit = (TextView) rootView.findViewById(R.id.tv_submit);
        tvReportList = (TextView) rootView.findViewById(R.id.tv_report_list);

        // Reset here so the next onResume starts the camera again after the view is recreated.
        isFirstInit = true;

    }

    public void matchLinkCancel() {
        LogUtils2.logUploadStatus("collect matchLinkCancel");
        tvMatchState.setText("寻找核实路段中");
        mapController.updateRouteLinks(new ArrayList<>());
    }

    /**
     * Adds the link's getPrice to allPrice and its getSpeed to allMileage, then redraws the info
     * text. Example: totals of 1500 and 2.5 show as 1.500 and 2.50.
     */
    public void matchLinkEnd(Link link) {
        LogUtils2.logUploadStatus("collect matchLinkEnd");
        allPrice += link.getPrice();
        allMileage += (float) link.getSpeed();
        tvCollectInfo.setText(Html.fromHtml(getString(R.string.collect_info, String.format("%.3f",allMileage / 1000),
                String.format("%.2f",allPrice))));
        tvMatchState.setText("寻找核实路段中");
        mapController.updateRouteLinks(new ArrayList<>());
        // Reloads the links for the visible map bound from the cache.
        MapBound mapBound = ApiManager.getInstance().getMapApi().getMapBound();
        mapController.updateLinks(LinkCacheManager.getInstance().getLinksInBound(mapBound));
        // The finished link's task id is excluded in the cache and completed. When getFlags is 4,
        // its second task id is treated the same way.
        LinkCacheManager.getInstance().markExcluded(link.getTaskId());
        completeTask(link.getTaskId());
        if (link.getFlags() == 4) {
            LinkCacheManager.getInstance().markExcluded(link.getSecondTaskId());
            completeTask(link.getSecondTaskId());
        }
        // Every id from FileUtils2.getIds also goes through completeTask on each link end.
        List<Integer> list = FileUtils2.getIds();
        if (list.size() > 0) {
            for (int it : list) {
                completeTask(it);
            }
        }
    }

    /**
     * Clears the highlighted links so the user sees that matching restarts.
     */
    public void matchLinkError() {
        LogUtils2.logUploadStatus("collect matchLinkError");
        tvMatchState.setText("匹配偏航，重新寻找核实路段中");
        mapController.updateRouteLinks(new ArrayList<>());
    }

    /**
     * Copies the list before handing it to the map controller.
     */
    public void matchLinkStart(List<Link> links) {
        LogUtils2.logUploadStatus("collect matchLinkStart");
        tvMatchState.setText("匹配成功，核实中");
        mapController.updateRouteLinks(new ArrayList<>(links));
    }

    /**
     * Converts the map centre with convertMcToLl and finds the nearest point on the link's
     * geometry. It converts that point back with convertLlToMc and passes those coordinates,
     * wrapped in a LatLng, to moveTo.
     */
    private void trySpringBackToPicked(Link link) {
        GeoPoint geoPoint = ApiManager.getInstance().getMapApi().getMapCenter();
        Point p = CoordConverter.convertMcToLl(new Point(geoPoint.getLongitude(), geoPoint.getLatitude()));
        LatLng mapCenterLL = new LatLng(p.getDoubleY(), p.getDoubleX());
        LatLng nearest = GeoMath.nearestPoint(link.getLatLngs(), mapCenterLL);
        Point mapNearest = CoordConverter.convertLlToMc(new Point(nearest.getLongitude(), nearest.getLatitude()));
        mapController.moveTo(new LatLng(mapNearest.getDoubleY(), mapNearest.getDoubleX()));
    }

    public void matchStart() {
        // A match state of 0 shows the searching text; any other value shows the reporting text.
        if (reportTaskController.getMatchState() == 0) {
            tvMatchState.setText("寻找核实路段中");
        } else {
            tvMatchState.setText("报错中");
        }
    }

    public void matchStop() {
        LogUtils2.logUploadStatus("collect matchStop");
        tvMatchState.setText("寻找核实路段中");
        mapController.updateRouteLinks(new ArrayList<>());
    }

    /**
     * Back always opens the end dialog and reports the press as handled, so the page is never left
     * without confirmation.
     */
    @Override
    public boolean onBackPressed() {
        showEndCollectDialog();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Releases the shared singletons this page started: match recording, camera, route and map
        // controller.
        super.onDestroy();
        MatchRecorder.getInstance().release();
        CameraStarter.getInstance().stop();
        RouteNavigator.getInstance().clearRoute();
        HomeMapController.getInstance().destroy();
    }

    @Override
    public void onEvent(Object o) {
        // On each drag, the pending follow restore is cancelled and follow mode turns off. Unless
        // the match state is 1, follow is scheduled to return after 5 s; the report controller
        // then reacts to the touch.
        if (o instanceof MapOnTouchMoveEvent) {
            mHandler.removeCallbacks(followRunnable);
            mapController.setFollowMode(false);
            setLocationFollowingImage();
            if (reportTaskController != null) {
                if (reportTaskController.getMatchState() != 1) {
                    mHandler.postDelayed(followRunnable, 5000);
                }
                reportTaskController.onMapTouch();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100, the camera starts only when the first result is granted; other
        // codes are ignored.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                initCamera();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for touch-move events on every resume, while the camera starts only on the
        // first resume after initView.
        BMEventBus.getInstance().regist(this, Module.UNFINISHED_MODULE, MapOnTouchMoveEvent.class);
        setLocationFollowingImage();
        if (isFirstInit) {
            isFirstInit = false;
            initCamera();
        }
    }

    @Override
    public int getDefaultRequestedOrientation() {
        // Fixes the page to landscape.
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Callback type that initRoute passes to RouteNavigator for step and end notices.
     */
    public interface OnRouteStepCallBack {
        void onRouteStep(RouteStep routeStep);

        void onRouteEnd();
    }
}
