/*
 * Shows invitation progress and sharing actions. initView loads the background image and wires the
 * buttons. initData asks the LocationApi model once for the invited-user count and a remark, and
 * fills a progress bar and a text with them. Each share action, and copying the invite link, first
 * asks ApiManager whether a user is logged in and otherwise only shows a login prompt. The
 * right-hand button goes to LuTaoMainPage with the ClearTop flag.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapframework.api2.ComNavigateApi;
import com.baidu.mapframework.widget.BMToast;
import com.baidu.mapframework.widget.GlideImgManager;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api.ApiManager;
import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.LocationApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.ScreenUtils2;
import map.android.baidu.lutao.utils.ShareHelper;

import org.json.JSONObject;

public class InviteFriendPage extends BasePage<LocationApi> implements View.OnClickListener {
    private ImageView ivBg;
    private TextView tvInviteDes;
    private ProgressBar progressBar;

    @Override
    protected void initData() {
        showLoadingDialog(true);
        model.track(new JsonCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                showLoadingDialog(false);
                // A null response skips every update; the dialog is already hidden above.
                if (response != null) {
                    try {
                        // Both conditions must hold, so a zero code with no "data" object leaves
                        // the bar and the text untouched. getInt throws on a missing code, and the
                        // empty catch swallows it with no toast, unlike onError.
                        if (response.getInt("code") == 0 && response.optJSONObject("data") != null) {
                            // The response variable is reused for the inner object, so the reads
                            // below come from "data".
                            response = response.optJSONObject("data");
                            int invited_user_count = response.optInt("invited_user_count");
                            // The progress bar shows at most 9 invitations
                            int progress = invited_user_count > 9 ? 9 : invited_user_count;
                            // For example, 12 invited users give 9 and 4 give 4; a negative count
                            // passes through unchanged.
                            progressBar.setProgress(progress);

                            String remark = response.optString("remark");
                            tvInviteDes.setText(remark);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onError(int statusCode, JSONObject error) {
                showLoadingDialog(false);
                BMToast.show("网络请求失败，请稍后重试！");
            }
        });
    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        View ivTop = viewGroup.findViewById(R.id.iv_top_bottom);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        ivTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        ivBg = viewGroup.findViewById(R.id.iv_bg);
        // The image load starts as soon as the view exists and does not depend on the track
        // request.
        GlideImgManager.loadImage(ApiHelper.getSysApi().getApplicationContext(),
                AppConfig.getInstance().getBackgroundUrl(), ivBg, true, true);

        tvInviteDes = viewGroup.findViewById(R.id.tv_invite_des);
        progressBar = viewGroup.findViewById(R.id.progress_bar);
        viewGroup.findViewById(R.id.tv_left).setOnClickListener(this);
        viewGroup.findViewById(R.id.tv_right).setOnClickListener(this);
        viewGroup.findViewById(R.id.tv_qq).setOnClickListener(this);
        viewGroup.findViewById(R.id.tv_weixin).setOnClickListener(this);
        viewGroup.findViewById(R.id.tv_qrcode).setOnClickListener(this);
        viewGroup.findViewById(R.id.tv_url).setOnClickListener(this);
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_lutao_invite_friend;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                onBackPressed();
                break;
            case R.id.tv_weixin:
                // Every share path repeats this login check, so sharing and copying run only for a
                // logged-in user.
                if (ApiManager.getInstance().isLogin()) {
                    ShareHelper.shareToWeixinTimeline();
                } else {
                    BMToast.show("请先登录");
                }
                break;
            case R.id.tv_qq:
                if (ApiManager.getInstance().isLogin()) {
                    ShareHelper.shareToQq();
                } else {
                    BMToast.show("请先登录");
                }
                break;
            case R.id.tv_qrcode:
                if (ApiManager.getInstance().isLogin()) {
                    ShareHelper.shareToWeixinFriend();
                } else {
                    BMToast.show("请先登录");
                }
                break;
            case R.id.tv_url:
                if (ApiManager.getInstance().isLogin()) {
                    // Copies the link from getInviteUrl. The confirmation toast follows the copy
                    // call whatever its outcome.
                    ShareHelper.copyToClipboard(ShareHelper.getInviteUrl());
                    BMToast.show("链接复制成功");
                } else {
                    BMToast.show("请先登录");
                }
                break;
            case R.id.tv_right:
                // Uses the ClearTop flag rather than onBackPressed, unlike the left button, which
                // only calls onBackPressed.
                ApiManager.getInstance().getNavigateApi().navigateTo(LuTaoMainPage.class, new Bundle(), ComNavigateApi
                        .Flag.ClearTop);
                break;
        }
    }

    @Override
    protected boolean fullScreen() {
        return false;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
