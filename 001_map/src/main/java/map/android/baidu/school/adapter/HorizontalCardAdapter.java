/*
 * Binds a list of SinglePoiCardModel entries into a horizontally scrolling RecyclerView and picks
 * one of three card layouts for each item. getItemViewType picks the bus-stop layout when an
 * item's showTag is the bus-stop tag. Otherwise it picks the card-engine layout or the plain
 * layout from the isMystiqueView flag, and onCreateViewHolder inflates the layout that matches by
 * comparing ordinals. onBindViewHolder then hands off, by the holder's class, to a bind method
 * that sizes the card, fills its views from the model and wires its click target through
 * AdapterHelper.bindEvent. Bus-stop binds also create a BsdLayout for each position and keep it in
 * a map, so showTargetBsdLayout can later show the layout whose station uid matches.
 */
package map.android.baidu.school.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidumaps.mystique.base.MystiqueCallback;
import com.baidu.baidumaps.mystique.view.MystiqueView;
import com.baidu.mapframework.common.util.ScreenUtils;
import com.baidu.platform.comapi.util.MLog;

import java.util.HashMap;
import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.widget.BottomBarButtons;
import map.android.baidu.school.widget.BsdLayout;
import map.android.baidu.school.widget.RoundImageView;

/**
 * 功能说明：横向POI卡片列表适配器
 */
public class HorizontalCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // POI卡片数据列表
    private final List<SinglePoiCardModel> cardDataList;

    /**
     * Holds the BsdLayout created at the latest bind of each bus-stop position, keyed by the
     * position as a decimal string (position 3 is stored under "3"); a rebind of the same position
     * replaces the earlier entry, and rebinding a holder drops the entry of the layout it held.
     */
    private final HashMap<String, BsdLayout> mBsdLayoutMap = new HashMap<>();

    // 是否是卡片引擎，是否需要展示卡片
    private boolean isMystiqueView;
    // 是否展示卡片下面的bar
    private boolean isShowBottomBar;

    /**
     * Keeps the caller's list reference, so later changes to that list show up once the adapter is
     * notified; a null list gives a count of zero.
     */
    public HorizontalCardAdapter(List<SinglePoiCardModel> cardDataList) {
        this.cardDataList = cardDataList;
    }

    /**
     * Each value's ordinal is the int view type that getItemViewType returns and
     * onCreateViewHolder compares against, so the enum and those two methods must stay in step.
     */
    public enum ITEM_TYPE {ITEM_TYPE_MYSTIQUE, ITEM_TYPE_NORMAL, ITEM_TYPE_BUS}

    public boolean isMystiqueView() {
        return isMystiqueView;
    }

    /**
     * The flag is read per position in getItemViewType, so it only affects items bound after the
     * change and after the adapter is notified.
     */
    public void setMystiqueView(boolean mystiqueView) {
        isMystiqueView = mystiqueView;
    }

    public boolean isShowBottomBar() {
        return isShowBottomBar;
    }

    /**
     * Read inside the card-engine inflate callback, so the value at callback time, not at bind
     * time, decides whether the bottom bar shows.
     */
    public void setShowBottomBar(boolean showBottomBar) {
        isShowBottomBar = showBottomBar;
    }

    /**
     * Scans every stored BsdLayout and calls show with the callback on each one whose stationUid
     * equals the given uid. Several positions with the same uid are all shown, and
     * TextUtils.equals treats two nulls as equal, so a null uid matches layouts whose stationUid
     * is null.
     */
    public void showTargetBsdLayout(String tarStationUid, BsdLayout.IBsdDataCallBack callBack) {
        for (String index : mBsdLayoutMap.keySet()) {
            BsdLayout bsdLayout = mBsdLayoutMap.get(index);
            if (bsdLayout != null && TextUtils.equals(tarStationUid, bsdLayout.stationUid)) {
                MLog.e(BsdLayout.DEBUG, "bsd layout show:" + index);
                bsdLayout.show(callBack);
            }
        }
    }

    /**
     * Only calls the static BsdLayout.stop; the map of stored layouts is left as it is.
     */
    public void release() {
        BsdLayout.stop();
    }

    @Override
    public int getItemViewType(int position) {
        // A bus-stop tag takes priority over the card-engine flag, so such items always use the
        // bus layout; showTag must equal the literal exactly.
        if ("公交站".equals(cardDataList.get(position).showTag)) {
            return ITEM_TYPE.ITEM_TYPE_BUS.ordinal();
        } else {
            return (isMystiqueView()? ITEM_TYPE.ITEM_TYPE_MYSTIQUE : ITEM_TYPE.ITEM_TYPE_NORMAL).ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to the constructor.
        return cardDataList != null? cardDataList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // region POI卡片类型
        if (viewType == ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal()) {
            // Each branch inflates with attachToRoot false, because RecyclerView adds the item
            // view to the parent itself.
            View view = BaseComAPIManage.getInstance()
                    .getInflater2()
                    .inflate(R.layout.item_homepage_horizontal_list, parent, false);
            return new NormalViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_BUS.ordinal()) {
            View view = BaseComAPIManage.getInstance()
                    .getInflater2()
                    .inflate(R.layout.item_homepage_horizontal_list_bus, parent, false);
            return new BusViewHolder(view);
        } else {
            // Any view type that is neither plain nor bus falls through to the card-engine layout;
            // in practice this is ITEM_TYPE_MYSTIQUE.
            View view = BaseComAPIManage.getInstance()
                    .getInflater2()
                    .inflate(R.layout.item_homepage_horizontal_list_mystique, parent, false);
            return new MystiqueViewHolder(view);
        }
        // endregion
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Chooses the bind method by the holder's class rather than by the view type; a holder of
        // any other class is left unbound.
        if (holder instanceof  NormalViewHolder) {
            bindNormalViewHolder((NormalViewHolder)holder, position);
        } else if (holder instanceof BusViewHolder) {
            bindBusViewHolder((BusViewHolder) holder, position);
        } else if (holder instanceof MystiqueViewHolder) {
            bindMystiqueViewHolder((MystiqueViewHolder) holder, position);
        }
    }

    /**
     * Fills a bus-stop card: size and margins, name, distance and tag text, a new BsdLayout for
     * this position, then the bottom bar and click target.
     */
    private void bindBusViewHolder(BusViewHolder viewHolder, int position) {
        // 处理横向列表内外边距效果
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // 设置宽度为屏幕宽度减去两侧边距的值
        layoutParams.width = ScreenUtils.getPageWidth() - ScreenUtils.dip2px(40);
        // Only the first card gets an 8dp left margin and only the last an 8dp right margin, which
        // pads the two ends of the list. With a single item the position-0 branch wins, so that
        // card gets only the left margin. Example: if dip2px scales by a density of 3 on a 1080px
        // page, the width above is 1080 - 120 = 960px.
        if (position == 0) {
            layoutParams.leftMargin = ScreenUtils.dip2px(8);
            layoutParams.rightMargin = ScreenUtils.dip2px(0);
        } else if (position == getItemCount() - 1) {
            layoutParams.leftMargin = ScreenUtils.dip2px(0);
            layoutParams.rightMargin = ScreenUtils.dip2px(8);
        } else {
            layoutParams.leftMargin = ScreenUtils.dip2px(0);
            layoutParams.rightMargin = ScreenUtils.dip2px(0);
        }
        // Setting the params again makes the view request a new layout with the changed width and
        // margins.
        viewHolder.itemView.setLayoutParams(layoutParams);
        SinglePoiCardModel singlePoiCardModel = cardDataList.get(position);
        // An empty or null name hides the name view instead of showing blank text.
        if (TextUtils.isEmpty(singlePoiCardModel.name)) {
            viewHolder.tvBsdName.setVisibility(View.GONE);
        } else {
            viewHolder.tvBsdName.setText(singlePoiCardModel.name);
            viewHolder.tvBsdName.setVisibility(View.VISIBLE);
        }
        // An empty distance hides both the distance text and its separator dot.
        if (TextUtils.isEmpty(singlePoiCardModel.distance)) {
            viewHolder.tvDistance.setVisibility(View.GONE);
            viewHolder.tvDot.setVisibility(View.GONE);
        } else {
            viewHolder.tvDistance.setText(singlePoiCardModel.distance);
            viewHolder.tvDistance.setVisibility(View.VISIBLE);
            viewHolder.tvDot.setVisibility(View.VISIBLE);
        }
        viewHolder.tvType.setText(singlePoiCardModel.showTag);
        // A fresh BsdLayout is built on every bind, including rebinds of a recycled holder, and it
        // replaces the map entry for this position.
        addBsdLayout(position, viewHolder, singlePoiCardModel);
        viewHolder.bottomBarEntry.updateBottomBars(singlePoiCardModel, "");
        AdapterHelper.bindEvent(singlePoiCardModel.jumpLink, viewHolder.rootView);
    }

    /**
     * Builds the BsdLayout over the holder's container from the model, stores it on the holder and
     * records it under the position key that showTargetBsdLayout searches.
     */
    private void addBsdLayout(int position, BusViewHolder viewHolder, SinglePoiCardModel singlePoiCardModel) {
        MLog.e(BsdLayout.DEBUG, "new bsd:" + position);
        if (viewHolder.bsdLayout != null) {
            mBsdLayoutMap.values().remove(viewHolder.bsdLayout);
        }
        BsdLayout bsdLayout = new BsdLayout(singlePoiCardModel, viewHolder.bsdLayoutContainer);
        viewHolder.bsdLayout = bsdLayout;
        mBsdLayoutMap.put(position + "", viewHolder.bsdLayout);
    }

    /**
     * Fills a plain POI card. Images load through AdapterHelper with the isRecommend flag, and
     * empty texts are cleared rather than hidden. The ambassador section depends on its type
     * string. Finally the recommend reason is hidden when both the status time and the activity
     * block are visible, so the order of the last steps matters.
     */
    public void bindNormalViewHolder(NormalViewHolder holder, int position) {
        // 处理横向列表内外边距效果
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // 设置宽度为屏幕宽度减去两侧边距的值
        layoutParams.width = ScreenUtils.getPageWidth() - ScreenUtils.dip2px(40);
        if (position == 0) {
            layoutParams.leftMargin = ScreenUtils.dip2px(8);
            layoutParams.rightMargin = ScreenUtils.dip2px(0);
        } else if (position == getItemCount() - 1) {
            layoutParams.leftMargin = ScreenUtils.dip2px(0);
            layoutParams.rightMargin = ScreenUtils.dip2px(8);
        } else {
            layoutParams.leftMargin = ScreenUtils.dip2px(0);
            layoutParams.rightMargin = ScreenUtils.dip2px(0);
        }
        holder.itemView.setLayoutParams(layoutParams);

        SinglePoiCardModel singlePoiCardModel = cardDataList.get(position);
        // Only the value 1 counts as recommended; any other number, including 0, does not.
        boolean isRecommend = singlePoiCardModel.isRecommend == 1;
        AdapterHelper.loadImageBackground(isRecommend, singlePoiCardModel.backgroundUrl, holder.ivBackground);
        AdapterHelper.loadPoiImage(isRecommend, singlePoiCardModel.imageUrl, holder.ivLogo);
        AdapterHelper.loadTopTagImage(isRecommend, singlePoiCardModel.tagUrl, holder.ivTopIndex);

        // Empty values set blank text instead of hiding the view, so a recycled holder does not
        // keep the previous card's name or distance.
        if (TextUtils.isEmpty(singlePoiCardModel.name)) {
            holder.tvName.setText("");
        } else {
            holder.tvName.setText(singlePoiCardModel.name);
        }
        if (TextUtils.isEmpty(singlePoiCardModel.distance)) {
            holder.tvDistance.setText("");
        } else {
            holder.tvDistance.setText(singlePoiCardModel.distance);
        }

        // Each dot is shown together with the text that follows it: the first dot with a tag, the
        // second with a price.
        if (TextUtils.isEmpty(singlePoiCardModel.showTag)) {
            holder.firstDotView.setVisibility(View.GONE);
            holder.tvType.setText("");
        } else {
            holder.firstDotView.setVisibility(View.VISIBLE);
            holder.tvType.setText(singlePoiCardModel.showTag);
        }
        if (TextUtils.isEmpty(singlePoiCardModel.price)) {
            holder.secondDotView.setVisibility(View.GONE);
            holder.tvPrice.setText("");
        } else {
            holder.secondDotView.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(singlePoiCardModel.price);
        }
        // 有大使推荐信息时按类型展示
        // 推荐类型
        if (singlePoiCardModel.ambassadorRecommend != null && "recommend".equals(singlePoiCardModel.ambassadorRecommend.type)) {
            // The recommend type shows the label icon and the HTML-rendered reason in the
            // ambassador container, and hides the upload icon and the recommend-reason block.
            AdapterHelper.loadImage(singlePoiCardModel.ambassadorRecommend.labelIcon, holder.ambassadorRecommend);
            holder.ambassadorText.setText(Html.fromHtml(singlePoiCardModel.ambassadorRecommend.reason));
            holder.ambassadorContainer.setVisibility(View.VISIBLE);
            holder.ambassadorUpload.setVisibility(View.GONE);
            holder.recommendReason.setVisibility(View.GONE);
        } else if (singlePoiCardModel.ambassadorRecommend != null && "report".equals(singlePoiCardModel.ambassadorRecommend.type)) {
            // The report type hides the container, loads the label icon into the upload view,
            // and passes true as the last argument when handing the recommend reason to
            // AdapterHelper. Any other type is drawn as if there were no ambassador data.
            holder.ambassadorContainer.setVisibility(View.GONE);
            AdapterHelper.loadImage(singlePoiCardModel.ambassadorRecommend.labelIcon, holder.ambassadorUpload);
            AdapterHelper.updateRecommendReason(isRecommend, position, holder.recommendReason, singlePoiCardModel.reason, singlePoiCardModel.blInfos, true);
        } else {
            // 无大使推荐信息, 隐藏相关视图
            holder.ambassadorContainer.setVisibility(View.GONE);
            holder.ambassadorUpload.setVisibility(View.GONE);

            // region 自定义推荐理由
            AdapterHelper.updateRecommendReason(isRecommend, position, holder.recommendReason,
                    singlePoiCardModel.reason, singlePoiCardModel.blInfos, false);
            // endregion
        }

        // 状态时间
        if (TextUtils.isEmpty(singlePoiCardModel.time)) {
            // The text is cleared as well as hidden, so the visibility check further down only
            // sees a time that belongs to this card.
            holder.tvStatusTime.setText("");
            holder.tvStatusTime.setVisibility(View.GONE);
        } else {
            // The time string is rendered as HTML, so markup in it shows as styled text.
            holder.tvStatusTime.setText(Html.fromHtml(singlePoiCardModel.time));
            holder.tvStatusTime.setVisibility(View.VISIBLE);
        }
        holder.bottomBarEntry.updateBottomBars(singlePoiCardModel, "");
        // The check below reads activityLayout's visibility after this call, so the call must come
        // first.
        AdapterHelper.handleActivity("card", singlePoiCardModel.poiActivity, holder.activityLayout);
        // 状态时间与活动同时展示时，隐藏推荐理由
        if (holder.tvStatusTime.getVisibility() == View.VISIBLE && holder.activityLayout.getVisibility() == View.VISIBLE) {
            // Runs after updateRecommendReason and handleActivity, so it overrides whatever
            // visibility they gave the reason block.
            holder.recommendReason.setVisibility(View.GONE);
        }
        AdapterHelper.bindEvent(singlePoiCardModel.jumpLink, holder.rootView);
    }

    /**
     * Sizes the card like the other types, then asks AdapterHelper to build a card-engine view
     * from the model's horizontalCard. The view is only inserted when the callback reports a
     * finished inflate, while the click target is bound at once below.
     */
    public void bindMystiqueViewHolder(MystiqueViewHolder viewHolder, int position) {
        // 处理横向列表内外边距效果
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // 设置宽度为屏幕宽度减去两侧边距的值
        layoutParams.width = ScreenUtils.getPageWidth() - ScreenUtils.dip2px(40);
        if (position == 0) {
            layoutParams.leftMargin = ScreenUtils.dip2px(8);
            layoutParams.rightMargin = ScreenUtils.dip2px(0);
        } else if (position == getItemCount() - 1) {
            layoutParams.leftMargin = ScreenUtils.dip2px(0);
            layoutParams.rightMargin = ScreenUtils.dip2px(8);
        } else {
            layoutParams.leftMargin = ScreenUtils.dip2px(0);
            layoutParams.rightMargin = ScreenUtils.dip2px(0);
        }

        viewHolder.itemView.setLayoutParams(layoutParams);
        SinglePoiCardModel singlePoiCardModel = cardDataList.get(position);
        AdapterHelper.updateMystiqueViewCardView(viewHolder.mystiqueViewContainer, singlePoiCardModel.horizontalCard, new MystiqueCallback() {
            @Override
            public void onFinishInflate(MystiqueView mystiqueView) {
                // Clears the container first, so a recycled holder does not stack the new card on
                // top of an earlier one.
                viewHolder.mystiqueViewContainer.removeAllViews();
                viewHolder.mystiqueViewContainer.addView(mystiqueView);
                AdapterHelper.showCardView(viewHolder.mystiqueViewContainer);
                // Shows or hides the bottom bar by the adapter flag as read now, then fills the
                // bar and hides the loading view once the content is in place.
                if (isShowBottomBar()) {
                    viewHolder.bottomBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.bottomBar.setVisibility(View.GONE);
                }
                viewHolder.bottomBar.updateBottomBars(singlePoiCardModel, "");
                viewHolder.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onInflateError(String s) {
                // On failure only the container is hidden; the loading view and bottom bar are not
                // touched here.
                AdapterHelper.hideCardView(viewHolder.mystiqueViewContainer);
            }
        });
        AdapterHelper.bindEvent(singlePoiCardModel.jumpLink, viewHolder.rootView);
    }

    /**
     * Holds the loading placeholder, the container that receives the inflated card-engine view,
     * and the bottom bar of a card-engine item.
     */
    public static class MystiqueViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        View loadingView;

        FrameLayout mystiqueViewContainer;

        BottomBarButtons bottomBar;

        public MystiqueViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);

            loadingView = itemView.findViewById(R.id.loading_container);
            mystiqueViewContainer = itemView.findViewById(R.id.horizontal_card_container);
            bottomBar = itemView.findViewById(R.id.bottom_bar);
        }
    }

    // 公交站类型的卡片
    public static class BusViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener{
        TextView tvBsdName;
        TextView tvDistance;
        TextView tvDot;
        TextView tvType;
        RelativeLayout bsdLayoutContainer;
        /**
         * Assigned by addBsdLayout on each bind; null until the holder is first bound.
         */
        BsdLayout bsdLayout;
        BottomBarButtons bottomBarEntry;
        View rootView;

        public BusViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            tvBsdName = itemView.findViewById(R.id.tv_bsd_name);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvDot = itemView.findViewById(R.id.dot);
            tvType = itemView.findViewById(R.id.tv_type);
            bsdLayoutContainer = itemView.findViewById(R.id.bsd_layout_container);

            bottomBarEntry = itemView.findViewById(R.id.bottom_bar);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }

    /**
     * Looks up every child view of the plain card layout once, so binding does no repeated
     * findViewById calls.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView ivBackground;
        RoundImageView ivLogo;
        ImageView ivTopIndex;
        TextView tvName;
        TextView tvDistance;
        View firstDotView;
        TextView tvType;
        View secondDotView;
        TextView tvPrice;
        LinearLayout ambassadorContainer;
        ImageView ambassadorRecommend;
        TextView ambassadorText;
        ImageView ambassadorUpload;
        LinearLayout recommendReason;
        TextView tvStatusTime;
        BottomBarButtons bottomBarEntry;
        LinearLayout activityLayout;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            ivBackground = itemView.findViewById(R.id.iv_background);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            ivTopIndex = itemView.findViewById(R.id.iv_top_index);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            firstDotView = itemView.findViewById(R.id.first_dot);
            tvType = itemView.findViewById(R.id.tv_type);
            secondDotView = itemView.findViewById(R.id.second_dot);
            tvPrice = itemView.findViewById(R.id.tv_price);
            ambassadorContainer = itemView.findViewById(R.id.ambassador_recommend_container);
            ambassadorRecommend = itemView.findViewById(R.id.ambassador_recommend_icon);
            ambassadorText = itemView.findViewById(R.id.ambassador_text);
            ambassadorUpload = itemView.findViewById(R.id.ambassador_upload_icon);
            recommendReason = itemView.findViewById(R.id.recommend_reason_container);
            tvStatusTime = itemView.findViewById(R.id.tv_status_time);
            bottomBarEntry = itemView.findViewById(R.id.bottom_bar);
            activityLayout = itemView.findViewById(R.id.activity);
        }
    }
}
