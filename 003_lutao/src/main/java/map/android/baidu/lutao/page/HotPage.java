/*
 * Shows an activity page with a remote background image, a rules text and a participate button
 * that opens UploadFeedbackPage. initView finds the views, and initData loads the image and the
 * rules. Each time the page comes back to the front, onResume asks the RouteApi model for a
 * status. That status switches the page between the rules with the button and one of three status
 * messages. Network and parsing failures show a retry toast and leave the views as they were.
 */
package map.android.baidu.lutao.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapframework.widget.BMToast;
import com.baidu.mapframework.widget.GlideImgManager;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.e.base.JsonCallback;
import map.android.baidu.lutao.e.facade.RouteApi;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.ScreenUtils2;
import map.android.baidu.lutao.utils.SizeTagHandler;

import org.json.JSONObject;

public class HotPage extends BasePage<RouteApi> implements View.OnClickListener {

    private ImageView ivBg;
    private ScrollView scRule;
    private TextView tvRule, tvStatus, tvParticipate;

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_lutao_hot;
    }

    @Override
    protected void initData() {
        GlideImgManager.loadImage(ApiHelper.getSysApi().getApplicationContext(),
                AppConfig.getInstance().getBackgroundUrl(), ivBg, true, true);

        // The rules string is parsed as HTML, and SizeTagHandler(20) receives the tags the
        // platform parser does not handle itself. The status messages below use
        // SizeTagHandler(26).
        tvRule.setText(Html.fromHtml(getString(R.string.lutao_rule_hot), null, new SizeTagHandler(20)));
    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        View ivTop = viewGroup.findViewById(R.id.iv_top_bottom);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        ivTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        viewGroup.findViewById(R.id.ll_back).setOnClickListener(this);
        viewGroup.findViewById(R.id.tv_participate).setOnClickListener(this);

        ivBg = viewGroup.findViewById(R.id.iv_bg);
        scRule = viewGroup.findViewById(R.id.sc_rule);
        tvRule = viewGroup.findViewById(R.id.tv_rule);
        tvStatus = viewGroup.findViewById(R.id.tv_status);
        tvParticipate = viewGroup.findViewById(R.id.tv_participate);
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_participate:
                // Passes an empty Bundle, so the feedback page gets no arguments from here.
                ApiHelper.getNaviApi().navigateTo(UploadFeedbackPage.class, new Bundle());
                break;
        }
    }

    @Override
    public void onResume() {
        // Because the request runs on every resume, the status is refreshed when the user returns
        // from the feedback page or any other page.
        super.onResume();
        showLoadingDialog(true);
        model.route(new JsonCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                showLoadingDialog(false);
                try {
                    if (response.optInt("code") == 0) {
                        // If "data" is absent, jsonObject is null and the next line throws. The
                        // catch below then shows the failure toast.
                        JSONObject jsonObject = response.optJSONObject("data");
                        // optInt gives 0 when "status" is missing, so a missing status shows the
                        // rules. A value outside 0 to 3 matches no branch and changes no view.
                        int status = jsonObject.optInt("status");
                        // Status 0 shows the rules; other known values show a status message instead
                        if (status == 0) {
                            // Status 0 sets all three views explicitly, which undoes a status
                            // message left by an earlier resume.
                            scRule.setVisibility(View.VISIBLE);
                            tvParticipate.setVisibility(View.VISIBLE);
                            tvStatus.setVisibility(View.GONE);
                        } else if (status == 1) {
                            scRule.setVisibility(View.GONE);
                            // INVISIBLE hides the button but keeps its space in the layout,
                            // whereas GONE on the rules removes it.
                            tvParticipate.setVisibility(View.INVISIBLE);
                            tvStatus.setVisibility(View.VISIBLE);
                            tvStatus.setText(Html.fromHtml(getString(R.string.lutao_hot_ineligible), null, new SizeTagHandler(26)));
                        } else if (status == 2) {
                            scRule.setVisibility(View.GONE);
                            tvParticipate.setVisibility(View.INVISIBLE);
                            tvStatus.setVisibility(View.VISIBLE);
                            tvStatus.setText(Html.fromHtml(getString(R.string.lutao_hot_unnamed_ineligible), null, new
                                    SizeTagHandler(26)));
                        } else if (status == 3) {
                            scRule.setVisibility(View.GONE);
                            tvParticipate.setVisibility(View.INVISIBLE);
                            tvStatus.setVisibility(View.VISIBLE);
                            tvStatus.setText(Html.fromHtml(getString(R.string.lutao_hot_other_ineligible), null, new
                                    SizeTagHandler(26)));
                        }
                    } else {
                        // Reached for any nonzero code. A missing "code" reads as 0 through optInt
                        // and takes the success path.
                        BMToast.show("网络请求失败，请稍后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BMToast.show("网络请求失败，请稍后重试！");
                }
            }

            @Override
            public void onError(int statusCode, JSONObject error) {
                // The dialog is hidden in both callbacks, so it never stays up after the request
                // ends.
                showLoadingDialog(false);
                BMToast.show("网络请求失败，请稍后重试！");
            }
        });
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
