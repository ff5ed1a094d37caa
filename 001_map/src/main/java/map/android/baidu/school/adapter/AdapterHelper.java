/*
 * Provides static view-binding helpers for POI cards and lists. Image helpers set visibility and
 * load URLs through GlideImgManager with the application context from BaseComAPIManage. Tag and
 * activity rows choose colors and backgrounds, size the tag area from the screen width, and attach
 * click handlers that open links through BaseComAPIManage.openUrl and log through SchoolLogger.
 * Server-driven cards are inflated by the mystique engine with a shared log callback that parses
 * JSON log parameters and reports created and clicked events on a scheduled task. showCardView and
 * hideCardView change visibility and height together, so a hidden card takes no space.
 */
package map.android.baidu.school.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.mystique.base.MystiqueCallback;
import com.baidu.baidumaps.mystique.base.log.MystiqueLogCallback;
import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.mapframework.mystique.MystiqueEngineProxy;
import com.baidu.mapframework.nirvana.concurrent.ConcurrentManager;
import com.baidu.mapframework.nirvana.concurrent.ConcurrentTask;
import com.baidu.mapframework.nirvana.module.Module;
import com.baidu.mapframework.nirvana.schedule.ScheduleConfig;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.GlideImgManager;

import java.util.HashMap;
import java.util.Iterator;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.model.PoiActivity;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.widget.PoiWidgetTemplate;
import map.android.baidu.school.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterHelper {

    /**
     * Values for handleActivity's from argument; they decide which click and show events get
     * logged.
     */
    public static final String CARD = "card";
    public static final String LIST = "list";

    /**
     * When showTagImg is false the view is hidden and no load starts; otherwise the URL is loaded
     * and the view shown.
     */
    public static void loadImageBackground(boolean showTagImg, String url, ImageView iv_bg) {
        if (!showTagImg) {
            iv_bg.setVisibility(View.GONE);
        } else {
            GlideImgManager.loadImage(BaseComAPIManage.getInstance().getContext(), url, iv_bg);

            iv_bg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recommended items get a 3dp/3.5dp inset, an 80dp square, two of four radii at 10dp and the
     * recommend background. Other items sit flush at 82dp with all four radii at 10dp.
     */
    public static void loadPoiImage(boolean isRecommend, String imgUrl,
                                    RoundImageView imageView) {
        float bigRound = ScreenUtils.dip2px(10);
        // The cast requires the image view's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        if (isRecommend) {
            params.leftMargin = ScreenUtils.dip2px(3);
            params.topMargin = ScreenUtils.dip2px(3.5f);
            params.width = ScreenUtils.dip2px(80);
            params.height = ScreenUtils.dip2px(80);
            imageView.setLayoutParams(params);

            imageView.setRadius(0, bigRound, 0, bigRound);

            imageView.setBackground(BaseComAPIManage.getInstance().
                    getDrawable2(R.drawable.home_poi_list_recommend_image_bg));
            GlideImgManager.loadImage(BaseComAPIManage.getInstance().getContext(),
                    imgUrl, imageView);
        } else {
            params.leftMargin = ScreenUtils.dip2px(0);
            params.topMargin = ScreenUtils.dip2px(0);
            params.width = ScreenUtils.dip2px(82);
            params.height = ScreenUtils.dip2px(82);
            imageView.setLayoutParams(params);

            imageView.setRadius(bigRound, bigRound, bigRound, bigRound);

            imageView.setBackground(BaseComAPIManage.getInstance().
                    getDrawable2(R.drawable.home_poi_list_normal_image_bg));
            GlideImgManager.loadImage(BaseComAPIManage.getInstance().getContext(),
                    imgUrl, imageView);
        }
    }

    /**
     * Behaves the same as loadImageBackground: hidden without a load, or loaded and shown.
     */
    public static void loadTopTagImage(boolean showTagImg, String url, ImageView iv_bg) {
        if (!showTagImg) {
            iv_bg.setVisibility(View.GONE);
        } else {
            GlideImgManager.loadImage(BaseComAPIManage.getInstance().getContext(), url, iv_bg);
            iv_bg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always makes the view visible, whatever url holds.
     */
    public static void loadImage(String url, ImageView iv_bg) {
        GlideImgManager.loadImage(BaseComAPIManage.getInstance().getContext(), url, iv_bg);
        iv_bg.setVisibility(View.VISIBLE);
    }

    /**
     * Top-ranked items at rank 0, 1 or 2 get fixed text colors and drawable backgrounds. Every
     * other item takes its text and background colors from reason via Color.parseColor, unless the
     * card came without a reason object (its colors are then null). For example, isTopRank with
     * rank 1 gives #FF813E text on the top2 background.
     */
    public static void updateRecommendReason(boolean isTopRank, int rank,
                                             LinearLayout tags_container,
                                             SinglePoiCardModel.Reason reason,
                                             SinglePoiCardModel.BlInfos busLinesInfos,
                                             boolean showArrow) {
        int color = 0;
        if (isTopRank) {
            if (rank == 0) {
                color = Color.parseColor("#FF4539");
                tags_container.setBackground(BaseComAPIManage.getInstance()
                        .getDrawable2(R.drawable.home_poi_frame_tag_top1_bg));
            } else if (1 == rank) {
                color = Color.parseColor("#FF813E");
                tags_container.setBackground(BaseComAPIManage.getInstance()
                        .getDrawable2(R.drawable.home_poi_frame_tag_top2_bg));
            } else if (2 == rank) {
                color = Color.parseColor("#FFBD21");
                tags_container.setBackground(BaseComAPIManage.getInstance()
                        .getDrawable2(R.drawable.home_poi_frame_tag_top3_bg));
            } else if (reason != null && reason.textColor != null) {
                color = Color.parseColor(reason.textColor);
                tags_container.setBackgroundColor(Color.parseColor(reason.bgColor));
            }
        } else if (reason != null && reason.textColor != null) {
            color = Color.parseColor(reason.textColor);
            tags_container.setBackgroundColor(Color.parseColor(reason.bgColor));
        }
        // The tag width is the screen width minus 150dp and 23dp, minus another 52dp when an arrow
        // is shown. For example, a 1080px screen at density 3 gives 1080-450-69=561px, or 405px
        // with the arrow.
        int leftMargin = ScreenUtils.dip2px(150);
        int rightMargin = ScreenUtils.dip2px(23);

        if (showArrow) {
            rightMargin += ScreenUtils.dip2px(52);
        }
        int frameTagWidth = ScreenUtils.getScreenWidth() - leftMargin - rightMargin;
        // Reason tags take priority over bus lines, and the container is hidden when both are
        // empty. Only GONE is ever set here; making the container visible again is left to the
        // caller.
        if (reason != null && reason.tagList != null && !reason.tagList.isEmpty()) {
            //添加标签
            PoiWidgetTemplate.frameTags(frameTagWidth, tags_container, reason.tagList, color);
        } else if (busLinesInfos != null && busLinesInfos.busLinesList != null
                && !busLinesInfos.busLinesList.isEmpty()) {
            //添加标签
            PoiWidgetTemplate.frameTags(frameTagWidth, tags_container,
                    busLinesInfos.busLinesList, color);
        } else {
            tags_container.setVisibility(View.GONE);
        }
    }

    /**
     * The row is hidden without an activity or left icon, or when both title and subtitle are
     * empty.
     */
    public static void handleActivity(String from, final PoiActivity poiActivity, LinearLayout actTags) {
        if (poiActivity == null || TextUtils.isEmpty(poiActivity.leftIcon)
                || (TextUtils.isEmpty(poiActivity.title) && TextUtils.isEmpty(poiActivity.subTitle))) {
            actTags.setVisibility(View.GONE);
            return;
        }

        AsyncImageView actIcon = (AsyncImageView) actTags.findViewById(R.id.activity_icon);
        TextView actText = (TextView) actTags.findViewById(R.id.activity_text);

        actIcon.setImageUrl(poiActivity.leftIcon);
        // Title and subtitle are joined with a single space.
        actText.setText(String.format("%s %s",
                TextUtils.isEmpty(poiActivity.title) ? "" : poiActivity.title,
                TextUtils.isEmpty(poiActivity.subTitle) ? "" : poiActivity.subTitle).trim());

        actTags.setVisibility(View.VISIBLE);

        // A click does nothing without a jumpLink. Otherwise it opens the link and logs a card or
        // list click according to from; any other from value logs nothing.
        actTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(poiActivity.jumpLink)) {
                    BaseComAPIManage.getInstance().openUrl(poiActivity.jumpLink);

                    if (TextUtils.equals(from, CARD)) {
                        SchoolLogger.getInstance().logPoiCardClick("1", "activity");
                    } else if (TextUtils.equals(from, LIST)) {
                        SchoolLogger.getInstance().logPoiListClick("activity");
                    }

                }
            }
        });
        // A show event is logged only for cards, and only once the row is actually filled.
        if (TextUtils.equals(from, CARD)) {
            SchoolLogger.getInstance().logPoiCardShow("1");
        }
    }

    /**
     * Every click logs a "poi" list click, even when openUrl ignores an empty link.
     */
    public static void bindEvent(final String jumpLink, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseComAPIManage.getInstance().openUrl(jumpLink);

                SchoolLogger.getInstance().logPoiListClick("poi");
            }
        });
    }


    /**
     * Logger回调
     */
    private static final MystiqueLogCallback MYSTIQUE_LOG_CALLBACK = new MystiqueLogCallback() {
        // One shared instance serves every inflation. Created and clicked events with a non-empty
        // logAction are queued on USER_CENTER_MODULE with the statistics schedule, so JSON parsing
        // and logging run as a scheduled task rather than inline in the callback.
        @Override
        public void onCreated(String key, final String logAction, final String logParam) {
            if (!TextUtils.isEmpty(logAction)) {
                ConcurrentManager.executeTask(Module.USER_CENTER_MODULE, new ConcurrentTask() {
                    public void run() {
                        SchoolLogger.getInstance().logEventWithParams(logAction, buildLogParams(logParam));
                    }
                }, ScheduleConfig.forStatistics());
            }
        }

        @Override
        public void onClicked(String key, final String logAction, final String logParam) {
            if (!TextUtils.isEmpty(logAction)) {
                ConcurrentManager.executeTask(Module.USER_CENTER_MODULE, new ConcurrentTask() {
                    public void run() {
                        SchoolLogger.getInstance().logEventWithParams(logAction, buildLogParams(logParam));
                    }
                }, ScheduleConfig.forStatistics());
            }
        }

        // Hidden events are never logged.
        @Override
        public void onHidden(String key, final String logAction, final String logParam) {
        }


        // Flattens a JSON object into string values; for example {"a":1,"b":"x"} becomes a="1",
        // b="x". Empty or malformed input gives an empty map.
        private HashMap<String, Object> buildLogParams(String logParam) {
            HashMap<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(logParam)) {
                try {
                    JSONObject jb = new JSONObject(logParam);
                    Iterator<String> keys = jb.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        params.put(key, jb.optString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return params;
        }
    };

    /**
     * 根据服务端数据渲染云控卡片，无数据时隐藏卡片
     *
     * @param cardView    卡片容器
     * @param data        服务端数据
     * @param rawResource 渲染回调
     */
    public static void updateMystiqueViewCardView(FrameLayout cardView, JSONObject data, MystiqueCallback rawResource) {
        // Null data hides the card. The non-null path does not touch cardView here; the rendering
        // result goes to rawResource.
        if (data == null) {
            hideCardView(cardView);
        } else {
            MystiqueEngineProxy.getInstance().inflateServerData(data, -1, -2, rawResource, MYSTIQUE_LOG_CALLBACK);
        }
    }

    public static void showCardView(FrameLayout cardView) {
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        if (layoutParams != null) {
            // Restores WRAP_CONTENT, undoing the zero height that hideCardView sets.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardView.setLayoutParams(layoutParams);
        }
        cardView.setVisibility(View.VISIBLE);
    }

    public static void hideCardView(FrameLayout cardView) {
        // Height is set to 0 as well as GONE; showCardView reverses both.
        cardView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = 0;
            cardView.setLayoutParams(layoutParams);
        }
    }

}
