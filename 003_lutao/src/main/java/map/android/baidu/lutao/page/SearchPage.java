/*
 * Runs a destination search screen over the shared map. Typed text goes to model.suggest, the
 * matches become overlay markers, and tapping a marker fills an address panel. "Go there" then
 * plans a route from the current location in the chosen travel mode, and the first route returned
 * is drawn through the HomeMapController singleton. The route and its request are later handed to
 * RouteNavigator before CameraCheckPage opens. The steps share state through fields: the selected
 * marker, the start and end coordinates, selectMode and the last drawn route, each written by one
 * step and read by the next.
 */
package map.android.baidu.lutao.page;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidunavis.tts.TTSModel;
import com.baidu.mapframework.api2.LocData;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.event.MapOnTouchMoveEvent;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.bean.GenericItem;
import map.android.baidu.lutao.bean.TaskInfo;
import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.bean.route.RouteBean;
import map.android.baidu.lutao.bean.route.RouteNavigator;
import map.android.baidu.lutao.bean.route.RouteRequest;
import map.android.baidu.lutao.api2.CollectionFiles;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.RouteSearchApi;
import map.android.baidu.lutao.home.HomeMapController;
import map.android.baidu.lutao.home.MapOverlayManager;
import map.android.baidu.lutao.listener.MapAnimationListener;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.CoordConverter;
import map.android.baidu.lutao.utils.LatLng;
import map.android.baidu.lutao.utils.ScreenUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The RouteSearchApi type parameter supplies the inherited model, whose suggest and searchRoute
 * calls carry all network traffic here. OnEvent is implemented to receive map touch-move events
 * while the page is resumed.
 */
public class SearchPage extends BasePage<RouteSearchApi> implements BMEventBus.OnEvent {
    /**
     * The shared controller singleton, assigned in initMap, so it is null until initData has run.
     */
    private HomeMapController mapController;
    /**
     * Holds the search and route markers; its select listener drives which panel is shown. It is
     * created in initMap and its layer is removed on stop and on back.
     */
    private MapOverlayManager overlay;
    /**
     * Set together with endLatLng only in goThereClick, in lat/lng form; getRouteSearch does
     * nothing while either is still null.
     */
    private LatLng startLatLng = null;
    private LatLng endLatLng = null;
    /**
     * The marker last reported by the overlay's onSelect, or null once the selection is cleared;
     * goThereClick uses it as the route destination.
     */
    private GenericItem baseBubbleInfo;
    private TextView tvAddress;
    private TextView tvAddressDetail;
    private TextView tvGoThere;
    private Button btnCollect;
    private ImageView ivMyLocation;
    /**
     * The travel mode picker row, made visible only by goThereClick and hidden again by a new
     * search or a new selection.
     */
    private LinearLayout llNavigationMode;
    private LinearLayout llModeDrive;
    private ImageView ivModeDrive;
    private TextView tvModeDrive;
    private LinearLayout llModeCycle;
    private ImageView ivModeCycle;
    private TextView tvModeCycle;
    private LinearLayout llModeWalk;
    private ImageView ivModeWalk;
    private TextView tvModeWalk;
    // -1 默认未选择  0 驾车  1 骑行  2 步行
    private int selectMode = -1;

    @Override
    protected boolean fullScreen() {
        return false;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_search;
    }

    @Override
    protected void initView(ViewGroup mContentView) {
        View statusBarView = mContentView.findViewById(R.id.status_bar_view);
        // Gives the placeholder a full-width RelativeLayout.LayoutParams of the computed height,
        // so its parent in page_search has to be a RelativeLayout.
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);

        mContentView.findViewById(R.id.ic_back).setOnClickListener(this::backClick);
        etSearch = (EditText) mContentView.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Enables the search button only for non-empty text. This also fires when goThereClick
            // clears the field, which disables the button again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    tvSearch.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.V3));
                    tvSearch.setEnabled(true);
                } else {
                    tvSearch.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.V1));
                    tvSearch.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key takes the same path as the search button. True is
                // returned in every case, so the editor action is consumed even when the text is
                // empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                        closeKeybord(etSearch, getActivity());
                        startSearch();
                    }
                }
                return true;
            }
        });
        tvSearch = (TextView) mContentView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this::searchClick);
        // Shows the keyboard as soon as the view is built; initData then moves focus into the
        // field.
        openKeybord(etSearch, getActivity());

        ivMyLocation = (ImageView) mContentView.findViewById(R.id.iv_my_location);
        mContentView.findViewById(R.id.ic_follow_location).setOnClickListener(this::followLocationClick);
        mContentView.findViewById(R.id.ic_zoom_out).setOnClickListener(this::zoomOutClick);
        mContentView.findViewById(R.id.ic_zoom_in).setOnClickListener(this::zoomInClick);
        mContentView.findViewById(R.id.ic_refresh).setOnClickListener(this::refreshClick);

        llNavigationMode = (LinearLayout) mContentView.findViewById(R.id.ll_navigation_mode);
        llModeDrive = (LinearLayout) mContentView.findViewById(R.id.ll_mode_drive);
        ivModeDrive = (ImageView) mContentView.findViewById(R.id.iv_mode_drive);
        tvModeDrive = (TextView) mContentView.findViewById(R.id.tv_mode_drive);
        llModeCycle = (LinearLayout) mContentView.findViewById(R.id.ll_mode_cycle);
        ivModeCycle = (ImageView) mContentView.findViewById(R.id.iv_mode_cycle);
        tvModeCycle = (TextView) mContentView.findViewById(R.id.tv_mode_cycle);
        llModeWalk = (LinearLayout) mContentView.findViewById(R.id.ll_mode_walk);
        ivModeWalk = (ImageView) mContentView.findViewById(R.id.iv_mode_walk);
        tvModeWalk = (TextView) mContentView.findViewById(R.id.tv_mode_walk);
        // Each mode button sets selectMode, restyles the three buttons, then requests a route in
        // that mode.
        llModeDrive.setOnClickListener(this::driveModeClick);
        llModeCycle.setOnClickListener(this::cycleModeClick);
        llModeWalk.setOnClickListener(this::walkModeClick);

        rlNavigationTip = (RelativeLayout) mContentView.findViewById(R.id.rl_navigation_tip);
        tvAddress = (TextView) mContentView.findViewById(R.id.tv_address);
        tvAddressDetail = (TextView) mContentView.findViewById(R.id.tv_address_detail);
        tvGoThere = (TextView) mContentView.findViewById(R.id.tv_go_there);
        tvGoThere.setOnClickListener(this::goThereClick);
        btnCollect = (Button) mContentView.findViewById(R.id.btn_collect);
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCollect();
            }
        });
    }

    @Override
    protected void initData() {
        // The focus request comes before initMap. initMap creates mapController and overlay, which
        // every click and network callback below dereferences.
        etSearch.requestFocus();

        initMap();
    }

    private void backClick(View view){
        onBackPressed();
    }

    private EditText etSearch;
    private TextView tvSearch;

    private void searchClick(View view){
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            closeKeybord(etSearch, getActivity());
            startSearch();
        }
    }

    /**
     * The icon follows the CollectionFiles.enabled flag rather than any value read back from
     * mapController.
     */
    private void setLocationFollowingImage() {
        if (CollectionFiles.enabled) {
            ivMyLocation.setImageResource(R.drawable.ic_center_following);
        } else {
            ivMyLocation.setImageResource(R.drawable.ic_center_not_follow);
        }
    }

    private void followLocationClick(View view){
        // Turns follow mode back on after a drag in onEvent has switched it off.
        mapController.setFollowMode(true);
        setLocationFollowingImage();
    }

    private void zoomOutClick(View view){
        mapController.zoomOut();
    }

    /**
     * Reloads links after a map animation only when the zoom has reached LinkCacheManager's level.
     * For example, with that level at 15, zoom 14 skips the refresh and zoom 16 triggers it.
     */
    MapAnimationListener mapAnimationListener = new MapAnimationListener() {
        @Override
        public void onMapAnimationFinish() {
            if (mapController.getZoomLevel() >= LinkCacheManager.getInstance().getZoomLevel()) {
                refreshLink();
            }
        }
    };

    /**
     * Unlike the animation listener, this refreshes without any zoom check; the refresh button
     * calls it directly.
     */
    public void refreshLink() {
        mapController.refreshLinks();
    }

    private void zoomInClick(View view){
        mapController.zoomIn();
    }

    private void refreshClick(View view){
        refreshLink();
    }

    private void driveModeClick(View view){
        // Mode 0 maps to the "driving" request alias in routeSearch.
        selectMode = 0;
        setModeStatus();
        routeSearch();
    }

    private void cycleModeClick(View view){
        selectMode = 1;
        setModeStatus();
        routeSearch();
    }

    private void walkModeClick(View view){
        selectMode = 2;
        setModeStatus();
        routeSearch();
    }

    /**
     * Makes the spoken prompt play only on the first resume after the page is entered. onStop and
     * onBackPressed set it back to true, so the prompt plays again next time.
     */
    boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone in onStop, so touch events reach the
        // page only while it is in the foreground.
        BMEventBus.getInstance().regist(this, Module.UNFINISHED_MODULE, MapOnTouchMoveEvent.class);

        setLocationFollowingImage();

        if (isFirst) {
            isFirst = false;
            // Speaks a prompt asking the user to enter a destination.
            MapTTSPlayer.getInstance().playTTSText(new TTSModel.Builder(1, "请输入您的目的地，为您规划行驶路线")
                .build());
        }
    }
    @Override
    public void onEvent(Object eventObject) {
        if (eventObject instanceof MapOnTouchMoveEvent) {
            // Any drag of the map leaves follow mode so the camera stops snapping back to the
            // user.
            mapController.setFollowMode(false);

            setLocationFollowingImage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BMEventBus.getInstance().unregist(this);

        // The singleton is destroyed first. clearMask and clearRoute then fetch the controller
        // again through getInstance and the map view factory.
        HomeMapController.getInstance().destroy();

        isFirst = true;

        clearMask();
        clearRoute();
        overlay.removeLayer();
    }

    private void goThereClick(View view){
        // Without a selected marker there is no destination, so the tap is ignored.
        if (baseBubbleInfo == null) {
            return;
        }
        LocData locData = ApiManager.getInstance().getCurrentLocation();
        // If the current location is unavailable, a toast is shown and the address panel stays
        // visible.
        if (locData == null) {
            Toast.makeText(getActivity(), "当前位置获取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Swaps the address panel for the mode picker. selectMode goes back to -1 so no mode is
        // highlighted, and routeSearch with -1 only clears an earlier route.
        rlNavigationTip.setVisibility(View.GONE);
        llNavigationMode.setVisibility(View.VISIBLE);
        selectMode = -1;
        // The location arrives in Mercator units and is converted to lat/lng; LatLng takes the
        // point's y as latitude and its x as longitude.
        Point point1 = CoordConverter.convertMcToLl(new Point(locData.longitude, locData.latitude));
        startLatLng = new LatLng(point1.getDoubleY(), point1.getDoubleX());
        // The marker holds the Mercator x and y that parseJson writes.
        Point point2 = CoordConverter.convertMcToLl(new Point(baseBubbleInfo.x, baseBubbleInfo.y));
        endLatLng = new LatLng(point2.getDoubleY(), point2.getDoubleX());
        setModeStatus();
        routeSearch();

        // Clearing the query also disables the search button through the text watcher.
        etSearch.setText("");
        List<GenericItem> items = new ArrayList<>();
        GenericItem item = new GenericItem();
        // A random UUID title keeps the origin marker distinct from any other item.
        item.title = UUID.randomUUID().toString();
        item.type = 1;
        // x receives locData.longitude, the Mercator x, and y its latitude.
        item.x = locData.longitude;
        item.y = locData.latitude;
        items.add(item);
        // Replaces all search markers with exactly two: the origin as type 1 and the chosen
        // destination restamped as type 2.
        baseBubbleInfo.type = 2;
        items.add(baseBubbleInfo);
        overlay.setItems(items);
    }

    private void setModeStatus() {
        // -1 draws all three buttons unselected; 0, 1 and 2 highlight drive, cycle and walk
        // respectively and unselect the other two.
        if (selectMode == -1) {
            llModeDrive.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeDrive.setImageResource(R.drawable.ic_vehicle_type_drive_unselected);
            tvModeDrive.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));

            llModeCycle.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeCycle.setImageResource(R.drawable.ic_vehicle_type_cycle_unselected);
            tvModeCycle.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));

            llModeWalk.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeWalk.setImageResource(R.drawable.ic_vehicle_type_walk_unselected);
            tvModeWalk.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));
        } else if (selectMode == 0) {
            llModeDrive.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_select_vehicle_mode));
            ivModeDrive.setImageResource(R.drawable.ic_vehicle_type_drive_selected);
            tvModeDrive.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_selected));

            llModeCycle.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeCycle.setImageResource(R.drawable.ic_vehicle_type_cycle_unselected);
            tvModeCycle.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));

            llModeWalk.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeWalk.setImageResource(R.drawable.ic_vehicle_type_walk_unselected);
            tvModeWalk.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));

        } else if (selectMode == 1) {
            llModeDrive.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeDrive.setImageResource(R.drawable.ic_vehicle_type_drive_unselected);
            tvModeDrive.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));

            llModeCycle.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_select_vehicle_mode));
            ivModeCycle.setImageResource(R.drawable.ic_vehicle_type_cycle_selected);
            tvModeCycle.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_selected));

            llModeWalk.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeWalk.setImageResource(R.drawable.ic_vehicle_type_walk_unselected);
            tvModeWalk.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));

        } else if (selectMode == 2) {
            llModeDrive.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeDrive.setImageResource(R.drawable.ic_vehicle_type_drive_unselected);
            tvModeDrive.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));

            llModeCycle.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_unselect_vehicle_mode));
            ivModeCycle.setImageResource(R.drawable.ic_vehicle_type_cycle_unselected);
            tvModeCycle.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_unselected));

            llModeWalk.setBackground(ApiHelper.getResApi().getResources().getDrawable(R.drawable.bg_select_vehicle_mode));
            ivModeWalk.setImageResource(R.drawable.ic_vehicle_type_walk_selected);
            tvModeWalk.setTextColor(ApiHelper.getResApi().getResources().getColor(R.color.mode_text_selected));
        }

        // The collect button is enabled only once a mode is chosen. With -1 it is left as it was,
        // already disabled by startSearch or onSelect.
        if (selectMode != -1) {
            btnCollect.setBackground(ApiHelper.getResApi().getDrawable(R.drawable.bg_select_vehicle_mode));
            btnCollect.setEnabled(true);
        }
    }

    private RelativeLayout rlNavigationTip;

    private void startSearch() {
        // Hides both panels and disables collect before the request, so no stale selection can
        // start a route while results load.
        rlNavigationTip.setVisibility(View.GONE);
        llNavigationMode.setVisibility(View.GONE);
        btnCollect.setEnabled(false);
        btnCollect.setBackground(ApiHelper.getResApi().getDrawable(R.drawable.bg_btn_disable_collect));
        showLoadingDialog(true);

        model.suggest(etSearch.getText().toString(), new JsonCallback() {
            @Override
            public void onResponse(int rawStatus, JSONObject responseJson) {
                Log.e("startSearch: ", responseJson.toString());

                showLoadingDialog(false);

                List<GenericItem> items = new ArrayList<>();

                // Errors thrown while parsing are swallowed, so any items parsed before the
                // failure are still shown and the rest are dropped.
                try{
                    int code = responseJson.optInt("code");
                    JSONObject dataJson = responseJson.optJSONObject("data");
                    // Results are used only when the reply has code 0, its data object has status
                    // 0, and a result array is present; any other shape leaves the list empty.
                    if(code == 0){
                        if(dataJson != null){
                            int status = dataJson.optInt("status");
                            JSONArray results = dataJson.optJSONArray("result");
                            if(status == 0 && results != null){
                                parseJson(results, items);
                            }
                        }
                    }
                }catch(Exception e){
                }

                // Replaces the markers even with an empty list, so a failed search also removes
                // the previous results.
                overlay.setItems(items);

                // Speaks a prompt telling the user to tap a marker to choose the destination.
                MapTTSPlayer.getInstance().playTTSText(new TTSModel.Builder(1, "点击屏幕上方的地点标记，选择您的目的地")
                    .build());
            }

            @Override
            public void onError(int rawStatus, JSONObject errorJson) {
                Log.e("startSearch - error: ", errorJson.toString());
                showLoadingDialog(false);

                // A request error clears all markers instead of keeping the earlier results.
                overlay.setItems(new ArrayList<>());
            }
        });
    }

    /**
     * Turns each suggestion with a location object into a marker whose payload is a TaskInfo.
     * Entries that are not objects, or that have no location, are skipped.
     */
    private void parseJson(JSONArray jsonArray, List<GenericItem> items) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }

            JSONObject locationJson = jsonObject.optJSONObject("location");
            if (locationJson == null) {
                continue;
            }

            // 显示在地图上的内容
            GenericItem<TaskInfo> item = new GenericItem<>();
            TaskInfo taskInfo = new TaskInfo();
            // The TaskInfo fields are reused for the reply: name holds the uid, path the place
            // name and url the address, and onSelect reads path and url into the panel.
            taskInfo.name = jsonObject.optString("uid");
            taskInfo.path = jsonObject.optString("name");
            taskInfo.longitude = jsonObject.optJSONObject("location").optDouble("lng");
            taskInfo.latitude = jsonObject.optJSONObject("location").optDouble("lat");
            taskInfo.url = jsonObject.optString("address");

            // A random UUID in front of the uid keeps titles unique, even when the same place
            // comes back from a later search.
            item.title = UUID.randomUUID().toString() + taskInfo.name;

            // Converts lng/lat to Mercator x and y, which goThereClick reads back.
            Point point = CoordConverter.convertLlToMc(new Point(taskInfo.longitude, taskInfo.latitude));
            item.y = point.getDoubleY();
            item.x = point.getDoubleX();

            item.payload = taskInfo;

            items.add(item);
        }
    }

    public void clearMask() {
        MapViewFactory.getInstance().getMapView().getController().clearFullscreenMaskColor();
    }

    public void clearRoute() {
        // Passing null to showRoute is how the drawn route is removed.
        HomeMapController.getInstance().showRoute(null);
    }

    private void initMap() {
        mapController = HomeMapController.getInstance();
        // The animation listener is attached to the shared controller here, so link refreshes
        // follow this page's zoom rule while it is active.
        mapController.setMapAnimationListener(mapAnimationListener);

        overlay = new MapOverlayManager();

        overlay.setListener(new MapOverlayManager.Listener() {
            @Override
            public void onSelect(GenericItem item) {
                // The selection is stored before the null and payload checks, so even a marker
                // without a TaskInfo becomes the destination for goThereClick.
                baseBubbleInfo = item;
                if (item == null) {
                    llNavigationMode.setVisibility(View.GONE);
                    rlNavigationTip.setVisibility(View.GONE);

                    btnCollect.setEnabled(false);
                    btnCollect.setBackground(ApiHelper.getResApi().getDrawable(R.drawable.bg_btn_disable_collect));
                } else {
                    // The origin marker built in goThereClick has no payload, so tapping it
                    // returns here and leaves the panels as they were.
                    TaskInfo taskInfo = (TaskInfo) item.payload;
                    if (taskInfo == null) {
                        return;
                    }
                    llNavigationMode.setVisibility(View.GONE);
                    rlNavigationTip.setVisibility(View.VISIBLE);

                    btnCollect.setEnabled(false);
                    btnCollect.setBackground(ApiHelper.getResApi().getDrawable(R.drawable.bg_btn_disable_collect));

                    // Empty name or address fields set blank text so values from the previously
                    // selected marker do not linger.
                    if (!TextUtils.isEmpty(taskInfo.path)) {
                        tvAddress.setText(taskInfo.path);
                    } else {
                        tvAddress.setText("");
                    }
                    if (!TextUtils.isEmpty(taskInfo.url)) {
                        tvAddressDetail.setText(taskInfo.url);
                    } else {
                        tvAddressDetail.setText("");
                    }
                }
            }
        });
    }

    public void openKeybord(EditText mEditText, Context mContext) {
        // Asks for the soft keyboard on the field, then toggles it with SHOW_FORCED so it opens
        // while the page is being built.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private RouteBean curRouteBean;

    /**
     * Speaks a confirmation for the chosen mode before the request is sent, and maps 0, 1 and 2 to
     * the aliases "driving", "riding" and "walking".
     */
    public void routeSearch() {
        if (selectMode == -1) {
            clearRoute();
        } else if (selectMode == 0) {
            MapTTSPlayer.getInstance().playTTSText(new TTSModel.Builder(1, "已为您规划驾车路线")
                    .build());
            getRouteSearch("driving");
        } else if (selectMode == 1) {
            MapTTSPlayer.getInstance().playTTSText(new TTSModel.Builder(1, "已为您规划骑行路线")
                    .build());
            getRouteSearch("riding");
        } else if (selectMode == 2) {
            MapTTSPlayer.getInstance().playTTSText(new TTSModel.Builder(1, "已为您规划步行路线")
                    .build());
            getRouteSearch("walking");
        }
    }

    private RouteRequest routeSearchBean = null;
    /**
     * Scales the route distance by 0.0001; for example, a getDistance() of 25000 yields 2.5, shown
     * as "2.50" by the remark format.
     */
    private double getRouteCountPrice(RouteBean bean) {
        return bean.getDistance() * 0.0001;
    }

    private void getRouteSearch(String requestAlias) {
        // Returns silently until goThereClick has set both ends, so mode clicks before that send
        // nothing.
        if (startLatLng == null || endLatLng == null) {
            return;
        }

        // The request is kept in a field once its route is drawn, because startCollect hands it
        // to RouteNavigator together with the drawn route.
        final RouteRequest request = new RouteRequest(startLatLng, endLatLng, requestAlias);

        model.searchRoute(request, new JsonCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                // The reply must contain a data object with status 0 and a result object;
                // otherwise nothing is drawn and any earlier route stays on the map.
                JSONObject dataJson = response.optJSONObject("data");
                if (dataJson == null) {
                    return;
                }
                int status = dataJson.optInt("status");
                JSONObject result = dataJson.optJSONObject("result");
                if (status != 0 || result == null) {
                    return;
                }
                JSONArray routesArray = result.optJSONArray("routes");
                // Only the first returned route is parsed and drawn.
                if (routesArray.length() > 0) {
                    RouteBean routeBean = new RouteBean().parseJson(routesArray.optJSONObject(0));
                    if (routeBean == null) {
                        return;
                    }
                    routeSearchBean = request;
                    routeDraw(routeBean);

                    // Writes the reward estimate into the selected marker's TaskInfo remark and
                    // re-renders the overlay so the text shows.
                    GenericItem selected = overlay.getSelected();
                    TaskInfo taskInfo = selected == null ? null : (TaskInfo) selected.payload;
                    if (taskInfo != null) {
                        taskInfo.remark = String.format("预计可获得%.2f元奖励", getRouteCountPrice(routeBean));
                        overlay.render();
                    }
                }
            }

            @Override
            public void onError(int statusCode, JSONObject response) {
            }
        });
    }

    private void routeDraw(RouteBean routeBean) {
        // Keeps the route for startCollect, then shows it and refreshes the controller's overlay
        // so it appears right away.
        curRouteBean = routeBean;
        HomeMapController.getInstance().showRoute(curRouteBean);

        HomeMapController.getInstance().refreshOverlay();
    }

    public void startCollect() {
        // Starting collection needs a route reply to have been drawn. The route and the request
        // that produced it go to RouteNavigator before CameraCheckPage opens with an empty Bundle.
        if (curRouteBean != null) {
            RouteNavigator.getInstance().setRoute(curRouteBean, routeSearchBean);

            ApiHelper.getNaviApi().navigateTo(CameraCheckPage.class, new Bundle());
        }
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean onBackPressed() {
        // Repeats the teardown done in onStop before handing the back press to BasePage.
        BMEventBus.getInstance().unregist(this);
        HomeMapController.getInstance().destroy();

        isFirst = true;
        clearMask();
        clearRoute();
        overlay.removeLayer();
        return super.onBackPressed();
    }
}
