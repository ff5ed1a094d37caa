/*
 * Lists CityBean entries by city name in a RecyclerView and reports a tapped city to the
 * CityChooseListener passed at construction. The list can be given in the constructor or swapped
 * later through setData, which redraws all rows.
 */
package map.android.baidu.lutao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.CityBean;
import map.android.baidu.lutao.listener.CityChooseListener;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {


    private Context context;
    private List<CityBean> cityList;
    private CityChooseListener cityChooseListener;

    public CityAdapter(Context context, List<CityBean> cityList, CityChooseListener listener) {
        this.context = context;
        this.cityList = cityList;
        this.cityChooseListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated through the host resource API, with parent passed but not attached.
        View view = ApiHelper.getResApi().inflate(R.layout.item_choose_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each click handler captures the bean bound at this position, so a later setData is seen
        // only after the rows rebind.
        CityBean city = cityList.get(position);
        holder.setData(city);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so the listener must be non-null by the time a row
                // is tapped.
                cityChooseListener.chooseCity(city);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return cityList == null ? 0 : cityList.size();
    }

    public void setData(List<CityBean> lists) {
        cityList = lists;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCityName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCityName = itemView.findViewById(R.id.tv_city_name);
        }

        public void setData(CityBean bean) {
            tvCityName.setText(bean.getCityName());
        }
    }
}
