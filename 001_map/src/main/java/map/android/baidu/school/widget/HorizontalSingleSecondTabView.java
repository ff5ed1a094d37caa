/*
 * Renders one second-level tab by inflating a layout that holds a text label inside a background
 * container. It switches between a selected look (bold, blue, selected background) and a normal
 * look (regular, black, normal background). The stored tab name is what the tab row logs on click
 * and on show.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.api2.ComAPIManager;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;

/**
 * 首页上tab的对应的二级list
 */
public class HorizontalSingleSecondTabView extends LinearLayout {

    private TextView tvTabName;
    private ViewGroup tabContainer;
    private String tabName;

    public HorizontalSingleSecondTabView(Context context) {
        this(context, null);
    }

    public HorizontalSingleSecondTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSingleSecondTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Centers the inflated layout within this tab's bounds, which the row sizes as
        // wrap-content wide and full height.
        setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated views as children, so the two lookups
        // search this tab's own subtree.
        View view = BaseComAPIManage.getInstance().getInflater2().inflate(R.layout.layout_horizontal_item_second_tab_list, this);
        tvTabName = view.findViewById(R.id.tv_tab_text);
        tabContainer = view.findViewById(R.id.tab_container);
    }

    /**
     * Null or empty text becomes "", so after this call getTabName never returns null.
     */
    public void setTabText(String tabText) {
        if (TextUtils.isEmpty(tabText)) {
            tabName = "";
        } else {
            tabName = tabText;
        }
        tvTabName.setText(tabName);
    }

    /**
     * Colors come from the resources returned by the resource API for SchoolEntity.comToken, not
     * from this view's context. The suppression covers the single-argument getColor.
     */
    @SuppressWarnings("deprecation")
    public void setSelectedStatus(boolean isSelected) {
        if (isSelected) {
            tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTabName.setTextColor(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getResources().getColor(R.color.text_color_blue));
            tabContainer.setBackgroundResource(R.drawable.home_horizontal_second_tab_selector_bg);
        } else {
            tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTabName.setTextColor(ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).getResources().getColor(R.color.text_color_black));
            tabContainer.setBackgroundResource(R.drawable.home_horizontal_second_tab_normal_bg);
        }
    }

    public String getTabName() {
        return tabName;
    }
}
