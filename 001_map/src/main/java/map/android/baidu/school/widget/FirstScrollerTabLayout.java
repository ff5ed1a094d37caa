/*
 * Builds a horizontally scrolling row of first-level tabs, one SingleFirstTabView per model,
 * inside a single horizontal LinearLayout child. updateText rebuilds the row and draws the first
 * tab as selected. A tap or a call to setSelectTabIndex restyles every tab, records the chosen
 * name in selectTab and TabState, and scrolls the chosen tab toward the screen's center. Each
 * tab's position is kept in its view tag, so the click handler and setSelectTabIndex both work by
 * child index, and show and click events are reported to SchoolLogger.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.common.util.ScreenUtils;

import java.util.List;

import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.data.TabState;
import map.android.baidu.school.model.FirstTabModel;
import map.android.baidu.school.util.SchoolResource;

public class FirstScrollerTabLayout extends HorizontalScrollView {

    /**
     * Margins in dp, converted with ScreenUtils.dip2px: 15 on each side between neighbouring tabs,
     * 4 at the outer edges of the first and last tab.
     */
    private static final float MID_SIDE_MARGIN_SMALL = 15f;
    private static final float LEFT_SIDE_MARGIN = 4f;
    private static final float RIGHT_SIDE_MARGIN = 4f;

    /**
     * Only child of this scroll view; it holds nothing but SingleFirstTabView children, which
     * setSelectTabIndex relies on when casting.
     */
    private LinearLayout tabContainer;
    private OnItemClickListener onItemClickListener;
    /**
     * Name of the tab chosen by the last setSelectTabIndex call, or of the first tab after a
     * non-empty updateText; null until then.
     */
    private String selectTab;

    public interface OnItemClickListener {
        void onItemClick(View view, int tabIndex);
    }

    public FirstScrollerTabLayout(Context context) {
        this(context, null);
    }

    public FirstScrollerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstScrollerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(layoutParams);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer);

        // With FOCUS_AFTER_DESCENDANTS the scroll view takes focus only if no tab wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void updateText(List<FirstTabModel> firstTabIntModels) {
        // Old tabs are removed first so tags again match positions 0 to n-1; a null or empty list
        // leaves the row empty and hidden.
        tabContainer.removeAllViews();
        if (firstTabIntModels == null || firstTabIntModels.isEmpty()) {
            setVisibility(GONE);
        } else {
            updateViewWithScrollMode(firstTabIntModels);
            selectTab = ((SingleFirstTabView) tabContainer.getChildAt(0)).getTabName();
            TabState.getInstance().setCurrentKey(selectTab);
            setVisibility(VISIBLE);
            // Logs selectTab, which now holds the name of the first tab, drawn as selected.
            SchoolLogger.getInstance().logFirstTabShow(true, selectTab);
        }
    }

    private void updateViewWithScrollMode(List<FirstTabModel> firstTabModelList) {
        Resources localResource = ComAPIManager.getComAPIManager()
                .getResourceAPI(SchoolEntity.comToken)
                .getResources();

        for (int i = 0; firstTabModelList != null && i < firstTabModelList.size(); i++) {
            final FirstTabModel firstTabModel = firstTabModelList.get(i);
            Context context = getContext();
            final SingleFirstTabView tabView = new SingleFirstTabView(context);
            // 设置一级标签文本（数据）
            tabView.setTabData(firstTabModel);
            // 设置一级标签内容高度
            int height = SchoolResource.getInstance().getResources().getDimensionPixelSize(R.dimen.first_tab_height);
            tabView.setTabHeight(height);
            // 默认是：未选中状态
            tabView.setSelectedStatus(false);
            // The tag is the position, read back as an Integer by the click handler.
            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleFirstTabView clickedTabView = (SingleFirstTabView) v;
                    // Restyles all tabs before notifying the listener, then logs the tapped tab's
                    // name.
                    int selectIndex = (Integer) clickedTabView.getTag();
                    setSelectTabIndex(selectIndex);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(clickedTabView, selectIndex);
                    }
                    SchoolLogger.getInstance().logFirstTabClick(true, tabView.getTabName());
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;

            // Example with three tabs: index 0 is bold with the selected colour and margins 4
            // left, 15 right; index 2 gets 15 and 4; index 1 gets 15 on both sides. A single tab
            // takes only this first branch, with 4 on both sides.
            if (i == 0) {
                tabView.setSelectedStatus(true);
                // 设置字体为粗体
                tabView.setBoldTypeface(true);
                // 选中状态的标签颜色
                int color = localResource.getColor(R.color.tab_selected_color);
                tabView.setTabTextColor(color);
                // 选中标签机型水平居中显示
                scrollSelectTabToCenterHorizontal(tabView);

                lp.leftMargin = ScreenUtils.dip2px(LEFT_SIDE_MARGIN);
                lp.rightMargin = ScreenUtils.dip2px(firstTabModelList.size() == 1 ? RIGHT_SIDE_MARGIN : MID_SIDE_MARGIN_SMALL);
            } else if (i == firstTabModelList.size() - 1) {
                // 默认是：未选中状态
                tabView.setSelectedStatus(false);
                // 设置字体为非粗体
                tabView.setBoldTypeface(false);
                // 未选中状态的标签颜色
                int color = localResource.getColor(R.color.tab_unselected_color);
                tabView.setTabTextColor(color);

                lp.leftMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
                lp.rightMargin = ScreenUtils.dip2px(RIGHT_SIDE_MARGIN);
            } else {
                // 默认是：未选中状态
                tabView.setSelectedStatus(false);
                // 设置字体为非粗体
                tabView.setBoldTypeface(false);
                // 未选中状态的标签颜色
                int color = localResource.getColor(R.color.tab_unselected_color);
                tabView.setTabTextColor(color);

                lp.leftMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
                lp.rightMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
            }
            tabView.setLayoutParams(lp);
            tabContainer.addView(tabView);
        }
    }

    /**
     * An index outside 0 to childCount-1 leaves every tab unselected and selectTab unchanged; only
     * a valid index writes the key to TabState.
     */
    public void setSelectTabIndex(int selectIndex) {
        Resources localResource = ComAPIManager.getComAPIManager()
                .getResourceAPI(SchoolEntity.comToken)
                .getResources();

        for (int i = 0; tabContainer != null && i < tabContainer.getChildCount(); i++) {
            SingleFirstTabView tabView = (SingleFirstTabView) tabContainer.getChildAt(i);
            if (i == selectIndex) {
                selectTab = tabView.getTabName();
                TabState.getInstance().setCurrentKey(selectTab);
                // 设置字体为粗体
                tabView.setBoldTypeface(true);
                // 设置为选中状态
                tabView.setSelectedStatus(true);
                // 选中状态的标签颜色
                int color = localResource.getColor(R.color.tab_selected_color);
                tabView.setTabTextColor(color);
                // 选中标签机型水平居中显示
                scrollSelectTabToCenterHorizontal(tabView);
            } else {
                // 设置字体为非粗体
                tabView.setBoldTypeface(false);
                // 设置为未选中状态
                tabView.setSelectedStatus(false);
                // 未选中状态的标签颜色
                int color = localResource.getColor(R.color.tab_unselected_color);
                tabView.setTabTextColor(color);
            }
        }
    }

    // 选中标签机型水平居中显示
    private void scrollSelectTabToCenterHorizontal(final SingleFirstTabView selectTabView) {
        // 延迟执行
        selectTabView.postDelayed(new Runnable() {
            // Runs 100 ms later so the tab has been laid out, since a freshly added view reports
            // width and left as 0. Example: screen 1080, tab width 200, left 900 gives
            // hidePartWidth 540 - 100 = 440, so it scrolls to 460 and the tab sits centered. The
            // target is clamped by smoothScrollTo, so the first tab's negative value becomes 0.
            // The result is centered only when this view spans the screen width.
            @Override
            public void run() {
                // 选中标签的宽度
                int width = selectTabView.getWidth();
                // 屏幕的宽度
                int screenWidth = ScreenUtils.getScreenWidth();
                // 标签居中时其左侧到屏幕左边的宽度
                int hidePartWidth = screenWidth / 2 - width / 2;
                int left = selectTabView.getLeft();

                // 移动的距离 = 选中标签的左边距 - 标签居中时其左侧到屏幕左边的宽度
                int scrollByWidth = left - hidePartWidth;
                // 平滑滚动到目标x位置
                FirstScrollerTabLayout.this.smoothScrollTo(scrollByWidth, 0);
            }
        }, 100);
    }

    /**
     * 设置列表项点击事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Holds a single listener: a later call replaces it, and null stops click notifications
        // because the click handler checks for it.
        this.onItemClickListener = onItemClickListener;
    }

}
