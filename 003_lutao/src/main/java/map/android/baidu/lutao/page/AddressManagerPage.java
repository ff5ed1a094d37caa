/*
 * Shows the user's saved addresses in a vertical list and, when opened with a "prize_id" argument,
 * lets a tap send the chosen address back to the previous page through goBack. The list is
 * reloaded on every onResume. That path shows a loading dialog, calls model.query, and parseJson
 * turns the response into AddressBean objects. These replace the contents of the list field before
 * the list is handed to the adapter. The add button opens EditAddressPage with an empty bundle.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.widget.BMToast;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.adapter.AddressAdapter;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.bean.AddressBean;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.ClientApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.DataUtils;
import map.android.baidu.lutao.utils.ScreenUtils2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddressManagerPage extends BasePage<ClientApi> implements View.OnClickListener {
    private RecyclerView recyclerView;
    private AddressAdapter adapter;
    private List<AddressBean> list;
    /**
     * Stays null unless the page was opened with a "prize_id" argument. Only its emptiness is
     * checked, to decide whether tapping an address returns it.
     */
    private String prizeId;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(ViewGroup root) {
        // With no arguments bundle, the containsKey call throws, the catch absorbs it and prizeId
        // stays null, so the page works as a plain address list.
        try {
            Bundle arguments = getArguments();
            if (arguments.containsKey("prize_id")) {
                prizeId = arguments.getString("prize_id");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        View status_holder = root.findViewById(R.id.status_holder);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        // Gives the placeholder view the height of the status bar so the header below it is not
        // drawn under the bar.
        status_holder.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));


        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.iv_add).setOnClickListener(this);
         recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
         adapter = new AddressAdapter(getActivity(), new AddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AddressBean bean) {
                // only return the chosen address when a prize is being claimed
                if(!TextUtils.isEmpty(prizeId)){
                    Bundle bundle = new Bundle();
                    bundle.putString("name",bean.getName());
                    bundle.putString("phone",bean.getMobile());
                    bundle.putString("address",bean.getDetail());
                    // The keys "name", "phone" and "address" are the ones
                    // ClaimPrizePage.onBackFromOtherPage reads to claim a prize that needs an
                    // address.
                    goBack(bundle);
                }

            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_address;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected boolean fullScreen() {
        return false;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                ApiManager.getInstance().getNavigateApi().navigateTo(EditAddressPage.class, new Bundle());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoadingDialog(true);
        // The query runs on every resume, not just once, so the list is rebuilt each time the page
        // comes back into view.
        model.query(new JsonCallback() {
            @Override
            public void onError(int code, JSONObject json) {
                showLoadingDialog(false);
                BMToast.show("网络请求失败，请稍后重试！");
            }

            @Override
            public void onResponse(int code, JSONObject json) {
                showLoadingDialog(false);
                // The same list object is created once, then cleared and refilled on each reload
                // before being passed to setData again.
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.clear();
                list.addAll(parseJson(json));
                adapter.setData(list);
            }
        });

    }

    private List<AddressBean> parseJson(JSONObject json) {
        List<AddressBean> list = new ArrayList<>();
        try {
            // The code is read first but checked only after the array is parsed, so a bad payload
            // fails even when code is non-zero.
            int code = json.optInt("code");
            String s = DataUtils.decode(json.optString("data"));
            // read only the JSON array, ignoring any text after it
            JSONArray jsonArray = (JSONArray) new JSONTokener(s).nextValue();
            if (code == 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AddressBean bean = new AddressBean();
                    bean.setId(jsonObject.optInt("id"));
                    bean.setName(jsonObject.optString("name"));
                    bean.setMobile(jsonObject.optString("mobile"));
                    bean.setDetail(jsonObject.optString("detail"));
                    bean.setIsDefault(jsonObject.optInt("is_default"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // Any parse failure shows the error toast and returns the beans added before the
            // failure, possibly none.
            BMToast.show("网络请求失败，请稍后重试！");
        }
        return list;
    }

}
