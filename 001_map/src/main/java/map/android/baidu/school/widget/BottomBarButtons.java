/*
 * Hosts the detail, route, share and favorite buttons of a point-of-interest card and sends each
 * click to a BottomBarController, logging it with the current type. The card data arrives through
 * updateBottomBars, which keeps the model for the click handlers and builds a PoiDetailInfo for
 * the favorite checks. The favorite label and icon are refreshed in two stages: a background task
 * looks up the favorite state, then a looper task for the HomePage UI page applies it. A refresh
 * also runs each time the view is attached to a window. The favorite click adds the favorite
 * straight away when logged in, or only after a successful login.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.LoginCallback;
import com.baidu.mapframework.api2.LoginResponse;
import com.baidu.mapframework.nirvana.concurrent.ConcurrentManager;
import com.baidu.mapframework.nirvana.concurrent.ConcurrentTask;
import com.baidu.mapframework.nirvana.looper.LooperManager;
import com.baidu.mapframework.nirvana.looper.LooperTask;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;
import com.baidu.mapframework.place.PlaceUtils;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.controller.BottomBarController;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.page.HomePage;

public class BottomBarButtons extends LinearLayout {

    //详情，路线，分享，收藏 button，四个子view
    private RelativeLayout detailBtn;
    private RelativeLayout routeBtn;
    private RelativeLayout shareBtn;
    private RelativeLayout favBtn;
    private SchoolLikeButton favBtnImg;
    private TextView favBtnText;
    /**
     * Created in bindEvent, so it exists only after inflation has finished.
     */
    private BottomBarController bottomBarController;
    //收藏使用
    private PoiDetailInfo poiDetailInfo;
    //每个button点击时使用
    private SinglePoiCardModel singlePoiCardModel;

    /**
     * Passed as the first argument to logPoiCardClick for every button.
     */
    private String type;//打点用

    public BottomBarButtons(Context context) {
        this(context, null);
    }

    public BottomBarButtons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarButtons(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWhiteBackground() {
        setBackgroundColor(Color.WHITE);
    }

    //面板上的显示数据直接赋值给成员变量
    public void updateBottomBars(SinglePoiCardModel singlePoiCardModel, String type) {
        this.singlePoiCardModel = singlePoiCardModel;
        this.type = type;

        // A fresh object on each call, so a favorite check never sees the previous card's uid or
        // position.
        poiDetailInfo = new PoiDetailInfo();
        poiDetailInfo.uid = singlePoiCardModel.uid;
        poiDetailInfo.name = singlePoiCardModel.name;
        // The model coordinates are divided by 100 before use, so x = 1234567 becomes 12345.67 in
        // the Point.
        Point point =
                new Point(singlePoiCardModel.x / 100f,
                        singlePoiCardModel.y / 100f);
        poiDetailInfo.geo = point;

        // No animation here, because the state is only being synced to the new card and did not
        // come from a user action.
        updateFavStatus(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation, so they must be looked up before bindEvent
        // attaches listeners to them.
        initView();
        bindEvent();
    }

    private void initView() {
        this.detailBtn = (RelativeLayout) findViewById(R.id.rl_detail);
        this.shareBtn = (RelativeLayout) findViewById(R.id.rl_share);
        this.favBtn = (RelativeLayout) findViewById(R.id.rl_fav);
        this.favBtnImg = (SchoolLikeButton) findViewById(R.id.iv_fav);
        favBtnText = (TextView) findViewById(R.id.tv_fav);
        this.routeBtn = (RelativeLayout) findViewById(R.id.rl_route);
    }

    private void bindEvent() {

        this.bottomBarController = new BottomBarController();

        this.detailBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomBarController.showDetail(singlePoiCardModel.uid);
                SchoolLogger.getInstance().logPoiCardClick(type, "detail");
            }
        });

        this.shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBarController.doShare(singlePoiCardModel);
                SchoolLogger.getInstance().logPoiCardClick(type, "share");
            }
        });

        this.favBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets the favorite added at once. Otherwise the same
                // add-and-refresh runs only in the login success callback, and a login error just
                // shows a toast.
                if (BaseComAPIManage.getInstance().isLogin()) {
                    // The value returned by addFav is shown directly as the toast text. The
                    // refresh then animates, because the user caused this change.
                    MToast.show(bottomBarController.addFav(poiDetailInfo));
                    updateFavStatus(true);
                } else {
                    ComAPIManager.getComAPIManager().getAccountApi().
                            goToLogin(true, new LoginCallback() {
                                @Override
                                public void onSuccess(LoginResponse loginResponse) {
                                    MToast.show(bottomBarController.addFav(poiDetailInfo));
                                    updateFavStatus(true);

                                }

                                @Override
                                public void onError(int code, String s, LoginResponse loginResponse) {

                                    MToast.show("登录失败");
                                }

                            });
                }
                // Logged on every favorite click, whatever the login outcome, because it runs
                // outside both branches.
                SchoolLogger.getInstance().logPoiCardClick(type, "collect");
            }
        });

        this.routeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomBarController.gotoRoute(singlePoiCardModel);
                SchoolLogger.getInstance().logPoiCardClick(type, "go");
            }
        });

    }

    private void updateFavStatus(final boolean showAnim) {
        // The favorite lookup runs on a data-scheduled concurrent task and does not touch views.
        // Its result is then passed to a LooperTask scheduled for the HomePage UI page, which is
        // where the views are changed.
        ConcurrentManager.executeTask(Module.POI_DETAIL_MODULE, new ConcurrentTask() {
            @Override
            public void run() {
                // Final so the inner task can capture it. It is computed before the UI task is
                // posted, so the UI stage does no lookup of its own.
                final boolean favor = checkFavor();
                LooperManager.executeTask(Module.POI_SEARCH_MODULE,
                        new LooperTask() {
                            @Override
                            public void run() {
                                updateFavBtnStatus(favor, showAnim);
                            }
                        }, ScheduleConfig.uiPage(HomePage.class.getName()));
            }
        }, ScheduleConfig.forData());
    }

    public boolean checkFavor() {
        // Before updateBottomBars has run there is no card, so the button reads as not favorited.
        if (singlePoiCardModel == null) {
            return false;
        }
        return PlaceUtils.isHaveFav(poiDetailInfo);
    }

    public void updateFavBtnStatus(boolean favor, boolean showAnim) {
        // The text view's tag caches the last state that was applied, and a call with the same
        // state does nothing. The tag starts out null, so the first call always applies. For
        // example, after setTag(true), Boolean.valueOf(true).equals(tag) is true and the call is
        // skipped.
        if (favBtnText != null && !Boolean.valueOf(favor).equals(favBtnText.getTag())) {
            if (favor) {
                if (favBtnImg != null) {
                    favBtnImg.trigger(true, showAnim);
                }
                favBtnText.setText("已收藏");
                favBtnText.setTag(true);
            } else {
                if (favBtnImg != null) {
                    favBtnImg.trigger(false, showAnim);
                }
                favBtnText.setText("收藏");
                favBtnText.setTag(false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-checks the favorite state when the view is attached again, so a change made elsewhere
        // is picked up.
        updateFavStatus(false);
    }

}
