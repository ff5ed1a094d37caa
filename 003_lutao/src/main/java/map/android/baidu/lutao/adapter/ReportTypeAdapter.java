/*
 * Shows report types as checkbox rows whose checked state comes from each ReportItem, and hands a
 * tapped item to the ReportTypeListener. The adapter only ever clears flags, in the constructor
 * and in initCheck; it never sets one, and a tap only reports the item.
 */
package map.android.baidu.lutao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.ReportItem;
import map.android.baidu.lutao.listener.ReportTypeListener;

public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.ViewHolder> {

    private Context context;
    private List<ReportItem> typeList;
    private ReportTypeListener chooseListener;

    public ReportTypeAdapter(Context context, List<ReportItem> typeList, ReportTypeListener chooseListener) {
        // Clears the checked flags on the caller's own items, so the shared list starts unchecked.
        // typeList must be non-null, which getItemCount also relies on.
        for (ReportItem item : typeList) {
            item.setChecked(false);
        }
        this.context = context;
        this.typeList = typeList;
        this.chooseListener = chooseListener;
    }

    @NonNull
    @Override
    public ReportTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiHelper.getResApi().inflate(R.layout.item_report_type_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return typeList.size();
    }

    /**
     * Resets every item to unchecked and redraws all rows.
     */
    public void initCheck() {
        for (ReportItem item : typeList) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ReportTypeAdapter.ViewHolder holder, int position) {
        final ReportItem typeBean = typeList.get(position);
        holder.setData(typeBean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    chooseListener.chooseReportType(typeBean);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cbType = itemView.findViewById(R.id.cb_type);
        }

        /**
         * The box mirrors the item's flag as of this bind, so a changed flag shows only after the
         * row is rebound.
         */
        public void setData(ReportItem item) {
            cbType.setText(item.getName());
            cbType.setChecked(item.isChecked());
        }
    }
}
