/*
 * Shows address entries in a RecyclerView, one row per AddressBean with name, phone and address.
 * Tapping a row hands the bean to the OnItemClickListener given at construction. Tapping the edit
 * icon opens EditAddressPage through the host navigation API with the bean attached. setData
 * replaces the whole list and redraws every row.
 */
package map.android.baidu.lutao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.bean.AddressBean;
import map.android.baidu.lutao.page.EditAddressPage;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private Context context;
    private List<AddressBean> list;

    /**
     * Receives the bound bean itself, not its position.
     */
    public interface OnItemClickListener {
        public void onItemClick(AddressBean bean);
    }

    private OnItemClickListener listener;

    public AddressAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, shows zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Keeps the caller's list reference and refreshes all rows; later edits to that list show only
     * after another notify.
     */
    public void setData(List<AddressBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        AddressBean bean = list.get(position);
        holder.setData(bean);

        // The listener is optional; with a null listener a row tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean under the key "bean". The page is opened through the shared
                // ApiManager's navigation API, not through context.
                Bundle bundle = new Bundle();
                bundle.putParcelable("bean", bean);
                ApiManager.getInstance().getNavigateApi().navigateTo(EditAddressPage.class, bundle);
            }
        });
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated through the host resource API rather than through a LayoutInflater
        // from the parent's context.
        View view = ApiHelper.getResApi().inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }


    class AddressViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;

        public TextView tvPhone;

        public TextView tvAddress;

        public ImageView ivEdit;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvAddress = itemView.findViewById(R.id.tv_address);
            ivEdit = itemView.findViewById(R.id.iv_address_edit);
        }

        public void setData(AddressBean bean) {
            tvName.setText(bean.getName());
            tvPhone.setText(bean.getPhone());
            tvAddress.setText(bean.getAddress());
        }
    }
}
