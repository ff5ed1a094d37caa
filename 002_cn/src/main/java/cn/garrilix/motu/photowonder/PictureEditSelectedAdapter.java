/*
 * Binds a list of EditMediaData items to thumbnail rows. It inflates picture_edit_selected_item
 * for each holder and gives every holder the whole list, the shared item listener and its
 * position.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.garrilix.lib.utils.PhotoAPIProxy;

import java.util.List;

public class PictureEditSelectedAdapter extends RecyclerView.Adapter<PictureEditSelectedViewHolder> {
    /**
     * The caller's list object is stored, not copied, so updateData and the caller work on the
     * same list.
     */
    private final List<EditMediaData> listData;
    private PictureEditSelectedViewHolder.AdapterItemListener poiAdapterItemListener;
    private Context context;

    public PictureEditSelectedAdapter(List<EditMediaData> listData, PictureEditSelectedViewHolder.AdapterItemListener poiAdapterItemListener, Context context) {
        this.listData = listData;
        this.poiAdapterItemListener = poiAdapterItemListener;
        this.context = context;
    }

    public void updateData(List<EditMediaData> listData) {
        // Replaces the contents in place and keeps the same list reference; when the list is null,
        // nothing happens.
        if (this.listData != null) {
            this.listData.clear();
            this.listData.addAll(listData);
        }
    }

    @Override
    public PictureEditSelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View holderView = PhotoAPIProxy.getInflater().inflate(R.layout.picture_edit_selected_item, viewGroup, false);
        PictureEditSelectedViewHolder commentMarkViewHolder = new PictureEditSelectedViewHolder(holderView);
        return commentMarkViewHolder;
    }

    @Override
    public void onBindViewHolder(PictureEditSelectedViewHolder poiSourceViewHolder, int position) {
        // The holder gets the full list so it can tell whether this position is the last item.
        poiSourceViewHolder.bindData(listData, poiAdapterItemListener, position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
