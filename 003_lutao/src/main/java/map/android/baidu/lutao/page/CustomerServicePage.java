/*
 * Shows a static customer-service screen with a spacer sized to the status bar, a back button, a
 * fixed version label, and a background image loaded from a fixed remote address into ivBg.
 */
package map.android.baidu.lutao.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapframework.widget.GlideImgManager;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.ScreenUtils2;

public class CustomerServicePage extends BasePage {

    TextView tvDescription;
    ImageView ivBg;


    /**
     * Delegates to onBackPressed, so the back icon behaves like the system back key.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected int getPageLayoutId() {
        return R.layout.fragment_customer_service;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(ViewGroup rootView) {

        View statusBarView = rootView.findViewById(R.id.status_bar_view);
        //状态栏高度占位
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        // Fixed-height params replace the view's existing layout params, so the spacer always
        // matches the current device's status bar.
        RelativeLayout.LayoutParams statusBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(statusBarLayoutParams);

        rootView.findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));

        TextView versionTv = rootView.findViewById(R.id.tv_version);

        versionTv.setText("当前组件版本号：3.2.3-release");


        String url = "https://images.example/app_guide/customer_service.webp";

        ivBg = rootView.findViewById(R.id.iv_bg);
        // Uses the application context for the image load and passes both options as false.
        GlideImgManager.loadImage(ApiHelper.getSysApi().getApplicationContext(), url, ivBg,false, false);


    }
}
