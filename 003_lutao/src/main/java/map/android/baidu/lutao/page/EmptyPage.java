/*
 * Shows a fixed layout whose only control is a back button. initView moves the content below the
 * status bar and wires back to onBackPressed; initData has no work.
 */
package map.android.baidu.lutao.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.page.base.BasePage;
import map.android.baidu.lutao.utils.ScreenUtils2;

public class EmptyPage extends BasePage {

    @Override
    protected int getPageLayoutId() {
        return R.layout.page_lutao_empty;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        View ivTop = viewGroup.findViewById(R.id.iv_top_bottom);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(getActivity());
        ivTop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        // A method reference routes the click to a private handler, so the class needs no
        // View.OnClickListener.
        viewGroup.findViewById(R.id.ll_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

}
