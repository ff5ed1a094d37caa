/*
 * Shows an upload list whose first row is a header with the not-yet-uploaded distance. The other
 * rows are TrackUploader entries with price, id, mileage, size and a progress wheel. Position 0 is
 * always treated as the header, so the list is expected to hold an AmountBean there and
 * TrackUploader objects after it. setDataWithNotify replaces the list and redraws everything.
 * setData diffs the new list against the current one, so rows with progress 0 or more get a
 * payload and only their progress wheel is redrawn.
 */
package map.android.baidu.lutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.AmountBean;
import map.android.baidu.lutao.bean.TrackUploader;
import map.android.baidu.lutao.utils.FileUtils2;
import map.android.baidu.lutao.utils.SpanUtils;
import map.android.baidu.lutao.view.progress.ProgressWheel;

public class UploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list: an AmountBean at index 0 and TrackUploader items after it. It stays null until
     * the first setDataWithNotify.
     */
    private List<Object> lists;
    private Context context;

    public UploadAdapter(Context context) {
        this.context = context;
    }


    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * The empty Bundle makes the payload list non-empty, so the bind below takes the progress-only
     * path for that row.
     */
    public void notifyItemChangedByPosition(int position) {
        Bundle bundle = new Bundle();
        notifyItemChanged(position, bundle);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads the row is fully rebound. With any payload, only the progress wheel of
        // a track row changes, and a header row ignores the payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        //可以根据payload找到需要更新的字段,然后只更新该字段的 UI ,让 UI 的变更效率更高,如果你只是想简单的更新整个 item,直接使用 super.onBindViewHolder(holder, position, payloads);即可
        else if (!(holder instanceof HeaderHolder)) {
            TrackUploader uploader = (TrackUploader) lists.get(position);
            UploadHolder holder1 = (UploadHolder) holder;
            // A negative progress hides the wheel. For progress 50, the second setProgress call
            // passes 50 * 360 / 100 = 180, and the text reads "50%".
            if (uploader.progress >= 0) {
                holder1.progressPercent.setVisibility(View.VISIBLE);
                holder1.progressPercent.setProgress(uploader.progress);
                holder1.progressPercent.setProgress(uploader.progress * 360 / 100);
                holder1.progressPercent.setText(uploader.progress + "%");
            } else {
                holder1.progressPercent.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes only from position 0; see getItemViewType.
        if (viewType == 0) {
            View view = ApiHelper.getResApi().inflate(R.layout.item_amount, parent, false);
            return new HeaderHolder(view);
        } else {
            View view = ApiHelper.getResApi().inflate(R.layout.item_upload, parent, false);
            return new UploadHolder(view);
        }
    }

    public void setData(List<Object> list) {
        // The diff is computed before lists is cleared, while the old contents are still there.
        // lists is then refilled in place rather than replaced, so it must already be non-null. A
        // list that came in through setDataWithNotify is the caller's own object, and it gets
        // cleared and refilled here. A null list yields an empty adapter.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new UploadCallback(lists, list));
        if (list != null) {
            list = new ArrayList<>(list);
        }
        lists.clear();
        if (list != null) {
            lists.addAll(list);
        }
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Stores the caller's list by reference and redraws all rows without diffing.
     */
    public void setDataWithNotify(List<Object> list) {
        lists = list;
        notifyDataSetChanged();
    }

    private class UploadCallback extends DiffUtil.Callback {
        private List<Object> oldList;
        private List<Object> newList;

        public UploadCallback(List<Object> oldList, List<Object> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        /**
         * Two headers are always the same item, and a header never matches a track row. Two track
         * rows match when their remoteBase values are equal. Any pair not covered above is cast to
         * TrackUploader.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            if (oldList.get(oldItemPosition) instanceof AmountBean && newList.get(newItemPosition) instanceof AmountBean) {
                return true;
            } else if (oldList.get(oldItemPosition) instanceof AmountBean && newList.get(newItemPosition) instanceof TrackUploader) {
                return false;
            } else if (oldList.get(oldItemPosition) instanceof TrackUploader && newList.get(newItemPosition) instanceof AmountBean) {
                return false;
            } else {
                boolean same = ((TrackUploader) oldList.get(oldItemPosition)).remoteBase.equals(((TrackUploader) newList.get(newItemPosition)).remoteBase);
                return same;
            }
        }

        /**
         * Headers are equal when amount matches. Track rows count as unchanged only when the new
         * progress is negative and equal to the old one, so a row with progress 0 or more is
         * reported changed on every setData. Other fields such as price are not compared.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            if (oldList.get(oldItemPosition) instanceof AmountBean && newList.get(newItemPosition) instanceof AmountBean) {
                boolean save = ((AmountBean) oldList.get(oldItemPosition)).amount == ((AmountBean) newList.get(newItemPosition)).amount;
                return save;
            } else if (oldList.get(oldItemPosition) instanceof TrackUploader && newList.get(newItemPosition) instanceof TrackUploader) {
                if ((((TrackUploader) newList.get(newItemPosition)).progress < 0) && (((TrackUploader) oldList.get(oldItemPosition)).progress == ((TrackUploader) newList.get(newItemPosition)).progress)) {
                    boolean save = ((TrackUploader) oldList.get(oldItemPosition)).progress == ((TrackUploader) newList.get(newItemPosition)).progress;
                    return save;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            if (oldList.get(oldItemPosition) instanceof AmountBean && newList.get(newItemPosition) instanceof AmountBean) {
                return super.getChangePayload(oldItemPosition, newItemPosition);
            } else if (oldList.get(oldItemPosition) instanceof TrackUploader && newList.get(newItemPosition) instanceof TrackUploader) {
                if ((((TrackUploader) newList.get(newItemPosition)).progress >= 0) || (((TrackUploader) oldList.get(oldItemPosition)).progress != ((TrackUploader) newList.get(newItemPosition)).progress)) {
                    return new Bundle();
                } else {
                    return super.getChangePayload(oldItemPosition, newItemPosition);
                }
            } else {
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.e("onBindViewHolder", position + "位置");
        if (holder instanceof HeaderHolder) {
            HeaderHolder holder1 = (HeaderHolder) holder;
            // With an amount of 12.5 the first line reads "12.500km" and the second reads "未上传".
            // SpanUtils.highlight is given both parts to mark.
            double mount = ((AmountBean) lists.get(position)).amount;
            String firstLineText = String.format("%.3fkm\n未上传", mount);
            holder1.tvUnUpload.setText(SpanUtils.highlight(context, firstLineText, "km", "未上传"));
        } else {
            TrackUploader uploader = (TrackUploader) lists.get(position);
            UploadHolder holder1 = (UploadHolder) holder;
            holder1.tvPrice.setText("￥" + uploader.price);
            holder1.tvNumber.setText("id：" + uploader.remoteBase);
            holder1.tvMileage.setText("里程：" + uploader.mileage + "km");
            // A size of 0 or less hides the size line instead of showing an empty value.
            if (uploader.fileSize > 0) {
                holder1.tvSize.setVisibility(View.VISIBLE);
                holder1.tvSize.setText("数据大小：" + FileUtils2.formatSize(uploader.fileSize));
            } else {
                holder1.tvSize.setVisibility(View.GONE);
            }
            if (uploader.progress >= 0) {
                holder1.progressPercent.setVisibility(View.VISIBLE);
                holder1.progressPercent.setProgress(uploader.progress);
                holder1.progressPercent.setProgress(uploader.progress * 360 / 100);
                holder1.progressPercent.setText(uploader.progress + "%");
            } else {
                holder1.progressPercent.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, the header; every other position gets type 1.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }

    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView tvUnUpload;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            tvUnUpload = itemView.findViewById(R.id.tv_un_upload);
        }
    }

    private class UploadHolder extends RecyclerView.ViewHolder {

        public TextView tvPrice;

        public TextView tvNumber;

        public TextView tvMileage;

        public TextView tvSize;

        public ProgressWheel progressPercent;

        public UploadHolder(@NonNull View itemView) {
            super(itemView);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvMileage = itemView.findViewById(R.id.tv_mileage);
            tvSize = itemView.findViewById(R.id.tv_size);
            progressPercent = itemView.findViewById(R.id.progress_percent);
        }
    }
}
