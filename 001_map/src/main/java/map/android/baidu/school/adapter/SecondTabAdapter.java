/*
 * Shows a list of second-level tabs, with the selected one in blue and the rest in black. The
 * selection is set together with the list through setSecondTabModelList, or by a click. A click
 * stores the clicked position, redraws every row, passes that position to the listener and logs
 * the click with the tab's text. Each bind also logs a show event with the tab's key.
 */
package map.android.baidu.school.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.api2.ComAPIManager;

import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.model.SecondTabModel;

/**
 * 功能说明：二级tab的列表
 */
public class SecondTabAdapter extends RecyclerView.Adapter<SecondTabAdapter.SecondTabViewHolder> {

    /**
     * The starting selection; no position equals -1, so no tab is highlighted until an index is
     * set or a tab is clicked.
     */
    public static final int INDEX_NO_CHANGE = -1;

    private List<SecondTabModel> secondTabModelList;

    private int selectTabIndex = INDEX_NO_CHANGE;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public SecondTabAdapter(List<SecondTabModel> secondTabModelList) {
        this.secondTabModelList = secondTabModelList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Index and list are replaced together before a single notify, so the highlight always refers
     * to the new list.
     */
    public void setSecondTabModelList(int selectTabIndex, List<SecondTabModel> tabModelList) {
        this.selectTabIndex = selectTabIndex;
        this.secondTabModelList = tabModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return secondTabModelList != null? secondTabModelList.size() : 0;
    }

    @NonNull
    @Override
    public SecondTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = BaseComAPIManage.getInstance()
                .getInflater2()
                .inflate(R.layout.item_bottom_second_tab_list, parent, false);
        return new SecondTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SecondTabViewHolder holder, int position) {
        SecondTabModel secondTabModel = secondTabModelList.get(position);
        holder.tvTabText.setText(secondTabModel.name);
        // Both colours come from the resources of the API object for SchoolEntity.comToken.
        if (position == selectTabIndex) {
            holder.tvTabText.setTextColor(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getResources().getColor(R.color.text_color_blue));
        } else {
            holder.tvTabText.setTextColor(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getResources().getColor(R.color.text_color_black));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the position from bind time; the full notifyDataSetChanged rebinds
                // every row, which turns the old selection back to black.
                selectTabIndex = position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                SchoolLogger.getInstance().logSecondTabListClick(holder.tvTabText.getText().toString());
            }
        });
        // Logged on every bind, so a row that scrolls back into view is logged again.
        SchoolLogger.getInstance().logSecondTabListShow(secondTabModel.key);
    }

    public static class SecondTabViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTabText;

        public SecondTabViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTabText = itemView.findViewById(R.id.tv_right_second_tab);
        }
    }
}
