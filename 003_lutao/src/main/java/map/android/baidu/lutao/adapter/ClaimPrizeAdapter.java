/*
 * Lists ClaimPrizeBean entries showing the code and a status label, and forwards taps on open
 * entries to a ClaimPrizeListener. An entry is closed when its description is "1". Otherwise its
 * imageUrl is parsed as an end time in seconds and compared with the time taken at the last
 * setData. Both the label and the click guard use that one snapshot, so an entry does not turn
 * expired while the list stays unchanged.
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
import map.android.baidu.lutao.bean.ClaimPrizeBean;

public class ClaimPrizeAdapter extends RecyclerView.Adapter<ClaimPrizeAdapter.ClaimPrizeViewHolder> {

    private Context context;
    private List<ClaimPrizeBean> list;
    private ClaimPrizeListener listener;
    /**
     * Current epoch seconds, captured when setData runs and used as "now" for every row until the
     * next setData.
     */
    private long time;

    public ClaimPrizeAdapter(Context context, ClaimPrizeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<ClaimPrizeBean> list) {
        this.list = list;
        time = System.currentTimeMillis() / 1000;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ClaimPrizeViewHolder holder, int position) {
        // The listener gets the position passed at bind time, not the holder's current adapter
        // position.
        final int[] pos = {position};
        ClaimPrizeBean bean = list.get(position);
        holder.setData(bean);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Description "1" marks an entry that is already activated or claimed, so taps on
                // it are ignored.
                if("1".equals(bean.getDescription())) {
                    return;
                }
                boolean claim = true;
                // With end 1000 and time 999 the tap goes through; with end 999 and time 1000 it
                // is ignored. An imageUrl that is null or not a number leaves the entry claimable.
                try {
                    long end = Long.parseLong(bean.getImageUrl());
                    claim = (end - time) <= 0 ? false : true;

                } catch (Exception e) {
                    claim = true;
                }
                if (listener != null && claim) {
                    listener.onItemClick(pos[0]);
                }
            }
        });
    }

    @NonNull
    @Override
    public ClaimPrizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ApiHelper.getResApi().inflate(R.layout.item_claim_prize, parent, false);
        return new ClaimPrizeViewHolder(view);
    }

    class ClaimPrizeViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvRight;

        public ClaimPrizeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRight = itemView.findViewById(R.id.tv_right);
        }

        public void setData(ClaimPrizeBean bean) {
            tvName.setText(bean.getCode());
            // Description "1" shows activated when count is 0 and claimed otherwise. Other entries
            // show activate-now or claim-now by the same count rule when the end lies ahead, and
            // expired when it has passed. An unparsable end falls back to the activate-now and
            // claim-now labels.
            if ("1".equals(bean.getDescription())) {
                if (bean.getCount() == 0) {
                    tvRight.setText("已激活");
                } else {
                    tvRight.setText("已领取");
                }
            } else {

                boolean yx = true;
                try {
                    long end = Long.parseLong(bean.getImageUrl());
                    yx = (end - time) > 0 ? true : false;
                    if (yx) {
                        if (bean.getCount() == 0) {
                            tvRight.setText("立即激活");
                        } else {
                            tvRight.setText("立即领取");
                        }
                    } else {
                        tvRight.setText("已过期");
                    }
                } catch (Exception e) {
                    if (bean.getCount() == 0) {
                        tvRight.setText("立即激活");
                    } else {
                        tvRight.setText("立即领取");
                    }
                }
            }
        }
    }

    public interface ClaimPrizeListener {
        public void onItemClick(int position);
    }
}
