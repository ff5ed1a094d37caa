/*
 * Feeds a RecyclerView with one row per SinglePoiCardModel in the supplied list, plus a single
 * footer row after them. Each data row is drawn in one of two ways. With the Mystique flag off, it
 * is a fixed card layout filled field by field. With the flag on, it is a container that receives
 * a MystiqueView built through AdapterHelper from the model's verticalCard data. getItemViewType
 * picks the row kind from the position and the flag, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder sends each row to the binder for that kind. The adapter never calls
 * a notify method itself, so whoever changes the shared list or the flag must trigger the refresh.
 */
package map.android.baidu.school.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidumaps.mystique.base.MystiqueCallback;
import com.baidu.baidumaps.mystique.view.MystiqueView;

import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.model.SinglePoiCardModel;
import map.android.baidu.school.widget.RoundImageView;

/**
 * 首页底部列表adapter
 */
public class BottomCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int SELECT_NO_POSITION = -1;
    /**
     * These view type codes are returned by getItemViewType and compared in onCreateViewHolder.
     * Any code other than foot or card falls through to the Mystique layout.
     */
    private static final int VIEW_TYPE_CARD = 0;
    private static final int VIEW_TYPE_FOOT = 1;
    private static final int VIEW_TYPE_MYSTIQUE = 2;

    /**
     * Number of extra rows after the cards. getItemCount adds it, and getItemViewType treats every
     * position at or beyond the card count as the footer.
     */
    private static final int FOOT_VIEW_COUNT = 1;
    private final List<SinglePoiCardModel> cardDataList;
    private int selectIndex = 0;
    /**
     * Chooses the layout for all data rows at once. The setter causes no rebind, so rows already
     * on screen keep their old layout until they are refreshed.
     */
    private boolean isMystiqueView;

    /**
     * The list is kept as given, not copied, so later changes to it show up in counts and binds. A
     * null list makes the adapter report zero rows, with no footer.
     */
    public BottomCardAdapter(List<SinglePoiCardModel> cardDataList) {
        this.cardDataList = cardDataList;
    }

    public boolean isMystiqueView() {
        return isMystiqueView;
    }

    public void setMystiqueView(boolean mystiqueView) {
        this.isMystiqueView = mystiqueView;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Counts data rows only, not the footer. A null list gives 0.
     */
    private int getCardViewCount() {
        return cardDataList != null ? cardDataList.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Three cards give 4 rows: three cards plus the footer. An empty list still gives 1, so
        // the footer row exists and onBindViewHolder hides it. A null list gives 0.
        return cardDataList != null ? (cardDataList.size() + FOOT_VIEW_COUNT) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With three cards, positions 0 to 2 are data rows and position 3 is the footer.
        if (position >= getCardViewCount()) {
            return VIEW_TYPE_FOOT;
        }
        return isMystiqueView() ? VIEW_TYPE_MYSTIQUE : VIEW_TYPE_CARD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOT) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View footView = BaseComAPIManage.getInstance().getInflater2()
                    .inflate(R.layout.item_vertical_list_footview, parent, false);
            return new FootViewHolder(footView);
        } else if (viewType == VIEW_TYPE_CARD) {
            View cardView = BaseComAPIManage.getInstance().getInflater2()
                    .inflate(R.layout.item_homepage_bottom_list, parent, false);
            return new CardViewHolder(cardView);
        } else {
            // The only other type produced here is VIEW_TYPE_MYSTIQUE, which gets the container
            // layout.
            View mystiqueCardView = BaseComAPIManage.getInstance().getInflater2()
                    .inflate(R.layout.item_homepage_bottom_list_mystique, parent, false);
            return new MystiqueViewHolder(mystiqueCardView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_FOOT) {
            // When there are no cards the footer is INVISIBLE rather than GONE, so it keeps its
            // space but shows nothing.
            if (getCardViewCount() > 0) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_CARD) {
            bindNormalCardView(holder, position);
        } else {
            bindMystiqueView((MystiqueViewHolder) holder, position);
        }
    }

    /**
     * Holders are recycled, so each branch below both sets and clears its text or visibility.
     * Leaving out the clearing half would show data left from the model this holder showed before.
     */
    private void bindNormalCardView(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        SinglePoiCardModel cardModel = cardDataList.get(position);

        // Recommendation is stored as the int 1. Any other value, including 0, is passed to the
        // three image loaders as a normal card.
        boolean isRecommend = cardModel.isRecommend == 1;
        AdapterHelper.loadImageBackground(isRecommend, cardModel.backgroundUrl, cardViewHolder.ivBackground);
        AdapterHelper.loadPoiImage(isRecommend, cardModel.imageUrl, cardViewHolder.ivLogo);
        AdapterHelper.loadTopTagImage(isRecommend, cardModel.tagUrl, cardViewHolder.ivTopIndex);
        // Null or empty text becomes an empty string, so the previous card's name does not stay in
        // a reused view.
        if (TextUtils.isEmpty(cardModel.name)) {
            cardViewHolder.tvName.setText("");
        } else {
            cardViewHolder.tvName.setText(cardModel.name);
        }

        if (TextUtils.isEmpty(cardModel.distance)) {
            cardViewHolder.tvDistance.setText("");
        } else {
            cardViewHolder.tvDistance.setText(cardModel.distance);
        }

        // The dot before the tag and the dot before the price are each shown only together with
        // their text, so a missing tag or price leaves no stray separator.
        if (TextUtils.isEmpty(cardModel.showTag)) {
            cardViewHolder.firstDotView.setVisibility(View.GONE);
            cardViewHolder.tvType.setText("");
        } else {
            cardViewHolder.firstDotView.setVisibility(View.VISIBLE);
            cardViewHolder.tvType.setText(cardModel.showTag);
        }

        if (TextUtils.isEmpty(cardModel.price)) {
            cardViewHolder.secondDotView.setVisibility(View.GONE);
            cardViewHolder.tvPrice.setText("");
        } else {
            cardViewHolder.secondDotView.setVisibility(View.VISIBLE);
            cardViewHolder.tvPrice.setText(cardModel.price);
        }

        // With ambassador data of type "recommend", the ambassador icon and its HTML reason are
        // shown, and the upload icon and normal reason are hidden. Type "report" hides the
        // ambassador container and has updateRecommendReason draw the reason with its last flag
        // set to true. Any other type is drawn as if there were no ambassador data.
        if (cardModel.ambassadorRecommend != null && "recommend".equals(cardModel.ambassadorRecommend.type)) {
            AdapterHelper.loadImage(cardModel.ambassadorRecommend.labelIcon, cardViewHolder.ambassadorRecommend);
            cardViewHolder.ambassadorText.setText(Html.fromHtml(cardModel.ambassadorRecommend.reason));
            cardViewHolder.ambassadorContainer.setVisibility(View.VISIBLE);
            cardViewHolder.ambassadorUpload.setVisibility(View.GONE);
            cardViewHolder.recommendReason.setVisibility(View.GONE);
        } else if (cardModel.ambassadorRecommend != null && "report".equals(cardModel.ambassadorRecommend.type)) {
            cardViewHolder.ambassadorContainer.setVisibility(View.GONE);
            AdapterHelper.loadImage(cardModel.ambassadorRecommend.labelIcon, cardViewHolder.ambassadorUpload);
            AdapterHelper.updateRecommendReason(isRecommend, position, cardViewHolder.recommendReason, cardModel.reason,
                    cardModel.blInfos, true);
        } else {
            // Without ambassador data, or with another type, both ambassador views are hidden, and
            // the reason is drawn with the flag set to false.
            cardViewHolder.ambassadorContainer.setVisibility(View.GONE);
            cardViewHolder.ambassadorUpload.setVisibility(View.GONE);
            AdapterHelper.updateRecommendReason(isRecommend, position, cardViewHolder.recommendReason, cardModel.reason,
                    cardModel.blInfos, false);
        }

        // time is parsed as HTML, so markup in it styles the text. When it is empty the view is
        // GONE and takes no space.
        if (TextUtils.isEmpty(cardModel.time)) {
            cardViewHolder.tvStatusTime.setText("");
            cardViewHolder.tvStatusTime.setVisibility(View.GONE);
        } else {
            cardViewHolder.tvStatusTime.setText(Html.fromHtml(cardModel.time));
            cardViewHolder.tvStatusTime.setVisibility(View.VISIBLE);
        }

        AdapterHelper.handleActivity("list", cardModel.poiActivity, cardViewHolder.activityLayout);
        // 绑定点击事件
        AdapterHelper.bindEvent(cardModel.jumpLink, cardViewHolder.rootView);
    }

    /**
     * AdapterHelper builds the view from the model's verticalCard, and the result is handled only
     * through the callback.
     */
    private void bindMystiqueView(@NonNull MystiqueViewHolder holder, int position) {
        SinglePoiCardModel cardModel = cardDataList.get(position);
        AdapterHelper.updateMystiqueViewCardView(holder.verticalCardContainer, cardModel.verticalCard,
                new MystiqueCallback() {
                    @Override
                    public void onFinishInflate(MystiqueView mystiqueView) {
                        // The container is cleared before adding, so a holder reused for another
                        // position holds only the newest MystiqueView instead of stacking them.
                        holder.verticalCardContainer.removeAllViews();
                        holder.verticalCardContainer.addView(mystiqueView);
                        AdapterHelper.showCardView(holder.verticalCardContainer);
                        // The divider is only ever made visible here. The error path hides both
                        // the card and the divider.
                        holder.divideLine.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onInflateError(String msg) {
                        AdapterHelper.hideCardView(holder.verticalCardContainer);
                        holder.divideLine.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Looks up the card layout's views by id once, when the holder is created, so each bind uses
     * the cached references.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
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
        View dividerLine;
        LinearLayout activityLayout;

        public CardViewHolder(@NonNull View itemView) {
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
            dividerLine = itemView.findViewById(R.id.divide_line);
            activityLayout = itemView.findViewById(R.id.activity);
        }
    }

    /**
     * Holds the container that receives the MystiqueView, along with its divider.
     */
    public static class MystiqueViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        FrameLayout verticalCardContainer;
        View divideLine;

        public MystiqueViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            verticalCardContainer = itemView.findViewById(R.id.vertical_card_container);
            divideLine = itemView.findViewById(R.id.divide_line);
        }
    }

    /**
     * The footer needs no view references, because binding only sets the visibility of itemView.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

}
