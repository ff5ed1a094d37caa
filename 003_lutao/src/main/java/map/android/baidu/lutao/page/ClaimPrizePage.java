/*
 * Lists the user's prizes from model.refresh and lets each one be claimed through model.request. A
 * prize whose count, parsed from "type", is 0 is claimed after a confirm dialog with no address.
 * Any other prize opens AddressManagerPage with "prize_id" and records its row in selectedPos. The
 * claim then runs in onBackFromOtherPage once that page returns a name, phone and address. Every
 * claim is followed by a silent list refresh, and setView shows or hides the empty state from the
 * list field.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.widget.BMToast;
import com.baidu.mapframework.widget.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.adapter.ClaimPrizeAdapter;
import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.bean.ClaimPrizeBean;
import map.android.baidu.lutao.dialog.CommonTipsDialog;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.AccountApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.ScreenUtils2;
import map.android.baidu.lutao.utils.SizeTagHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimPrizePage extends BasePage<AccountApi> implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ClaimPrizeAdapter adapter;
    private List<ClaimPrizeBean> list;
    private ImageView ivBg;
    private LinearLayout llNoData;
    private TextView tvNoAward;
    /**
     * -1 means no claim is waiting for an address. Otherwise it holds the index of the row in list
     * that will be claimed when an address comes back.
     */
    private int selectedPos = -1;

    @Override
    protected void initData() {
        // Once a successful response has set list, later initData calls skip the fetch. An error
        // response leaves list as it was, null on the first load, so the next call tries again.
        if (list != null)
            return;
        getPrizeList(true);
    }

    @Override
    protected void initView(ViewGroup root) {
        View status_holder = root.findViewById(R.id.status_holder);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        status_holder.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        root.findViewById(R.id.tv_back).setOnClickListener(ClaimPrizePage.this);
        root.findViewById(R.id.iv_add).setOnClickListener(ClaimPrizePage.this);
        ivBg = (ImageView) root.findViewById(R.id.iv_bg);
        // The background image URL comes from AppConfig and is loaded with the application context
        // rather than the activity.
        GlideImgManager.loadImage(ApiHelper.getSysApi().getApplicationContext(), AppConfig.getInstance().getBackgroundUrl(), ivBg, true, true);
        llNoData = (LinearLayout) root.findViewById(R.id.ll_no_data);
        tvNoAward = (TextView) root.findViewById(R.id.tv_no_award);
        tvNoAward.setText(Html.fromHtml(getString(R.string.claim_no_prize), null, new SizeTagHandler(30)));
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ClaimPrizeAdapter(getActivity(), new ClaimPrizeAdapter.ClaimPrizeListener() {
            @Override
            public void onItemClick(int pos) {//领取奖励
                claim(pos);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_claim_prize;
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

    private void claim(int pos) {
        // pos comes from the adapter, which was given this same list in setData, so the indexes
        // line up.
        ClaimPrizeBean bean = list.get(pos);
        // Example: a row with "type" 0 gets the confirm dialog, while "type" 1 goes to the address
        // page.
        if (bean.getCount() == 0) {//不需要填写地址
            selectedPos = -1;//返回时onBackFromOtherPage不再发起领取
            CommonTipsDialog myDialog = new CommonTipsDialog(getActivity(), new CommonTipsDialog.ConfirmListener() {
                @Override
                public void confirm() {
                    exchange(bean.getName(), null, null, null);
                }

            });
            myDialog.setTitleText("领取提示");
            myDialog.setMessageText(getString(R.string.claim_coupon));
            myDialog.setConfirmText("确定");
            myDialog.show();
        } else {//需要填写地址
            selectedPos = pos;//选好地址返回后在onBackFromOtherPage中领取
            Bundle bundle = new Bundle();
            // getName holds the JSON "id" of the prize record. AddressManagerPage only checks that
            // this value is non-empty before returning a tapped address.
            bundle.putString("prize_id", bean.getName());
            ApiManager.getInstance().getNavigateApi().navigateTo(AddressManagerPage.class, bundle);
        }
    }

    public void onBackFromOtherPage(Bundle bundle) {
        try {
            // Only a return that carries "name" (set when an address is tapped in
            // AddressManagerPage) triggers a claim. A plain back from that page does nothing.
            if (bundle != null && bundle.containsKey("name")) {
                String name = bundle.getString("name");
                String phone = bundle.getString("phone");
                String address = bundle.getString("address");
                if (selectedPos != -1) {//需要地址的奖励,带上选中的地址领取
                    // exchange receives the prize record id plus the returned contact fields, and
                    // the server request carries them.
                    exchange(list.get(selectedPos).getName(), name, phone, address);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                // Opening the address manager without "prize_id" means tapping an address there
                // returns nothing to this page.
                ApiManager.getInstance().getNavigateApi().navigateTo(AddressManagerPage.class, new Bundle());
                break;
        }
    }

    private void exchange(String id, String name, String mobile, String detail) {
        showLoadingDialog(true);
        // For prizes that need no address, name, mobile and detail are passed as null.
        model.request(id, name, mobile, detail, new JsonCallback() {
            @Override
            public void onError(int code, JSONObject json) {
                showLoadingDialog(false);
                BMToast.show("网络请求失败，请稍后重试！");
            }

            @Override
            public void onResponse(int code, JSONObject json) {
                try {
                    // The loading dialog is not hidden here. It stays up until the callback in
                    // getPrizeList hides it. A missing "code" throws, and the catch skips the
                    // toast.
                    int ret = json.getInt("code");
                    if (ret == 0) {
                        BMToast.show("领取成功!");
                    } else {
                        BMToast.show("领取失败!");
                    }
                } catch (Exception e) {

                }
                // The list is refreshed whether the claim succeeded or not, and without showing a
                // second loading dialog.
                getPrizeList(false);
            }
        });
    }

    private void getPrizeList(boolean isShowLoading) {
        if (isShowLoading)
            showLoadingDialog(true);
        model.refresh(new JsonCallback() {
            @Override
            public void onError(int code, JSONObject json) {
                showLoadingDialog(false);
                // On failure, list keeps its previous contents. setView shows the empty state only
                // if there are none.
                setView();
                BMToast.show("网络请求失败，请稍后重试！");
            }

            @Override
            public void onResponse(int code, JSONObject json) {
                showLoadingDialog(false);
                // A fresh list replaces the old one, so selectedPos from an earlier tap now
                // indexes the new rows.
                list = new ArrayList<>();
                list.clear();
                list.addAll(parseJson(json));
                adapter.setData(list);
                setView();
            }
        });
    }

    /**
     * The JSON keys map onto differently named bean fields: "id"→name, "prize_id"→id,
     * "prize_name"→code, "type"→count, "status"→description, "close_time"→imageUrl.
     */
    private List<ClaimPrizeBean> parseJson(JSONObject json) {
        List<ClaimPrizeBean> list = new ArrayList<>();
        try {
            int code = json.optInt("code");
            JSONArray jsonArray = json.optJSONArray("data");
            // A non-zero code or a missing "data" array gives an empty list, which setView shows
            // as the empty state.
            if (code == 0 && jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ClaimPrizeBean bean = new ClaimPrizeBean();
                    bean.setName(jsonObject.optString("id"));
                    bean.setId(jsonObject.optString("prize_id"));
                    bean.setCode(jsonObject.optString("prize_name"));
                    bean.setCount(jsonObject.optInt("type"));
                    bean.setDescription(jsonObject.optString("status"));
                    // Unlike the other fields, "close_time" uses getString, so a row missing it
                    // throws. The catch then shows the toast and returns only the rows parsed
                    // before it.
                    bean.setImageUrl(jsonObject.getString("close_time"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            BMToast.show("网络请求失败，请稍后重试！");
        }
        return list;
    }

    private void setView() {
        // Both a null list (no successful load yet) and an empty one show the empty-state layout.
        if (list != null && list.size() > 0) {
            llNoData.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.VISIBLE);
        }
    }
}
