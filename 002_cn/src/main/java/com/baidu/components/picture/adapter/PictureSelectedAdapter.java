/*
 * RecyclerView adapter that shows the selected pictures as thumbnails. It keeps the list it was
 * given and refills that same list in updateData. Each bind passes the whole list, the position
 * and the remove listener to PictureSelectedViewHolder, which loads the image and reports taps on
 * the close button.
 */
package com.baidu.components.picture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garrilix.lib.utils.PhotoAPIProxy;

import com.baidu.components.picture.R;
import com.baidu.components.picture.adapter.holder.PictureSelectedViewHolder;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectedAdapter extends RecyclerView.Adapter<PictureSelectedViewHolder> {

    /**
     * Holds the caller's list object itself, so changes made by updateData are also seen by the
     * caller.
     */
    private final List<LocalMedia> listData;

    private PictureSelectedViewHolder.AdapterItemListener poiAdapterItemListener;
    private Context context;

    public PictureSelectedAdapter(List<LocalMedia> listData, PictureSelectedViewHolder.AdapterItemListener adapterItemListener, Context context) {
        this.listData = listData;
        poiAdapterItemListener = adapterItemListener;
        this.context = context;
    }

    /**
     * Replaces the contents in place but does not notify the RecyclerView, so the caller has to
     * trigger a notify call for the rows to redraw.
     */
    public void updateData(List<LocalMedia> datas) {
        if (listData != null) {
            listData.clear();
            listData.addAll(datas);
        }
    }

    public void updateItem(LocalMedia gallery) {
    }

    @Override
    public PictureSelectedViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View holderView = PhotoAPIProxy.getInflater().inflate(R.layout.picture_selected_adapter_item, parent, false);
        PictureSelectedViewHolder commentMarkViewHolder = new PictureSelectedViewHolder(holderView);
        return commentMarkViewHolder;
    }

    @Override
    public void onBindViewHolder(PictureSelectedViewHolder poiSourceViewHolder, int position) {
        poiSourceViewHolder.bindData(listData, poiAdapterItemListener, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

}
