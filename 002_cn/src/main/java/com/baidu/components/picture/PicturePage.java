/*
 * The picker page that PictureEntity opens: it lists the pictures of the device's media store in a
 * grid, lets the user pick up to nine (the bottom strip shows them with the count), and on next
 * hands them to the editor: EditSelctMediaManager gets them all, and ImageEditSdk opens the editor
 * on the first, with the page's detailData handed on and its commond as the one tool to open.
 */
package com.baidu.components.picture;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garrilix.ImageEditSdk;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.EditMediaData;
import cn.garrilix.motu.photowonder.EditSelctMediaManager;
import cn.garrilix.motu.utils.statistics.ImageEditStatisticsListener;
import cn.garrilix.motu.utils.statistics.ImageEditStatisticsModel;

import com.baidu.components.picture.basic.config.SelectorConfig;
import com.baidu.components.picture.widget.BottomNavBar;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicturePage extends ComBasePage implements BottomNavBar.OnBottomNavBarListener, ImageEditSdk.ImageEditCallback,
        ImageEditStatisticsListener {
    public static final int MAX_SELECT = 9;
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

    private final List<LocalMedia> mMedia = new ArrayList<>();
    private BottomNavBar mBottomNavBar;
    private RecyclerView.Adapter<MediaHolder> mAdapter;
    private int mResultCode = Integer.MIN_VALUE;
    private ImageEditSdk.ResultData mResult;

    @Override
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = PhotoAPIProxy.getInflater().inflate(R.layout.ps_picture_page, container, false);
        RecyclerView grid = root.findViewById(R.id.ps_media_grid);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAdapter = new MediaAdapter();
        grid.setAdapter(mAdapter);
        mBottomNavBar = new PickerBottomNavBar(getActivity());
        ((ViewGroup) root.findViewById(R.id.ps_bottom_bar)).addView(mBottomNavBar);
        mBottomNavBar.setOnBottomNavBarListener(this);
        if (!isNavigateBack()) {
            SelectorConfig.selectedResult.clear();
        }
        mBottomNavBar.updateList(SelectorConfig.selectedResult);
        loadMedia(getActivity());
        return root;
    }

    /** The pictures of the media store, newest first. */
    private void loadMedia(Context context) {
        mMedia.clear();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                LocalMedia media = new LocalMedia();
                media.setId(cursor.getLong(0));
                media.setPath(cursor.getString(1));
                media.setMimeType(cursor.getString(2));
                media.setWidth(cursor.getInt(3));
                media.setHeight(cursor.getInt(4));
                mMedia.add(media);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private int selectedIndex(LocalMedia media) {
        List<LocalMedia> selected = SelectorConfig.selectedResult;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(media.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /** Picks media, or unpicks it when it was picked; no more than MAX_SELECT. */
    private void toggle(LocalMedia media) {
        int index = selectedIndex(media);
        if (index >= 0) {
            SelectorConfig.selectedResult.remove(index);
        } else if (SelectorConfig.selectedResult.size() >= MAX_SELECT) {
            MToast.show(PhotoAPIProxy.getString(R.string.ps_select_max));
            return;
        } else {
            SelectorConfig.selectedResult.add(media);
        }
        mBottomNavBar.updateList(SelectorConfig.selectedResult);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickNext() {
        List<LocalMedia> selected = SelectorConfig.selectedResult;
        if (selected.isEmpty()) {
            return;
        }
        List<EditMediaData> data = new ArrayList<>();
        for (LocalMedia media : selected) {
            data.add(new EditMediaData(media.getPath()));
        }
        data.get(0).setSelect(true);
        EditSelctMediaManager.addAllData(data);
        EditSelctMediaManager.clearUploadedData();
        ImageEditSdk.StartData start = new ImageEditSdk.StartData();
        start.originImgPath = data.get(0).getOriginPath();
        start.source = "ugc";
        start.isSave = true;
        start.detailData = getArguments() == null ? null : getArguments().getString("detailData");
        start.selectedFunction = getArguments() == null ? null : getArguments().getString("commond");
        ImageEditSdk.getInstance().setImageEditStatisticsListener(this);
        ImageEditSdk.getInstance().startEditActivity(start, this);
    }

    @Override
    public void onclickCamera() {
        MToast.show(PhotoAPIProxy.getString(R.string.ps_camera_unavailable));
    }

    @Override
    public void remoOneSelected(LocalMedia media) {
        toggle(media);
    }

    /** The editor's answer: its result code and what it gave back. */
    @Override
    public void onResult(int resultCode, ImageEditSdk.ResultData data) {
        mResultCode = resultCode;
        mResult = data;
    }

    /** The editor's statistics go to the host's statistics, under their action id. */
    @Override
    public void clickStatistics(String actionId, ImageEditStatisticsModel model) {
        log(actionId, model);
    }

    @Override
    public void pageStatistics(String actionId, ImageEditStatisticsModel model) {
        log(actionId, model);
    }

    @Override
    public void durationStatistics(String actionId, ImageEditStatisticsModel model) {
        log(actionId, model);
    }

    private static void log(String actionId, ImageEditStatisticsModel model) {
        try {
            ControlLogStatistics.getInstance().addLogWithArgs(actionId, new JSONObject().put("source", model.source)
                    .put("type", model.type).put("value", model.value).put("page", model.page));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getEditResultCode() {
        return mResultCode;
    }

    public ImageEditSdk.ResultData getEditResult() {
        return mResult;
    }

    /** The picker's bottom bar: the strip of picked pictures, the count, camera and next. */
    static class PickerBottomNavBar extends BottomNavBar {
        PickerBottomNavBar(Context context) {
            super(context);
        }

        @Override
        protected void inflateLayout() {
            mRootView = PhotoAPIProxy.getInflater().inflate(R.layout.picker_bottom_nav_bar, this, true);
        }
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;

        MediaHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ps_media_image);
            check = itemView.findViewById(R.id.ps_media_check);
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {
        @Override
        public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaHolder(PhotoAPIProxy.getInflater().inflate(R.layout.ps_media_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MediaHolder holder, int position) {
            final LocalMedia media = mMedia.get(position);
            Glide.with(PhotoAPIProxy.getBaseActivity()).load(media.getPath()).override(200, 200).centerCrop()
                    .into(holder.image);
            int index = selectedIndex(media);
            holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.check.setSelected(index >= 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(media);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMedia.size();
        }
    }
}
