/*
 * Fills one point-of-interest card from a SinglePoiCardModel: name, distance, type, price, time,
 * recommendation tags, an optional bus-stop block and a bottom button bar. Child views are looked
 * up once after inflation, so updateCardContent works only on a card inflated from its layout.
 * Each text field is shown only when the model supplies a non-empty value. A click on the card
 * body opens the model's jump link and logs it with cardType. The card's list position affects
 * only the colour and background of the tag strip.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapframework.common.util.ScreenUtils;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.text.HtmlText;

/**
 * 单张卡片布局
 */
public class SingleCardLayout extends RelativeLayout {

    private TextView poiName;
    private TextView distance;
    private TextView type;
    private TextView price;
    private TextView time;
    private LinearLayout reason;
    private TextView dot1;
    private TextView dot2;

    private BottomBarButtons bottomBarButtons;
    private ImageView cancelBtn;
    private LinearLayout singleCard;
    private RelativeLayout bsdContainer;
    private BsdLayout mBsdLayout;

    private View.OnClickListener onClickListener;

    public SingleCardLayout(Context context,
                            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCardLayout(Context context,
                            @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SingleCardLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Called from onFinishInflate. Every id must exist in the inflated layout, otherwise the field
     * stays null and updateCardContent fails when it reaches it.
     */
    public void initView() {
        poiName = (TextView) findViewById(R.id.poi_name);
        distance = (TextView) findViewById(R.id.distance);
        type = (TextView) findViewById(R.id.type);
        price = (TextView) findViewById(R.id.price);
        dot1 = (TextView) findViewById(R.id.dot1);
        dot2 = (TextView) findViewById(R.id.dot2);
        reason = (LinearLayout) findViewById(R.id.reason);
        time = (TextView) findViewById(R.id.time);
        bottomBarButtons = (BottomBarButtons) findViewById(R.id.bottom_bar);
        cancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        singleCard = (LinearLayout) findViewById(R.id.singleCard);
        bsdContainer = (RelativeLayout) findViewById(R.id.bsd_layout);
    }

    public void updateCardContent(final SinglePoiCardModel singlePoiCardModel) {
        // Passing -1 means no position, which setReason styles like any rank from the fourth on.
        updateCardContent(singlePoiCardModel, -1);
    }

    public void updateCardContent(final SinglePoiCardModel singlePoiCardModel, int position) {
        // An empty name is skipped, so its view keeps the visibility that the layout or an earlier
        // call gave it; other empty fields are hidden.
        if (!TextUtils.isEmpty(singlePoiCardModel.name)) {
            poiName.setVisibility(VISIBLE);
            poiName.setText(singlePoiCardModel.name);
        }
        if (!TextUtils.isEmpty(singlePoiCardModel.distance)) {
            distance.setVisibility(VISIBLE);
            distance.setText(singlePoiCardModel.distance);
        } else {
            distance.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(singlePoiCardModel.showTag)) {
            // Each separator dot is switched on together with the field that follows it.
            dot1.setVisibility(VISIBLE);
            type.setVisibility(VISIBLE);
            // The tag rtbl公交站 marks a bus-stop card; the visible type shows 公交站 without the
            // prefix.
            if ("rtbl公交站".equals(singlePoiCardModel.showTag)) {
                type.setText("公交站");
            } else {
                type.setText(singlePoiCardModel.showTag);
            }
        } else {
            dot1.setVisibility(GONE);
            type.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(singlePoiCardModel.price)) {
            dot2.setVisibility(VISIBLE);
            price.setVisibility(VISIBLE);
            price.setText(singlePoiCardModel.price);
        } else {
            dot2.setVisibility(GONE);
            price.setVisibility(GONE);
        }
        //公交站卡片显示 BsdLayout
        if ("rtbl公交站".equals(singlePoiCardModel.showTag)) {
            bsdContainer.setVisibility(VISIBLE);
            // A new BsdLayout is built on each update and draws into the shared container.
            mBsdLayout = new BsdLayout(singlePoiCardModel, bsdContainer);
            mBsdLayout.show(null);
        } else {
            bsdContainer.setVisibility(GONE);
        }

        // setReason reads item.reason.tagList, so it runs only when reason exists.
        if (singlePoiCardModel.reason!=null) {
            setReason(singlePoiCardModel, position);
        }
        if (!TextUtils.isEmpty(singlePoiCardModel.time)) {
            time.setVisibility(VISIBLE);
            // The time text may carry HTML markup, so it is rendered through HtmlText instead of
            // being set as plain text.
            HtmlText.setTextWithHtml(time,singlePoiCardModel.time);
        } else {
            time.setVisibility(GONE);
        }

        bottomBarButtons.setWhiteBackground();
        // cardType is the constant "0" for this card and is shared by the button bar and the click
        // log.
        bottomBarButtons.updateBottomBars(singlePoiCardModel, cardType);
        // The cancel listener is attached only here, so setOnCancelBtnClickListener must be called
        // before updateCardContent to take effect.
        if (onClickListener != null) {
            cancelBtn.setOnClickListener(onClickListener);
        }

        // The listener is replaced on every update, so a click always opens the link of the latest
        // model.
        singleCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseComAPIManage.getInstance().openUrl(singlePoiCardModel.jumpLink);
                SchoolLogger.getInstance().logPoiCardClick(cardType, "card");
            }
        });
    }

    public final String cardType = "0";

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnCancelBtnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * @param position 前4名标签颜色不同
     */
    public void setReason(SinglePoiCardModel item, int position) {
        // Only an isRecommend value of 1 gets ranked styling; any other value uses the normal tag
        // colour and background.
        boolean isRecommend = item.isRecommend == 1;
        int dp20 = ScreenUtils.dip2px(20);
        // The tag strip is the screen width minus 20 dp on each side. At 3x density on a 1080 px
        // screen, that is 1080 - 60 - 60 = 960 px.
        int width = ScreenUtils.getScreenWidth() - dp20 - dp20;
        if (isRecommend) {
            // Positions 0, 1 and 2 each get their own colour and background; every other position,
            // including -1, shares the fourth style.
            if (position == 0) {
                PoiWidgetTemplate.frameTags(width, reason, item.reason.tagList, Color.parseColor("#FF4539"));
                reason.setBackground(BaseComAPIManage.getInstance().getDrawable2(R.drawable.home_poi_frame_tag_top1_bg));
            } else if (1 == position) {
                PoiWidgetTemplate.frameTags(width, reason, item.reason.tagList, Color.parseColor("#FF813E"));
                reason.setBackground(BaseComAPIManage.getInstance().getDrawable2(R.drawable.home_poi_frame_tag_top2_bg));
            } else if (2 == position) {
                PoiWidgetTemplate.frameTags(width, reason, item.reason.tagList, Color.parseColor("#FFBD21"));
                reason.setBackground(BaseComAPIManage.getInstance().getDrawable2(R.drawable.home_poi_frame_tag_top3_bg));

            } else {
                PoiWidgetTemplate.frameTags(width, reason, item.reason.tagList, Color.parseColor("#5181FF"));
                reason.setBackground(BaseComAPIManage.getInstance().getDrawable2(R.drawable.home_poi_frame_tag_top4_bg));
            }
        } else {
            PoiWidgetTemplate.frameTags(width, reason, item.reason.tagList, Color.parseColor("#758AD0"));
            reason.setBackground(BaseComAPIManage.getInstance().getDrawable2(R.drawable.home_poi_frame_tag_normal_bg));
        }
    }
}
