/*
 * Shows a bus station's real-time arrival panel inside a given container and switches it between
 * loading, failure, two-line success and one-line success. show puts the panel into loading and
 * hands this instance to a BsdHandler shared by all instances, which is expected to call back
 * success or fail. success fills either a two-row layout, with a third row that opens the card's
 * jump link, or a one-row layout, then passes the first line to the caller's callback. Each line
 * row opens a route deep link built from that line's lineUid and stationUid. The helper methods
 * pick text sizes from string length and set the arrival text's color and indicator.
 */
package map.android.baidu.school.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.platform.comapi.util.MLog;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.util.BsdHandler;
import map.android.baidu.school.util.RtBusHelper;

/**
 * 公交站实时公交信息的展示布局，包含加载中、成功（一条或两条线路）、失败几种状态。
 */
public class BsdLayout {

    /**
     * Used as the log tag.
     */
    public static final String DEBUG = BsdLayout.class.getSimpleName();
    private RelativeLayout rootView;
    private RelativeLayout loadingUi, failUi;
    private LinearLayout successUi;
    private RelativeLayout oneSuccessUi;
    private RelativeLayout container;
    private ImageView loadingIv;
    /**
     * Copied from the card model's uid when the panel is built.
     */
    public String stationUid;
    private IBsdDataCallBack iBsdDataCallBack;
    private SinglePoiCardModel singlePoiCardModel;

    //实时公交的控制类
    private static BsdHandler sHandler = new BsdHandler();

    /**
     * Inflates the panel and replaces everything already in the container with it, so only the
     * latest panel of a container stays visible.
     */
    public BsdLayout(SinglePoiCardModel singlePoiCardModel, RelativeLayout container) {
        this.stationUid = singlePoiCardModel.uid;
        this.container = container;
        this.singlePoiCardModel = singlePoiCardModel;

        // The panel fills the container's width at a fixed height of 66 dp.
        RelativeLayout.LayoutParams relaParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(66));
        this.rootView = (RelativeLayout) BaseComAPIManage.getInstance().getInflater2().inflate(R.layout.bsd_layout, null);
        // A null container is allowed: the views are still inflated and looked up, but they are
        // never attached.
        if (container != null) {
            container.removeAllViews();
            container.addView(this.rootView, relaParams);
        }
        this.loadingUi = (RelativeLayout) rootView.findViewById(R.id.loading_ui);
        this.successUi = (LinearLayout) rootView.findViewById(R.id.success_ui);
        this.oneSuccessUi = (RelativeLayout) rootView.findViewById(R.id.one_success_ui);
        this.failUi = (RelativeLayout) rootView.findViewById(R.id.fail_ui);
    }

    public void show(IBsdDataCallBack iBsdDataCallBack) {
        MLog.e(DEBUG, "bsd layout show inner:" + this);
        // Kept so that a retry from the failure state can call show again with the same callback.
        this.iBsdDataCallBack = iBsdDataCallBack;
        loading();
        if (sHandler != null) {
            // Only one handler exists for every instance. The static stop() stops that shared
            // handler, whichever panel started it.
            sHandler.trigger(this);
            //打点
            SchoolLogger.getInstance().logPoiCardShow("2");
        }
    }

    public static void stop() {
        if (sHandler != null) {
            sHandler.stop();
        }
    }

    private void loading() {
        // Exactly one of the four state views is visible, and the same pattern is kept in fail and
        // success.
        this.loadingUi.setVisibility(View.VISIBLE);
        this.successUi.setVisibility(View.GONE);
        this.oneSuccessUi.setVisibility(View.GONE);
        this.failUi.setVisibility(View.GONE);
        loadingIv = (ImageView) loadingUi.findViewById(R.id.loading_icon);
        // The animation is loaded only when a host activity is available. Without one, the loading
        // view shows with no rotation.
        Activity activity = ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getComActivity();
        if (activity != null) {
            Animation loadingAnim = AnimationUtils.loadAnimation(activity, R.anim.loading_anim);
            // A linear interpolator keeps the loading icon turning at a constant speed.
            loadingAnim.setInterpolator(new LinearInterpolator());
            if (loadingAnim != null) {
                loadingIv.startAnimation(loadingAnim);
            }
        }
    }

    /**
     * Shows the failure view and rebinds its retry button to show(), which returns the panel to
     * loading and triggers the handler again.
     */
    public void fail() {
        this.loadingUi.setVisibility(View.GONE);
        this.successUi.setVisibility(View.GONE);
        this.oneSuccessUi.setVisibility(View.GONE);
        this.failUi.setVisibility(View.VISIBLE);
        TextView retryBtn = (TextView) failUi.findViewById(R.id.retry_btn);
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                show(iBsdDataCallBack);


            }
        });
    }

    /**
     * The list size decides the layout. More than one entry fills the two-row layout from the
     * first two entries, and exactly one fills the single-row layout. With zero entries, loading
     * and fail are hidden and both success views are left as they were, which is hidden after a
     * loading pass.
     */
    public void success(final RtBusHelper.Bsds bsds) {
        this.loadingUi.setVisibility(View.GONE);
        this.failUi.setVisibility(View.GONE);
        if (bsds.bsdArrayList.size() > 1) {
            this.oneSuccessUi.setVisibility(View.GONE);
            successUi.setVisibility(View.VISIBLE);
            LinearLayout bsdLine1Ll = (LinearLayout) successUi.findViewById(R.id.line1_layout);
            bsdLine1Ll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Index 0 is read when the row is clicked, not when it is bound, so a row
                    // always follows the list it was bound with.
                    RtBusHelper.Bsd bsd = bsds.bsdArrayList.get(0);
                    if (bsd != null) {
                        String line_uid = "?line_uid=";
                        String station_uid = "&station_uid=";
                        BaseComAPIManage.getInstance().openInApi("baidumap://map/broute" + line_uid + bsd.lineUid + station_uid + bsd.stationUid);
                        SchoolLogger.getInstance().logPoiCardClick("2", "bus");
                    }
                }
            });
            final ImageView bsdLine1Ripple = (ImageView) successUi.findViewById(R.id.line1_rippe);
            TextView bsdLine1Name = (TextView) successUi.findViewById(R.id.line1_name);
            TextView bsdLine1Tip1 = (TextView) successUi.findViewById(R.id.line1_tip1);
            TextView bsdLine1Tip2 = (TextView) successUi.findViewById(R.id.line1_tip2);


            LinearLayout bsdLine2Ll = (LinearLayout) successUi.findViewById(R.id.line2_layout);
            bsdLine2Ll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RtBusHelper.Bsd bsd = bsds.bsdArrayList.get(1);
                    if (bsd != null) {
                        String line_uid = "?line_uid=";
                        String station_uid = "&station_uid=";
                        BaseComAPIManage.getInstance().openInApi("baidumap://map/broute" + line_uid + bsd.lineUid + station_uid + bsd.stationUid);
                        SchoolLogger.getInstance().logPoiCardClick("2", "bus");
                    }
                }
            });
            final ImageView bsdLine2Ripple = (ImageView) successUi.findViewById(R.id.line2_rippe);
            TextView bsdLine2Name = (TextView) successUi.findViewById(R.id.line2_name);
            TextView bsdLine2Tip1 = (TextView) successUi.findViewById(R.id.line2_tip1);
            TextView bsdLine2Tip2 = (TextView) successUi.findViewById(R.id.line2_tip2);

            // The third row ignores the bus entries and opens the card model's jump link instead.
            LinearLayout bsdLine3Ll = (LinearLayout) successUi.findViewById(R.id.line3_layout);
            bsdLine3Ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != singlePoiCardModel) {
                        BaseComAPIManage.getInstance().openUrl(singlePoiCardModel.jumpLink);
                        SchoolLogger.getInstance().logPoiCardClick("2", "bus_more");
                    }

                }
            });


            if (bsds.bsdArrayList.size() > 1) {
                // Names in the two-row layout are cut to 9 characters first. For example, an
                // 11-character name becomes its first 9 characters plus "...", which is 12
                // characters and longer than 6, so it gets the 13 dp size.
                setLineNameWithSize(bsdLine1Name, cutLongStr(bsds.bsdArrayList.get(0).lineName), true);
                // Prefers remainStr and falls back to starStopTimeStr when remainStr is empty.
                if (!TextUtils.isEmpty(bsds.bsdArrayList.get(0).remainStr)) {
                    setTip1WithSize(bsdLine1Ripple, bsdLine1Tip1, bsds.bsdArrayList.get(0).remainStr, true);
                } else {
                    setTip1WithSize(bsdLine1Ripple, bsdLine1Tip1, bsds.bsdArrayList.get(0).starStopTimeStr, true);
                }
                setTip2WithSize(bsdLine1Tip2, bsds.bsdArrayList.get(0).dirName, true);

                setLineNameWithSize(bsdLine2Name, cutLongStr(bsds.bsdArrayList.get(1).lineName), true);
                if (!TextUtils.isEmpty(bsds.bsdArrayList.get(1).remainStr)) {
                    setTip1WithSize(bsdLine2Ripple, bsdLine2Tip1, bsds.bsdArrayList.get(1).remainStr, true);
                } else {
                    setTip1WithSize(bsdLine2Ripple, bsdLine2Tip1, bsds.bsdArrayList.get(1).starStopTimeStr, true);
                }

                setTip2WithSize(bsdLine2Tip2, bsds.bsdArrayList.get(1).dirName, true);

            }


        } else if (bsds.bsdArrayList.size() == 1) {
            // Unlike the two-row case, the full line name is used here, with no cutting.
            this.oneSuccessUi.setVisibility(View.VISIBLE);
            successUi.setVisibility(View.GONE);
            final ImageView bsdLine1Ripple = (ImageView) oneSuccessUi.findViewById(R.id.line0_rippe);
            TextView bsdLine1Name = (TextView) oneSuccessUi.findViewById(R.id.line0_name);
            TextView bsdLine1Tip1 = (TextView) oneSuccessUi.findViewById(R.id.line0_tip1);
            TextView bsdLine1Tip2 = (TextView) oneSuccessUi.findViewById(R.id.line0_tip2);
            setLineNameWithSize(bsdLine1Name, bsds.bsdArrayList.get(0).lineName, false);
            if (!TextUtils.isEmpty(bsds.bsdArrayList.get(0).remainStr)) {
                setTip1WithSize(bsdLine1Ripple, bsdLine1Tip1, bsds.bsdArrayList.get(0).remainStr, false);
            } else {
                setTip1WithSize(bsdLine1Ripple, bsdLine1Tip1, bsds.bsdArrayList.get(0).starStopTimeStr, false);
            }
            setTip2WithSize(bsdLine1Tip2, bsds.bsdArrayList.get(0).dirName, false);
            // In the single-line case the whole panel is the click target, and it opens the route
            // link for entry 0.
            this.oneSuccessUi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RtBusHelper.Bsd bsd = bsds.bsdArrayList.get(0);
                    if (bsd != null) {
                        String line_uid = "?line_uid=";
                        String station_uid = "&station_uid=";
                        BaseComAPIManage.getInstance().openInApi("baidumap://map/broute" + line_uid + bsd.lineUid + station_uid + bsd.stationUid);
                        SchoolLogger.getInstance().logPoiCardClick("2", "bus");
                    }
                }
            });
        }

        // Only the first entry is reported, and only when the list is not empty.
        if (iBsdDataCallBack != null && bsds.bsdArrayList.size() > 0) {
            iBsdDataCallBack.onSucces(bsds.bsdArrayList.get(0));
        }
    }

    /**
     * An empty string leaves the view's previous text and size in place. Otherwise, more than 6
     * characters uses 13 dp and 6 or fewer uses 16 dp.
     */
    private void setLineNameWithSize(TextView textView, String str, boolean twoLine) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 6) {
                //小字体
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setText(str);
            } else {
                //正常字体
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setText(str);
            }
        }
    }

    /**
     * Sets the arrival text, its color and the indicator image.
     */
    private void setTip1WithSize(ImageView imageView, TextView textView, String str, boolean twoLine) {
        // An exact match on this literal turns the text gray, hides the indicator and sets the
        // text without changing its size.
        if (TextUtils.equals(str, "等待首站发车")) {
            textView.setTextColor(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).
                    getResources().getColor(R.color.text_color_gray));
            imageView.setVisibility(View.GONE);
            textView.setText(str);
        } else {
            textView.setTextColor(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).
                    getResources().getColor(R.color.text_color_green));
            // A prefix match on this literal hides the indicator. Any other text shows it and
            // starts its AnimationDrawable if the image has one.
            if (str.startsWith("首车")) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                if (null != animationDrawable) {
                    animationDrawable.start();
                }
            }

            // More than 10 characters uses 9 dp and 10 or fewer uses 14 dp. An empty string keeps
            // the previous text.
            if (!TextUtils.isEmpty(str)) {
                if (str.length() > 10) {
                    //小字体
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    textView.setText(str);
                } else {
                    //正常字体
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setText(str);
                }

            }
        }
    }


    /**
     * Direction text uses 8 dp for more than 10 characters and 10 dp otherwise. An empty string
     * keeps the previous text.
     */
    private void setTip2WithSize(TextView textView, String str, boolean twoLine) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 10) {
                //小字体
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                textView.setText(str);
            } else {
                //正常字体
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textView.setText(str);
            }
        }
    }

    /**
     * Returns an empty string for null or empty input, so callers never get null. Nine characters
     * or fewer are returned unchanged.
     */
    private String cutLongStr(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        if (origin.length() > 9) {
            origin = origin.substring(0, 9) + "...";
        }
        return origin;
    }

    /**
     * Strips all whitespace and then any tags. For example, "<b>12 min</b>" becomes "12min".
     */
    private String parseRawTxtForHtml(String txt) {
        return txt.replaceAll("\\s*|\t|\r\n", "").replaceAll("<[^>]*>", "");
    }

    /**
     * Receives the first line after a successful, non-empty load.
     */
    public interface IBsdDataCallBack {
        void onSucces(RtBusHelper.Bsd bsd);
    }

    public static class Status {
        public static final int WORK = 0;
        public static final int IDLE = 1;
    }
}
