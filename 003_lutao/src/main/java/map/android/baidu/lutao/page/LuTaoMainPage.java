/*
 * Drives the home map screen: it checks login state, requests user figures, task-region counts,
 * selectable cities and map configuration, and draws them on the shared HomeMapController.
 * initView runs first: it reads the login state and wires every button, and most buttons send a
 * logged-out user to quick login instead of acting. initData then loads the map and, only when
 * logged in, sends the network requests whose callbacks fill taskRegionList, homeCityBeanList,
 * userInfo and configBean. After each map animation the page shows region markers when zoomed out
 * and links when zoomed in. onResume runs a risk check off the main thread and subscribes to map
 * touch events; onStop undoes the subscription.
 */
package map.android.baidu.lutao.page;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.widget.BMToast;
import com.baidu.platform.comapi.map.event.MapOnTouchMoveEvent;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.sapi2.views.logindialog.bean.QuickLoginResult;
import com.baidu.sapi2.views.logindialog.callback.QuickLoginDialogCallback;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.adapter.CityAdapter;
import map.android.baidu.lutao.config.UrlConfig;
import map.android.baidu.lutao.bean.CityBean;
import map.android.baidu.lutao.bean.ConfigBean;
import map.android.baidu.lutao.bean.TaskRegionBean;
import map.android.baidu.lutao.bean.UserInfoBean;
import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.home.HomeMapController;
import map.android.baidu.lutao.listener.CityChooseListener;
import map.android.baidu.lutao.listener.MapAnimationListener;
import map.android.baidu.lutao.dialog.RiskWarningDialog;
import map.android.baidu.lutao.dialog.RuleDialog;
import map.android.baidu.lutao.dialog.ScreenAnnouncementDialog;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.MapBoundApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.utils.LatLng;
import map.android.baidu.lutao.utils.LogUtils2;
import map.android.baidu.lutao.utils.ObservableUtils;
import map.android.baidu.lutao.utils.ScreenUtils2;
import map.android.baidu.lutao.utils.SecurityChecker;
import map.android.baidu.lutao.utils.SpanUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the quit listener for RiskWarningDialog, so quitting that dialog leaves the page
 * the same way the back key does.
 */
public class LuTaoMainPage extends BasePage<MapBoundApi> implements BMEventBus.OnEvent, RiskWarningDialog.QuitListener {
    private static final String TAG = "LuTaoMainPage";
    /**
     * Read once in initView and changed afterwards only by the quick-login callbacks; nearly every
     * action checks it before doing anything.
     */
    private boolean isLogin;
    private View llNotLogin;
    /**
     * Region counts from the city_count response, reused as map markers whenever the zoom is below
     * the link threshold.
     */
    private List<TaskRegionBean> taskRegionList = new ArrayList<>();
    private UserInfoBean userInfo;
    private TextView tvMileage;
    private TextView tvReward;
    private TextView tvCityChoose;
    private Handler mHandler = null;
    private HomeMapController mapController;
    private ConfigBean configBean = null;
    /**
     * Keeps the open-banner dialog to at most one showing per page instance, even though
     * initMapData runs again on refresh, login and city change.
     */
    private boolean hasShowScreenAnnouncement = false;
    /**
     * False between onPause and onResume; touch-move and animation-finish callbacks are ignored
     * while it is false.
     */
    private boolean mapResume = true;
    private RelativeLayout rlSearch;
    private EditText etSearch;
    private RecyclerView rvSearch;
    private CityAdapter cityAdapter;
    /**
     * Full city list from the last response; updateCityList hands the adapter new filtered lists
     * built from it and never changes this list itself.
     */
    private List<CityBean> homeCityBeanList = new ArrayList<>();
    private LinearLayout llIncreaseTime;
    private ImageView ivIncrease;
    private TextView tvIncreaseTime;
    /**
     * Whether the increase-time panel is currently expanded; it flips only when a width animation
     * ends normally.
     */
    private boolean isShowActiveTime = false;
    /**
     * True while a width animation runs, so a second call cannot start an overlapping animation.
     */
    private boolean isShowingActiveTime = false;

    /**
     * Lets region markers be drawn once after the map zooms out below the link threshold; it is
     * re-armed each time links are drawn at a closer zoom.
     */
    private boolean firstMarkShow = true;

    @Override
    protected boolean fullScreen() {
        return false;
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.activity_main_page;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected boolean hideNavBar() {
        return false;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Sets up the map controller on every call, then stops here when logged out. Otherwise it
     * requests user info, shows the saved city name and loads map data. Login success and the
     * refresh button also call it, so each call repeats all requests.
     */
    @Override
    protected void initData() {
        initMap();
        if (!isLogin) {
            return;
        }
        // The response handler parses user info; a nonzero code or a missing data object leaves
        // the placeholder figures in place.
        model.cancel(new JsonCallback() {
            @Override
            public void onResponse(int i, JSONObject jsonObject) {
                try {
                    LogUtils2.logTagged("initData", "getUserInfo onResponse: " + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (code != 0 || data == null) {
                        return;
                    }
                    parseUserInfo(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, JSONObject jsonObject) {
                LogUtils2.logTagged("initData", "onResponse: " + i);
            }
        });
        tvCityChoose.setText(AppConfig.getInstance().getCityName());
        initMapData();
    }

    /**
     * Sends two independent requests whose responses may arrive in either order. Both, together
     * with the user-info response, must have arrived before configCheckSuccess lets the user open
     * search, upload or camera check.
     */
    public void initMapData() {
        model.stop(new JsonCallback() {
            @Override
            public void onResponse(int i, JSONObject jsonObject) {
                try {
                    LogUtils2.logTagged("initData", "requestTaskList onResponse: " + jsonObject.toString());
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray cityList = data.optJSONArray("city_list");
                    JSONArray cityCount = data.optJSONArray("city_count");
                    // A nonzero code or a missing city_count returns before regions or cities are
                    // touched, so the earlier lists stay as they were.
                    if (code != 0 || cityCount == null) {
                        return;
                    }
                    parseRegionData(cityCount);
                    // Regions are already replaced at this point; when city_list is absent the
                    // previous city list is kept.
                    if (cityList == null) {
                        return;
                    }
                    setCityList(cityList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, JSONObject jsonObject) {

            }
        });
        model.locate(new JsonCallback() {
            @Override
            public void onResponse(int i, JSONObject jsonObject) {
                try {
                    LogUtils2.logTagged("LuTaoMainPage", "onResponse: " + jsonObject.toString());
                    // Building the ConfigBean and storing it as map state is what satisfies the
                    // first half of configCheckSuccess.
                    configBean = new ConfigBean(jsonObject);
                    showOpenBanner();
                    LinkCacheManager.getInstance().setMapState(configBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, JSONObject jsonObject) {

            }
        });
    }

    /**
     * Runs before initData, so isLogin and the view fields used there are set here.
     */
    @Override
    protected void initView(ViewGroup container) {
        isLogin = ApiManager.getInstance().isLogin();
        mHandler = new Handler(Looper.getMainLooper());
        View map_view = container.findViewById(R.id.map_view);
        // The map view gets a fixed height, taken from ScreenUtils2.getStatusBarHeight at
        // creation.
        int mapHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        RelativeLayout.LayoutParams mapLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mapHeight);
        map_view.setLayoutParams(mapLp);

        rlSearch = container.findViewById(R.id.rl_search);
        etSearch = container.findViewById(R.id.et_search);
        rvSearch = container.findViewById(R.id.rv_search);
        rvSearch.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Picking a city resets everything tied to the old one and reloads for the new one.
        cityAdapter = new CityAdapter(getActivity(), homeCityBeanList, new CityChooseListener() {
            @Override
            public void chooseCity(CityBean cityBean) {
                etSearch.setText("");
                rlSearch.setVisibility(View.GONE);
                closeKeybord(etSearch, getActivity());
                // The link cache and region markers are cleared before the move, so links from
                // the previous city are not carried over when the map lands on the new one at zoom
                // 12.
                LinkCacheManager.getInstance().clearCache();
                mapController.clearRegionMarkers();
                mapController.moveToWithZoom(new LatLng(cityBean.getLatitude(), cityBean.getLongitude()), 12);
                // The city is saved app-wide before initMapData, so the reload requests and the
                // label both use the new choice.
                AppConfig.getInstance().setCityInfo(cityBean);
                tvCityChoose.setText(cityBean.getCityName());
                initMapData();
                refreshLink();
            }
        });
        rvSearch.setAdapter(cityAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; an empty field restores the full list.
                String keyWord = s.toString();
                updateCityList(keyWord);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The on-screen back button takes the same path as the hardware back key.
        container.findViewById(R.id.ll_back).setOnClickListener((v) -> onBackClick(v));

        ivMyLocation = container.findViewById(R.id.iv_my_location);
        container.findViewById(R.id.rl_my_location).setOnClickListener(v -> onLocateClick(v));
        container.findViewById(R.id.ll_camera_container).setOnClickListener(v -> onUploadClick(v));
        container.findViewById(R.id.ll_camera_check).setOnClickListener(v -> onCameraCheckClick(v));
        container.findViewById(R.id.rl_active_time).setOnClickListener(v -> onActiveTimeClick(v));
        container.findViewById(R.id.tv_rule).setOnClickListener(v -> onRuleClick(v));
        container.findViewById(R.id.ll_online_service).setOnClickListener(v -> ApiHelper.getNaviApi().navigateTo(CustomerServicePage.class, new Bundle()));
        container.findViewById(R.id.ll_lucky_draw).setOnClickListener(v -> onLuckyDrawClick(v));
        container.findViewById(R.id.ll_hot).setOnClickListener(v -> onHotClick(v));
        container.findViewById(R.id.ll_search).setOnClickListener(v -> onSearchClick(v));
        container.findViewById(R.id.iv_zoom_in).setOnClickListener(v -> onZoomInClick(v));
        container.findViewById(R.id.iv_zoom_out).setOnClickListener(v -> onZoomOutClick(v));
        container.findViewById(R.id.ll_refresh).setOnClickListener(v -> onRefreshClick(v));
        tvCityChoose = container.findViewById(R.id.tv_city_choose);
        container.findViewById(R.id.tv_city_choose).setOnClickListener(v -> onCityClick(v));
        tvMileage = container.findViewById(R.id.tv_mileage);
        // Asterisk placeholders stay until parseUserInfo replaces them with real figures.
        tvMileage.setText(SpanUtils.createSpan(getActivity(), "***km\n审核通过", "km", "审核通过"));
        tvMileage.setOnClickListener(v -> onMileageClick(v));
        tvReward = container.findViewById(R.id.tv_reward);
        tvReward.setText(SpanUtils.createSpan(getActivity(), "***元\n获得奖励", "元", "获得奖励"));
        tvReward.setOnClickListener(v -> onRewardClick(v));
        llNotLogin = container.findViewById(R.id.rl_not_login);
        if (!isLogin) {
            llNotLogin.setVisibility(View.VISIBLE);
        }
        llIncreaseTime = container.findViewById(R.id.ll_increase_time);
        ivIncrease = container.findViewById(R.id.iv_increase);
        tvIncreaseTime = container.findViewById(R.id.tv_increase_time);
        ivIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // A logged-out user is asked to log in as soon as the page opens; if login fails, the
        // not-logged-in banner stays visible.
        if (!isLogin) {
            jumpLoginPage();
        }
    }

    /**
     * Back first closes the city search overlay if it is open. Only when the overlay is hidden
     * does it clear the region markers and leave the page. It always reports the key as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (rlSearch.getVisibility() == View.VISIBLE) {
            rlSearch.setVisibility(View.GONE);
            closeKeybord(etSearch, getActivity());
            return true;
        }
        mapController.clearRegionMarkers();
        goBack();
        return true;
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Any map drag while the page is resumed turns off follow mode, so the camera stops tracking
     * the position, and then updates the locate icon.
     */
    @Override
    public void onEvent(Object returnEntity) {
        if (returnEntity instanceof MapOnTouchMoveEvent && mapResume) {
            mapController.setFollowMode(false);
            setLocationFollowingImage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapResume = false;
    }

    /**
     * Quitting the risk dialog goes through the same exit path as the back key.
     */
    @Override
    public void onQuit() {
        onBackPressed();
    }

    /**
     * Registers for touch-move events on every resume; onStop removes the registration. A loading
     * dialog stays up until the background risk check delivers a value.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapResume = true;
        BMEventBus.getInstance().regist(
                this, Module.UNFINISHED_MODULE,
                MapOnTouchMoveEvent.class);
        setLocationFollowingImage();
        showLoadingDialog(true);
        // The check runs on the io scheduler, and its result comes back on the main thread, where
        // the dialog can be shown.
        ObservableUtils.fromValueSupplier(() -> getRiskLevel())
                .subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler())
                .subscribe(new Subscriber() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        showLoadingDialog(false);
                        try {
                            // Levels 1, 2 and 3 each open RiskWarningDialog with that level; any
                            // other value shows nothing. The catch swallows a failed cast.
                            int riskLevel = (int) o;
                            if (riskLevel == 1) {
                                new RiskWarningDialog(getActivity(), 1, LuTaoMainPage.this).show();
                            } else if (riskLevel == 2) {
                                new RiskWarningDialog(getActivity(), 2, LuTaoMainPage.this).show();
                            } else if (riskLevel == 3) {
                                new RiskWarningDialog(getActivity(), 3, LuTaoMainPage.this).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe() {

                    }
                });
    }

    /**
     * Returns the level from SecurityChecker.checkRisk for the current activity; onResume calls it
     * off the main thread.
     */
    private Integer getRiskLevel() {
        return SecurityChecker.getSecurityLevel(getActivity());
    }

    /**
     * Destroys the shared HomeMapController; initMap assigns mapController again from getInstance
     * on each initData call.
     */
    @Override
    public void onStop() {
        super.onStop();
        BMEventBus.getInstance().unregist(this);
        HomeMapController.getInstance().destroy();
    }

    /**
     * Search, upload and camera check share a two-step guard: login first, then
     * configCheckSuccess. A logged-in user whose data has not all arrived gets a retry toast
     * instead.
     */
    private void onSearchClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        if (configCheckSuccess()) {
            ApiHelper.getNaviApi().navigateTo(SearchPage.class, new Bundle());
        } else {
            ApiHelper.getResApi().toast("初始化未完成，请稍后重试");
        }
    }

    private void onHotClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        ApiHelper.getNaviApi().navigateTo(HotPage.class, new Bundle());
    }

    private void onLuckyDrawClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        ApiHelper.getNaviApi().navigateTo(LuckyDrawPage.class, new Bundle());
    }

    private void onRuleClick(View v) {
        new RuleDialog(getActivity()).show();
    }

    private void onZoomInClick(View v) {
        mapController.zoomIn();
    }

    private void onZoomOutClick(View v) {
        mapController.zoomOut();
    }

    /**
     * Clears the drawn overlays and reruns initData, so user info, regions, cities and
     * configuration are all requested again.
     */
    private void onRefreshClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        mapController.clearRegionMarkers();
        initData();
    }

    /**
     * After each pan or zoom, the animation listener decides what to draw by comparing the map's
     * zoom with the threshold from LinkCacheManager.
     */
    private void initMap() {
        mapController = HomeMapController.getInstance();
        mapController.setMapAnimationListener(new MapAnimationListener() {
            @Override
            public void onMapAnimationFinish() {
                if (mapResume) {
                    // Example with a threshold of 15: finishing at zoom 16 redraws links (only
                    // when logged in) and re-arms firstMarkShow. Finishing at 13 then draws region
                    // markers once, not again on every later pan.
                    if (mapController.getZoomLevel() >= LinkCacheManager.getInstance().getZoomLevel()) {
                        if (!isLogin) {
                            return;
                        } else {
                            mapController.clearRegionMarkers();
                            refreshLink();
                            firstMarkShow = true;
                        }
                    } else {
                        if (firstMarkShow) {
                            firstMarkShow = false;
                            mapController.showRegionMarkers(taskRegionList);
                        }
                    }

                } else {
                    return;
                }
            }
        });

    }

    /**
     * On success it marks the user logged in, hides the banner and runs initData to load
     * everything skipped while logged out.
     */
    private void jumpLoginPage() {
        ApiManager.getInstance().startQuickLogin(new QuickLoginDialogCallback() {
            @Override
            public void onLoginSuccess(QuickLoginResult result) {
                isLogin = true;
                llNotLogin.setVisibility(View.GONE);
                initData();
            }

            @Override
            public void onLoginFailure(QuickLoginResult fail) {
                isLogin = false;
                llNotLogin.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onCityClick(View v) {
        chooseCity();
    }

    private void onMileageClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        ApiManager.getInstance().openLink(UrlConfig.userCenterUrl);
    }

    private void onRewardClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        ApiManager.getInstance().openLink(UrlConfig.cashRecordsUrl);
    }

    /**
     * True only after the configuration response has stored a map state and the user-info response
     * has stored a region.
     */
    private boolean configCheckSuccess() {
        return LinkCacheManager.getInstance().getMapState() != null &&
                AppConfig.getInstance().getRegion() != null;
    }

    /**
     * Opens the search overlay only when a city list has loaded; clearing the text triggers
     * updateCityList, which shows the full list.
     */
    private void chooseCity() {
        if (homeCityBeanList != null && homeCityBeanList.size() > 0) {
            rlSearch.setVisibility(View.VISIBLE);
            etSearch.setText("");
        } else {
            BMToast.show("暂无城市可选");
        }
    }

    /**
     * Rebuilds the region list from scratch. Markers are updated right away only when the map is
     * zoomed out below the link threshold; otherwise links are showing and the list waits for the
     * next zoom-out.
     */
    private void parseRegionData(JSONArray regions) {
        taskRegionList.clear();
        for (int i = 0; i < regions.length(); i++) {
            JSONObject json = regions.optJSONObject(i);
            TaskRegionBean regionBean = new TaskRegionBean(json);
            taskRegionList.add(regionBean);
        }
        if (mapController.getZoomLevel() < LinkCacheManager.getInstance().getZoomLevel()) {
            mapController.showRegionMarkers(taskRegionList);
        }
    }

    /**
     * Saves the user as the app-wide region and shows the increase-time panel only when that
     * region is active. It then replaces the placeholder figures.
     */
    private void parseUserInfo(JSONObject userInfo) {
        this.userInfo = new UserInfoBean(userInfo);
        AppConfig.getInstance().setRegion(this.userInfo);
        if (AppConfig.getInstance().getRegion() != null &&
                AppConfig.getInstance().getRegion().isActive()) {
            ivIncrease.setVisibility(View.VISIBLE);
            llIncreaseTime.setVisibility(View.VISIBLE);
            tvIncreaseTime.setText(AppConfig.getInstance().getRegion().formatDateRange());
        } else {
            ivIncrease.setVisibility(View.GONE);
            llIncreaseTime.setVisibility(View.GONE);
        }
        // Mileage keeps three decimals and reward two: 12.3456 becomes "12.346km" and 5 becomes
        // "5.00".
        String stringM = String.format("%.3fkm\n审核通过", this.userInfo.getPassMileage());
        String stringY = String.format("%.2f元\n获得奖励", this.userInfo.getAwardMoney());
        tvMileage.setText(SpanUtils.createSpan(getActivity(), stringM, "km", "审核通过"));
        tvReward.setText(SpanUtils.createSpan(getActivity(), stringY, "元", "获得奖励"));
        //上传日志
        LogUtils2.uploadLogs();
    }

    private void onUploadClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        if (configCheckSuccess()) {
            ApiHelper.getNaviApi().navigateTo(UploadPage.class, new Bundle());
        } else {
            ApiHelper.getResApi().toast("初始化未完成，请稍后重试");
        }
    }

    private void onCameraCheckClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        if (configCheckSuccess()) {
            ApiHelper.getNaviApi().navigateTo(CameraCheckPage.class, new Bundle());
        } else {
            ApiHelper.getResApi().toast("初始化未完成，请稍后重试");
        }
    }

    /**
     * Replaces the whole selectable list; the adapter gets a fresh copy on the next
     * updateCityList, which chooseCity triggers by clearing the search text.
     */
    private void setCityList(JSONArray array) {
        homeCityBeanList.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            CityBean cityBean = new CityBean(json);
            homeCityBeanList.add(cityBean);
        }
    }

    private ImageView ivMyLocation;

    /**
     * The icon follows the CollectionFiles.enabled flag, not the follow mode just set on the
     * controller.
     */
    private void setLocationFollowingImage() {
        if (CollectionFiles.enabled) {
            ivMyLocation.setImageResource(R.drawable.icon_locate_following);
        } else {
            ivMyLocation.setImageResource(R.drawable.icon_locate_un_following);
        }
    }

    /**
     * Hides the soft keyboard using the field's window token; it is called wherever the search
     * overlay closes.
     */
    public void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Toggles the increase-time panel by animating its width. Example: collapsed, with the
     * dimension at 120px, the width goes from 0 to 120 over 200 ms, and the flag flips to expanded
     * when the animation ends; the next call goes from 120 to 0. A cancelled animation leaves the
     * flag unchanged.
     */
    private void showActiveTime() {
        if (isShowingActiveTime) {
            return;
        }
        int activeTimeWidth = getResources().getDimensionPixelSize(R.dimen.increase_time_width);
        int[] widthTrans = new int[2];
        widthTrans[0] = isShowActiveTime ? activeTimeWidth : 0;
        widthTrans[1] = isShowActiveTime ? 0 : activeTimeWidth;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(widthTrans);
        valueAnimator.setDuration(200L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = llIncreaseTime.getLayoutParams();
                // Each frame writes the animated width back through setLayoutParams so the layout
                // pass picks it up.
                layoutParams.width = (int) animation.getAnimatedValue();
                llIncreaseTime.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShowingActiveTime = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowingActiveTime = false;
                isShowActiveTime = !isShowActiveTime;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isShowingActiveTime = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    public void refreshLink() {
        mapController.refreshLinks();
    }

    /**
     * Shows the configured open banner at most once per page instance, and only when the
     * configuration has a non-empty banner and the page still has an activity.
     */
    private void showOpenBanner() {
        if (hasShowScreenAnnouncement) {
            return;
        }
        if (configBean == null || TextUtils.isEmpty(configBean.getOpenBanner())) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Set before the dialog is shown, so a later configuration response cannot open a second
        // one.
        hasShowScreenAnnouncement = true;
        new ScreenAnnouncementDialog(getActivity(), configBean.getOpenBanner()).show();
    }

    private void onActiveTimeClick(View v) {
        if (!isLogin) {
            jumpLoginPage();
            return;
        }
        ApiManager.getInstance().openLink(UrlConfig.cashRecordsUrl);
    }

    public void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private Runnable followRunnable = new Runnable() {
        @Override
        public void run() {
            mapController.setFollowMode(true);
            setLocationFollowingImage();
        }
    };

    /**
     * Turns follow mode back on after a map drag in onEvent has turned it off.
     */
    private void onLocateClick(View v) {
        mapController.setFollowMode(true);
        setLocationFollowingImage();
    }

    /**
     * Builds a fresh list on each call, so filtering never changes the full list. A city matches
     * when its name contains the keyword or the keyword contains its name: "Spring" matches
     * "Springfield", and "Rome city" matches "Rome". With no cities loaded, the adapter receives
     * an empty list.
     */
    public void updateCityList(String keyWord) {
        List<CityBean> tempCityList = new ArrayList<>();
        if (homeCityBeanList != null && homeCityBeanList.size() > 0) {
            if (!TextUtils.isEmpty(keyWord)) {
                for (CityBean cityBean : homeCityBeanList) {
                    if (cityBean.getCityName().contains(keyWord) || keyWord.contains(cityBean.getCityName())) {
                        tempCityList.add(cityBean);
                    }
                }
            } else {
                tempCityList.clear();
                tempCityList.addAll(homeCityBeanList);
            }
        }
        if (cityAdapter != null) {
            cityAdapter.setData(tempCityList);
        }
    }
}
