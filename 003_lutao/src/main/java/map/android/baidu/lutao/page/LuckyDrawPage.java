/*
 * Shows a prize-wheel draw page. On first load it requests the activity data and parses it into a
 * PrizeConfigBean. It then fills in the remaining-draw count, the rule text, the background image
 * and the winner marquee, and loads each prize picture on a background thread before it configures
 * the WheelSurfView. Tapping the wheel calls rotateBefore, which either prompts the user to invite
 * friends or calls getLotteryDraw. That method turns the returned prize id into a wheel position
 * and starts the spin, and rotateEnd turns the stop position back into a list index to show the
 * win dialog. The bean field is the state all these steps share: everything after parseJson reads
 * it, and onDestroy lets go of the bitmaps it holds.
 */
package map.android.baidu.lutao.page;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapframework.widget.BMToast;
import com.baidu.mapframework.widget.GlideImgManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.PrizeBean;
import map.android.baidu.lutao.bean.PrizeConfigBean;
import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.dialog.CommonTipsDialog;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.FavoriteApi;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.utils.ObservableUtils;
import map.android.baidu.lutao.utils.ScreenUtils2;
import map.android.baidu.lutao.utils.SizeTagHandler;
import map.android.baidu.lutao.view.AutoScrollTextView;
import map.android.baidu.lutao.view.wheel.RotateListener;
import map.android.baidu.lutao.view.wheel.WheelSurfView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * 大转盘抽奖页面
 * <pre/>
 */
public class LuckyDrawPage extends BasePage<FavoriteApi> implements View.OnClickListener {

    private ImageView ivBg;
    private TextView tvRemainTime;
    private TextView tvInvite;
    private TextView tvRule;
    private WheelSurfView wheelSurfView;
    /**
     * Holds everything parsed from the activity response. It stays null until the first successful
     * parse, and once it is set initData skips the request, so the page data is fetched only once
     * per page instance.
     */
    private PrizeConfigBean bean;

    /**
     * Marquee that scrolls the winner strings; it is started only when the parsed winner list has
     * at least one entry.
     */
    private AutoScrollTextView autoScrollTextView;

    @Override
    protected boolean fullScreen() {
        return false;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return Configuration.ORIENTATION_PORTRAIT;
    }

    // 状态栏使用深色字体
    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.bdlt_lucky_draw_page;
    }

    // 页面初始化
    @Override
    protected void initView(ViewGroup contentView) {
        // Sizes the spacer view to the status bar height measured at runtime, so the views laid
        // out below it start under the status bar.
        View statusBarTransition = contentView.findViewById(R.id.statusBarTransition);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        statusBarTransition.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        contentView.findViewById(R.id.ivBack).setOnClickListener(this);
        contentView.findViewById(R.id.tvPrize).setOnClickListener(this);
        contentView.findViewById(R.id.llInvite).setOnClickListener(this);

        ivBg = contentView.findViewById(R.id.ivBg);
        wheelSurfView = contentView.findViewById(R.id.wheelSurfView);
        tvRemainTime = contentView.findViewById(R.id.tvRemainTime);
        tvInvite = contentView.findViewById(R.id.tvInvite);
        tvRule = contentView.findViewById(R.id.tvRule);
        // setFlags replaces every paint flag with the underline flag, which also clears
        // anti-aliasing; the next line turns it back on, so these two calls must stay in this
        // order.
        tvInvite.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tvInvite.getPaint().setAntiAlias(true); // 抗锯齿
        autoScrollTextView = contentView.findViewById(R.id.atvPrizeResult);
    }

    // 拉取界面数据
    @Override
    protected void initData() {
        // A bean that is already parsed means the views were filled earlier, so no second request
        // or loading dialog is made.
        if (bean != null) {
            return;
        }
        // The loading dialog opened here is closed on every path: error, non-zero code, exception,
        // empty prize list, or the result of the bitmap load in getPrizeBitmap.
        showLoadingDialog(true);
        model.unregister(new JsonCallback() {
            @Override
            public void onError(int statusCode, JSONObject jsonObject) {
                showLoadingDialog(false);
                BMToast.show("网络请求失败，请稍后重试！");
            }

            @Override
            public void onResponse(int statusCode, JSONObject jsonObject) {
                try {
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A non-zero code or a missing data object only hides the loading dialog and
                    // shows no message.
                    if (code == 0 && data != null) {
                        // 解析数据并更新UI
                        parseJson(data);

                        // The check holds because parseJson always assigns a new bean before it
                        // reads any field.
                        if (bean != null) {
                            tvRemainTime.setText(getString(R.string.bdlt_remain_draw_times, bean.prizeCount));
                            if (!TextUtils.isEmpty(bean.activityRule)) {
                                tvRule.setText(Html.fromHtml(bean.activityRule, null, new SizeTagHandler(18)));
                            }
                            if (!TextUtils.isEmpty(bean.activityImg)) {
                                AppConfig.getInstance().setBackgroundUrl(bean.activityImg);
                                GlideImgManager.loadImage(ApiHelper.getSysApi().getApplicationContext(), bean.activityImg, ivBg, true, true);
                            }

                            // The same non-empty condition is checked in onPause, so the marquee
                            // is stopped there only if it was started here.
                            if (bean.prizeUserList != null && bean.prizeUserList.size() > 0) {
                                autoScrollTextView.setTextList((ArrayList<String>) bean.prizeUserList);
                                autoScrollTextView.startAutoScroll();
                            }

                            // 获取图片资源并更新转盘
                            getPrizeBitmap();
                        }
                    } else {
                        showLoadingDialog(false);
                    }
                } catch (Exception e) {
                    showLoadingDialog(false);
                    BMToast.show("网络请求失败，请稍后重试！");
                }
            }
        });
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack: // 返回
                onBackPressed();
                break;
            case R.id.llInvite: // 邀请好友
                ApiHelper.getNaviApi().navigateTo(InviteFriendPage.class, new Bundle());
                break;
            case R.id.tvPrize: // 我的奖品
                ApiHelper.getNaviApi().navigateTo(ClaimPrizePage.class, new Bundle());
                break;
            default:
                break;
        }
    }

    // 页面销毁，释放奖品图片
    @Override
    public void onDestroy() {
        // Stops the marquee and sets each prize bitmap reference to null. The bitmaps are not
        // recycled: Glide's memory cache still holds them and hands them back on the next visit.
        // Exceptions are swallowed so teardown always finishes.
        super.onDestroy();
        try {
            autoScrollTextView.stopAutoScroll();
            if (bean != null && bean.prizeList != null) {
                for (PrizeBean prizeBean : bean.prizeList) {
                    Bitmap bitmap = prizeBean.bitmap;
                    if (bitmap != null) {
                        prizeBean.bitmap = null;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // 页面暂停
    @Override
    public void onPause() {
        super.onPause();

        // 停止跑马灯
        if (autoScrollTextView != null && bean != null && bean.prizeUserList != null && bean.prizeUserList.size() > 0) {
            autoScrollTextView.stopAutoScroll();
        }
    }

    // 解析抽奖活动数据
    private void parseJson(JSONObject jsonObject) {
        // Replaces bean with a fresh object on every call. optJSONObject and optJSONArray return
        // null for absent keys, so a response that lacks any of the four sections throws in the
        // lines below, and the caller's catch handles it.
        bean = new PrizeConfigBean();
        JSONObject rootJson = jsonObject;

        // 活动详情
        JSONObject activityJson = rootJson.optJSONObject("prize_activity_info");
        bean.id = activityJson.optInt("id");
        bean.activityType = activityJson.optInt("activity_type");
        bean.activityStatus = activityJson.optInt("activity_status");
        bean.activityTitle = activityJson.optString("activity_title");
        bean.activityContent = activityJson.optString("activity_content");
        bean.activityRange = activityJson.optString("activity_range");
        bean.activityStartTime = activityJson.optString("activity_start_time");
        bean.activityEndTime = activityJson.optString("activity_end_time");
        bean.activityRule = activityJson.optString("activity_rule");
        bean.activityImg = activityJson.optString("activity_img");

        // 跑马灯
        JSONArray prizeUserJsonArray = rootJson.optJSONArray("prize_user_list");
        // Entries keep the server order, which is the order the marquee scrolls them.
        bean.prizeUserList = new ArrayList<String>();
        for (int i = 0; i < prizeUserJsonArray.length(); i++) {
            String value = prizeUserJsonArray.optString(i);
            bean.prizeUserList.add(value);
        }

        // 用户奖品信息
        JSONObject prizeJsonObject = rootJson.optJSONObject("user_prize_info");
        bean.prizeCount = prizeJsonObject.optInt("prize_count");

        // 奖品列表  列表中有几个奖品，转盘就会按照几个奖品等分
        JSONArray prizeListJsonArray = rootJson.optJSONArray("prize_list");
        // List order fixes slice order: index 0 is wheel position 1, and later indices map in
        // reverse, as rotateEnd and getLotteryDraw compute.
        bean.prizeList = new ArrayList<PrizeBean>();
        for (int i = 0; i < prizeListJsonArray.length(); i++) {
            JSONObject object = prizeListJsonArray.optJSONObject(i);
            PrizeBean prizeBean = new PrizeBean();
            prizeBean.prizeId = object.optString("prize_id");
            prizeBean.prizeName = object.optString("prize_name");
            prizeBean.prizePic = object.optString("prize_pic");
            prizeBean.prizeLevel = object.optString("prize_level");

            bean.prizeList.add(prizeBean);
        }
    }

    // 获取转盘图片Bitmap
    private Boolean loadPrizeBitmaps() {
        // Runs on the IO scheduler, because Glide's get() blocks until each picture is decoded at
        // 200 by 200. It returns true only if every prize loaded. The first exception stops the
        // loop and returns false, and bitmaps already set on earlier beans stay there.
        boolean isSuccess = false;
        try {
            // RESULT caches the resized, decoded result on disk rather than the original download.
            DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESULT;
            for (int i = 0; i < bean.prizeList.size(); i++) {
                PrizeBean prizeBean = bean.prizeList.get(i);
                Bitmap bitmap = Glide
                        .with(ApiHelper.getSysApi().getApplicationContext())
                        .load(prizeBean.getPicUrl())
                        .asBitmap()
                        .diskCacheStrategy(cacheStrategy)
                        .into(200, 200)
                        .get();
                prizeBean.bitmap = bitmap;
            }
            isSuccess = true;
        } catch (Exception e) {
        }
        return isSuccess;
    }

    // 异步加载奖品图片
    private void getPrizeBitmap() {
        // With no prizes there is nothing to draw, so the wheel is hidden and the dialog opened in
        // initData is closed here.
        if (bean == null || bean.prizeList == null || bean.prizeList.size() <= 0) {
            wheelSurfView.setVisibility(View.INVISIBLE);
            showLoadingDialog(false);
            return;
        }

        // loadPrizeBitmaps runs on the IO thread, and its Boolean arrives in onNext on the main
        // thread, where the wheel view may be changed.
        ObservableUtils.fromValueSupplier(() -> loadPrizeBitmaps())
                .subscribeOn(Schedulers.getIoScheduler()) // 后台线程
                .observeOn(Schedulers.getMainScheduler()) // ui线程
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onComplete() {
                        showLoadingDialog(false);
                    }

                    @Override
                    public void onSubscribe() {

                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        showLoadingDialog(false);
                        // Only a full load configures the wheel; a partial load leaves it
                        // invisible.
                        if (isSuccess) {
                            wheelSurfView.setVisibility(View.VISIBLE);
                            // Raises the wheel above its sibling views so it is drawn on top of
                            // the background image.
                            wheelSurfView.bringToFront();
                            setLuckyDrawData(); // 设置转盘数据
                        } else { // 转盘初始化失败
                            wheelSurfView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadingDialog(false);
                    }
                });
    }

    // 设置转盘并添加转盘点击监听
    private void setLuckyDrawData() {
        // Each array holds one entry per prize, so the wheel gets one slice per prize.
        Integer[] colors = new Integer[bean.prizeList.size()];
        String[] dees = new String[bean.prizeList.size()];
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < bean.prizeList.size(); i++) {
            // Index 0 gets the first color. After that, odd indices take the third constant and
            // even indices the second, so five prizes give first, third, second, third, second.
            if (i == 0) {
                colors[i] = Color.parseColor("#fef9f7");
            } else {
                if (i % 2 == 0) {
                    colors[i] = Color.parseColor("#ffdecc");
                } else {
                    colors[i] = Color.parseColor("#fbc6a9");
                }
            }
            dees[i] = bean.prizeList.get(i).prizeLevel;
            bitmaps.add(bean.prizeList.get(i).bitmap);
        }
        // The icons are passed through WheelSurfView.rotateBitmaps before the builder receives
        // them, and they keep list order.
        List<Bitmap> rotateBitmaps = WheelSurfView.rotateBitmaps(bitmaps);
        WheelSurfView.Builder builder = new WheelSurfView.Builder()
                .setmColors(colors)
                .setmDeses(dees)
                .setmIcons(rotateBitmaps)
                .setmType(1)
                .setmTypeNum(bean.prizeList.size())
                .build();

        wheelSurfView.setConfig(builder);
        wheelSurfView.setRotateListener(new RotateListener() {
            @Override
            public void rotating(ValueAnimator valueAnimator) {
            }

            @Override
            public void rotateBefore(ImageView go) {
                // Runs when the wheel's button is tapped. The spin itself is started from
                // getLotteryDraw's response, so with no draws left the wheel stays still and a
                // dialog links to the invite page instead.
                if (bean == null) {
                    return;
                }
                if (bean.prizeCount <= 0) {
                    // 没有抽奖次数时提示去邀请好友
                    if (getActivity() != null) {
                        CommonTipsDialog tipsDialog = new CommonTipsDialog(getActivity(), new CommonTipsDialog.ConfirmListener() {
                            @Override
                            public void confirm() {
                                ApiHelper.getNaviApi().navigateTo(InviteFriendPage.class, new Bundle());
                            }
                        });
                        tipsDialog.setMessageText(getString(R.string.bdlt_lucky_draw_no_times_tips));
                        tipsDialog.setConfirmText(getString(R.string.bdlt_confirm));
                        tipsDialog.show();
                    }
                } else {
                    getLotteryDraw();
                }
            }

            @Override
            public void rotateEnd(int position, String des) {
                // Turns the stop position back into a 1-based list index, the inverse of
                // getLotteryDraw. Position 1 stays 1, and any other position p becomes size + 2 -
                // p, so with 6 prizes position 3 becomes 5, which is list index 4.
                if (position != 1) {
                    position = bean.prizeList.size() + 2 - position;
                }
                // Every prize except the one whose id is "21" shows a dialog with its level and
                // name that leads to the claim page; that id gets no dialog.
                if (!"21".equals(bean.prizeList.get(position - 1).prizeId)) {
                    if (getActivity() != null) {
                        CommonTipsDialog tipsDialog = new CommonTipsDialog(getActivity(), new CommonTipsDialog.ConfirmListener() {
                            @Override
                            public void confirm() {
                                ApiHelper.getNaviApi().navigateTo(ClaimPrizePage.class, new Bundle());
                            }
                        });
                        tipsDialog.setMessageText(getString(R.string.bdlt_lucky_draw_won_tips, bean.prizeList.get(position - 1).prizeLevel, bean.prizeList.get(position - 1).prizeName));
                        tipsDialog.setConfirmText("确定");
                        tipsDialog.show();
                    }
                }
            }
        });
    }

    // 抽奖
    private void getLotteryDraw() {
        showLoadingDialog(true);
        model.register(new JsonCallback() {
            @Override
            public void onError(int statusCode, JSONObject jsonObject) {
                showLoadingDialog(false);
                BMToast.show("网络请求失败，请稍后重试！");
            }

            @Override
            public void onResponse(int statusCode, JSONObject jsonObject) {
                // The dialog is closed before the result is checked, so it goes away even when the
                // code is non-zero and nothing else happens.
                showLoadingDialog(false);
                try {
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (code == 0 && data != null) {
                        // The count is only decremented locally and not reread from the server,
                        // and this value is what the next rotateBefore checks.
                        bean.prizeCount--; // 剩余次数减一
                        tvRemainTime.setText(getString(R.string.bdlt_remain_draw_times, bean.prizeCount)); // 设置剩余次数
                        // getString throws when the key is absent, which the catch below reports
                        // with the network-failure toast.
                        String prizeId = data.getString("prize_id");
                        int pos = getPos(prizeId);
                        // 未找到对应奖品
                        if (pos == -1) {
                            return;
                        }
                        // 将奖品下标换算为转盘位置并开始转动
                        if (pos == 0) {
                            wheelSurfView.startRotate(1);
                        } else {
                            wheelSurfView.startRotate((bean.prizeList.size() + 2 - pos - 1));
                        }
                    }
                } catch (Exception e) {
                    BMToast.show("网络请求失败，请稍后重试！");
                }
            }
        });
    }

    // 获取奖品在列表中的位置
    private int getPos(String prizeId) {
        // Returns the first index whose prizeId equals the given id, so duplicate ids resolve to
        // the earliest entry; an empty id, an empty list or no match gives -1.
        if (TextUtils.isEmpty(prizeId)) {
            return -1;
        }
        if (bean.prizeList != null && bean.prizeList.size() > 0) {
            for (int i = 0; i < bean.prizeList.size(); i++) {
                if (bean.prizeList.get(i).prizeId.equals(prizeId)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
