/*
 * Shows a vertical list of first-level tabs and highlights one selected position. The selected row
 * gets a white background with bold blue text, and the others get the tab background with normal
 * black text. Tapping a row makes it the selection, rebinds every row, passes the position to the
 * optional OnItemClickListener, and logs the click with the row's text. setFirstTabModelList
 * replaces the list and the selection together and refreshes all rows. Every bind also logs a show
 * event for that tab's key.
 */
package map.android.baidu.school.adapter;

import android.graphics.Typeface;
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
import map.android.baidu.school.model.FirstTabModel;

public class FirstTabAdapter extends RecyclerView.Adapter<FirstTabAdapter.FirstTabViewHolder> {

    private List<FirstTabModel> firstTabModelList;
    /**
     * Index of the highlighted row in firstTabModelList. It starts at 0, and a value outside the
     * list range highlights no row.
     */
    private int selectTabIndex;
    private OnItemClickListener onItemClickListener;

    public FirstTabAdapter(List<FirstTabModel> firstTabModelList) {
        this.firstTabModelList = firstTabModelList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both values are assigned before notifyDataSetChanged, so the rebind sees the new list and
     * the new selection together.
     */
    public void setFirstTabModelList(int selectTabIndex, List<FirstTabModel> firstTabModelList) {
        this.selectTabIndex = selectTabIndex;
        this.firstTabModelList = firstTabModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return firstTabModelList != null ? firstTabModelList.size() : 0;
    }

    @NonNull
    @Override
    public FirstTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = BaseComAPIManage.getInstance().getInflater2()
                .inflate(R.layout.item_bottom_first_tab_list, parent, false);
        return new FirstTabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FirstTabViewHolder viewHolder, int position) {
        FirstTabModel tabModel = firstTabModelList.get(position);
        viewHolder.tvTabText.setText(tabModel.name);
        // The colours are fetched through ComAPIManager's resource API with SchoolEntity.comToken
        // on every bind.
        if (position == selectTabIndex) {
            viewHolder.itemView.setBackgroundResource(R.color.white);
            viewHolder.tvTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.tvTabText.setTextColor(ComAPIManager.getComAPIManager()
                    .getResourceAPI(SchoolEntity.comToken).getResources()
                    .getColor(R.color.text_color_blue));
        } else {
            viewHolder.itemView.setBackgroundResource(R.color.left_first_tab_bg);
            viewHolder.tvTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.tvTabText.setTextColor(ComAPIManager.getComAPIManager()
                    .getResourceAPI(SchoolEntity.comToken).getResources()
                    .getColor(R.color.text_color_black));
        }

        // A new listener is set on each bind, replacing the one left from this view's previous
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. notifyDataSetChanged
                // rebinds every row, so the old selection loses its highlight and the tapped row
                // gains it.
                selectTabIndex = position;
                notifyDataSetChanged();
                // The listener is optional. With none set, a tap still moves the highlight and is
                // still logged.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                // 点击事件打点
                SchoolLogger.getInstance().logFirstTabListClick(viewHolder.tvTabText.getText().toString());
            }
        });

        // 展现打点
        SchoolLogger.getInstance().logFirstTabListShow(tabModel.key);
    }

    public static class FirstTabViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTabText;

        public FirstTabViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTabText = itemView.findViewById(R.id.tv_left_first_tab);
        }

    }

    /**
     * Receives the position of a tapped tab after the adapter has already updated its own
     * selection and requested a rebind.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
