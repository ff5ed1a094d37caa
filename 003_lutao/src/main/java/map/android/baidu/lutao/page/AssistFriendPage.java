/*
 * Lets a logged-in user give an assist to another user, identified by the "sid" argument. On start
 * it either fetches the current user's info through model.cancel or opens quick login, which
 * reruns initData on success. The fetched data is stored in AppConfig as a UserInfoBean. Tapping
 * the assist button checks login, then checks that the stored user id is known and differs from
 * sid, and only then calls model.search with sid. Back always goes to LuTaoMainPage with ClearTop
 * and drops this page's record, rather than returning to whatever opened it.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapframework.api2.ComNavigateApi;
import com.baidu.mapframework.widget.BMToast;
import com.baidu.sapi2.views.logindialog.bean.QuickLoginResult;
import com.baidu.sapi2.views.logindialog.callback.QuickLoginDialogCallback;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.bean.UserInfoBean;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.SearchApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.LogUtils2;
import map.android.baidu.lutao.utils.ScreenUtils2;

import org.json.JSONObject;

public class AssistFriendPage extends BasePage<SearchApi> implements View.OnClickListener {
    private TextView tvAssistFriend;
    /**
     * Defaults to "" and keeps that value when no "sid" argument is given. It is compared with the
     * stored user id to block assisting oneself.
     */
    private String sid = "";

    @Override
    protected void initData() {
        if (ApiManager.getInstance().isLogin()) {
            getUserInfo();
        } else {
            jumpLoginPage();
        }
    }

    @Override
    protected void initView(ViewGroup root) {
        // A bundle must be present here; only the "sid" key inside it is optional.
        Bundle arguments = getArguments();
        if (arguments.containsKey("sid")) {
            sid = arguments.getString("sid", "");
        }

        View status_holder = root.findViewById(R.id.status_holder);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        status_holder.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        root.findViewById(R.id.iv_back).setOnClickListener((view) -> onBackClick(view));
        tvAssistFriend = (TextView) root.findViewById(R.id.tv_assistFriend);
        tvAssistFriend.setOnClickListener(this);
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_assist_friend;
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
    public boolean onBackPressed() {
        // Both the hardware back and the back icon route here, so leaving always lands on the main
        // page and this page's record is removed from navigation.
        ApiManager.getInstance().getNavigateApi().navigateTo(LuTaoMainPage.class, new Bundle(), ComNavigateApi.Flag.ClearTop);
        ApiManager.getInstance().getNavigateApi().removePageRecord(AssistFriendPage.class);
        return true;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_assistFriend:
                if (ApiManager.getInstance().isLogin()) {
                    // Three outcomes: not logged in opens login; logged in with no cached user id
                    // only fetches user info, and the user must tap again; otherwise the id is
                    // compared with sid.
                    if (AppConfig.getInstance().getRegion() != null && !TextUtils.isEmpty(AppConfig.getInstance().getRegion().getUserId())) {
                        if (AppConfig.getInstance().getRegion().getUserId().equals(sid)) {
                            BMToast.show("不能助力自己!");
                        } else {
                            assist();
                        }
                    } else {
                        // Fetching user info does not go on to assist, so a second tap is needed
                        // once the region is set.
                        getUserInfo();
                    }
                } else {
                    jumpLoginPage();
                }
                break;
        }
    }

    private void assist() {
        showLoadingDialog(true);
        model.search(sid, new JsonCallback() {
            @Override
            public void onError(int code, JSONObject json) {
                showLoadingDialog(false);
                BMToast.show("网络请求失败，请稍后重试！");
            }

            @Override
            public void onResponse(int code, JSONObject json) {
                showLoadingDialog(false);
                try {
                    // Code 0 shows success and leaves through onBackPressed. Any other code shows
                    // the server's "msg", or "助力失败！" when that key is absent.
                    if (json.optInt("code") == 0) {
                        BMToast.show("助力成功！");
                        onBackPressed();
                    } else {
                        BMToast.show(json.optString("msg", "助力失败！"));
                    }
                } catch (Exception e) {
                    BMToast.show("网络请求失败，请稍后重试！");
                }
            }
        });
    }

    private void getUserInfo() {
        showLoadingDialog(true);
        // The user-info request goes through model.cancel. Its response "data" object is what
        // becomes the stored UserInfoBean.
        model.cancel(new JsonCallback() {
            @Override
            public void onError(int code, JSONObject json) {
                showLoadingDialog(false);
                // A failed user-info request is only logged. No toast is shown and the region
                // stays unset.
                LogUtils2.logTagged("initData", "onResponse: " + code);
            }

            @Override
            public void onResponse(int code, JSONObject json) {
                showLoadingDialog(false);
                try {
                    LogUtils2.logTagged("initData", "getUserInfo onResponse: " + json.toString());
                    int ret = json.optInt("code");
                    JSONObject data = json.optJSONObject("data");
                    // Only a zero code with a "data" object updates the region. Anything else
                    // leaves the previous value in AppConfig.
                    if (ret == 0 && null != data) {
                        parseUserInfo(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void jumpLoginPage() {
        ApiManager.getInstance().startQuickLogin(new QuickLoginDialogCallback() {
            public void onLoginSuccess(QuickLoginResult quickLoginResult) {
                // Rerunning initData after login fetches the user info that the assist button
                // checks.
                initData();
            }

            // A failed login leaves the page as it is. The next tap on the assist button starts
            // login again.
            public void onLoginFailure(QuickLoginResult quickLoginResult) {
            }
        });
    }

    private void parseUserInfo(JSONObject obj) {
        UserInfoBean userInfoBean = new UserInfoBean(obj);
        // Stored globally, where onClick later reads getRegion().getUserId() to compare with sid.
        AppConfig.getInstance().setRegion(userInfoBean);
    }
}
