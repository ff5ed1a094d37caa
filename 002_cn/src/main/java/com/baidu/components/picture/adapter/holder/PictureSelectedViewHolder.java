/*
 * Row view for one selected picture, made of a thumbnail and a close button. bindData remembers
 * the listener and the picture at the given position, then has Glide load that picture's path as a
 * 200 by 200 centre-cropped image with a placeholder. Tapping the close button passes the
 * remembered picture back through AdapterItemListener.
 */
package com.baidu.components.picture.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garrilix.lib.utils.PhotoAPIProxy;

import com.baidu.components.picture.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.baidu.components.picture.utils.ListUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class PictureSelectedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * 已选图片
     */
    public ImageView mTypeTagIv;
    public ImageView mItemClose;

    private AdapterItemListener mAdapterItemListener;
    /**
     * Reset on every bindData, so a close tap reports the picture this row is currently showing.
     */
    private LocalMedia mLocalMedia;


    public PictureSelectedViewHolder(View itemView) {
        super(itemView);
        mTypeTagIv = (ImageView) itemView.findViewById(R.id.selected_iv_item);
        mItemClose = (ImageView) itemView.findViewById(R.id.item_close);

    }

    public void bindData(List<LocalMedia> listData, final AdapterItemListener adapterItemListener, final int position) {
        mAdapterItemListener = adapterItemListener;
        mItemClose.setOnClickListener(this);
        mLocalMedia = ListUtils.getItem(listData, position);
        Glide.with(PhotoAPIProxy.getBaseActivity())
                .load(mLocalMedia.getPath())
                .override(200, 200)
                .centerCrop()
                .placeholder(PhotoAPIProxy.getResources().getDrawable(R.drawable.ps_image_placeholder))
                .into(mTypeTagIv);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is given this holder as its listener, so the item_close case is
        // the one that fires.
        switch (view.getId()) {
            case R.id.item_close:
                if (mAdapterItemListener != null) {
                    mAdapterItemListener.onClick(mLocalMedia);
                }
                break;
        }
    }

    public interface AdapterItemListener {
        public void onClick(LocalMedia localMedia);
    }
}
