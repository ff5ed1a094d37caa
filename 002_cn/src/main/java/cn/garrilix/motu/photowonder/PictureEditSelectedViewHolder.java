/*
 * Shows one thumbnail of the selected-image strip. bindData picks the edited or the original path
 * and shows it in either the selected or the normal container. The add button appears only on the
 * last item. Clicks on the thumbnail or the add button go to AdapterItemListener, and rapid
 * repeats are dropped.
 */
package cn.garrilix.motu.photowonder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.utils.FastDoubleClickUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class PictureEditSelectedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public RelativeLayout mContentContainer;

    public RelativeLayout mImContainer;

    public RelativeLayout mSelectImContainer;
    public ImageView mSmallIv;
    public ImageView mSelectSmallIv;

    public RelativeLayout mAddIvContainer;
    public ImageView mAddIv;

    private AdapterItemListener mAdapterItemListener;
    /**
     * The item bound last. onClick reports this item, so a recycled holder always reports its
     * current item rather than an earlier one.
     */
    private EditMediaData mLocalMedia;

    public PictureEditSelectedViewHolder(View itemView) {
        super(itemView);
        mContentContainer = itemView.findViewById(R.id.iv_container);
        mImContainer = itemView.findViewById(R.id.edit_iv_container);
        mSelectImContainer = itemView.findViewById(R.id.edit_selected_iv_container);
        mSmallIv = itemView.findViewById(R.id.edit_iv);
        mSelectSmallIv = itemView.findViewById(R.id.edit_selected_iv);
        //添加按钮
        mAddIvContainer = itemView.findViewById(R.id.to_add_container);
        mAddIv = itemView.findViewById(R.id.to_add);
    }

    public void bindData(final List<EditMediaData> listData, final AdapterItemListener listener, int position) {
        this.mAdapterItemListener = listener;
        mLocalMedia = listData.get(position);
        boolean isSelct = mLocalMedia.isSelect();
        String path;
        if (mLocalMedia.isHasEdit()) {
            path = mLocalMedia.getEditPath();
        } else {
            path = mLocalMedia.getOriginPath();
        }
        // Exactly one of the two containers is visible, chosen by the item's select flag.
        if (isSelct) {
            mSelectImContainer.setVisibility(View.VISIBLE);
            mImContainer.setVisibility(View.GONE);

        } else {
            mSelectImContainer.setVisibility(View.GONE);
            mImContainer.setVisibility(View.VISIBLE);
        }
        // Loads the image into whichever image view is visible, scaled to 200 by 200 and
        // center-cropped.
        Glide.with(PhotoAPIProxy.getBaseActivity())
                .load(path)
                .override(200, 200)
                .centerCrop()
                .into(isSelct ? mSelectSmallIv : mSmallIv);
        // With three items, only position 2 shows the add button, so it trails the last thumbnail.
        if (position == listData.size() - 1) {
            mAddIvContainer.setVisibility(View.VISIBLE);
        } else {
            mAddIvContainer.setVisibility(View.GONE);
        }

        // Both listeners are set on every bind; the add container's click only matters when it is
        // visible.
        mContentContainer.setOnClickListener(this);
        mAddIvContainer.setOnClickListener(this);

    }

    public interface AdapterItemListener {
        void onClickItem(EditMediaData data);

        void onCLickAdd();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns early when FastDoubleClickUtil.isFastDoubleClick(500) reports a repeat, before
        // either listener is called.
        if (FastDoubleClickUtil.isFastDoubleClick(500)) {
            return;
        }
        // The clicked view's id decides the callback: the thumbnail reports the bound item, and
        // the add button calls onCLickAdd.
        if (id == R.id.iv_container) {
            if (mAdapterItemListener != null) {
                mAdapterItemListener.onClickItem(mLocalMedia);
            }
        } else if (id == R.id.to_add_container) {
            if (mAdapterItemListener != null) {
                mAdapterItemListener.onCLickAdd();
            }

        }

    }
}
