/*
 * Shows a horizontally scrolling row of second-level tabs, one HorizontalSingleSecondTabView per
 * SecondTabModel, all held in a single horizontal LinearLayout child. updateText stores the list
 * in the shared TabState singleton and rebuilds the row. Clicking a tab selects its index, scrolls
 * it toward the center after a short delay, notifies the listener and logs the click. Left and
 * right shadow views supplied by the host are shown or hidden from the scroll position. For that
 * reason setOutLeftTabContainer, setLeftShadow and setRightShadow must all be called before the
 * first scroll change or selection.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.baidu.mapframework.common.util.ScreenUtils;

import java.util.List;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.data.TabState;
import map.android.baidu.school.model.SecondTabModel;

/**
 * 校园2级tab的自定义视图
 */
public class HorizontalSecondScrollerTabLayout extends HorizontalScrollView {

    /**
     * The only child of the scroll view. Tabs are added to it in list order, so child index equals
     * tab position.
     */
    private LinearLayout tabContainer;
    private OnItemClickListener onItemClickListener;
    /**
     * Set by the host. updateShadowShowStatus uses these directly, so each must be non-null before
     * the first scroll change or selection.
     */
    private View outLeftTabContainer;
    private View leftShadow;
    private View rightShadow;

    public HorizontalSecondScrollerTabLayout(Context context) {
        this(context, null);
    }

    public HorizontalSecondScrollerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the container and the scroll listener are
     * created exactly once whichever constructor is used.
     */
    public HorizontalSecondScrollerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        bindEvent();
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(layoutParams);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer);

        // Lets a tab view take focus first; this scroll view takes focus only when no descendant
        // wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    private void bindEvent() {
        // View.setOnScrollChangeListener exists only from API 23. On older devices the shadows
        // update only after a selection scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateShadowShowStatus(scrollX);
                }
            });
        }
    }

    /**
     * Beyond the estimated width check, the left shadow shows whenever scrollX is above 0. The
     * right shadow shows while the last tab's right edge still extends past the visible width.
     * Example: the last tab's right edge is 900, the view is 600 wide and scrollX is 200; 300 >
     * 200, so the right shadow shows, and at scrollX 300 it hides.
     */
    private void updateShadowShowStatus(int scrollX) {
        //校园2级列表做了特殊处理
        int tabWidth = ScreenUtils.dip2px(10) + ScreenUtils.dip2px(80) + outLeftTabContainer.getWidth();
        //处理没有超出屏幕的情况
        if (tabWidth < ScreenUtils.getScreenWidth(BaseComAPIManage.getInstance().getActivity())) {
            leftShadow.setVisibility(GONE);
            rightShadow.setVisibility(GONE);
        } else {
            //处理超出屏幕的情况
            if (scrollX > 0) {
                leftShadow.setVisibility(VISIBLE);
            } else {
                leftShadow.setVisibility(GONE);
            }
            // The last tab is located through TabState's stored list size rather than the child
            // count. These agree because updateText stores the list and rebuilds the children
            // together. An index of -1 gives a null child, which hides the right shadow.
            View view = tabContainer.getChildAt(TabState.getInstance().getSecondTabs().size() - 1);
            boolean hasRightScrollerSpace = null != view && (view.getRight() - getWidth()) > scrollX;
            if (hasRightScrollerSpace) {
                rightShadow.setVisibility(VISIBLE);
            } else {
                rightShadow.setVisibility(GONE);
            }
        }
    }

    /**
     * Margins are in dp. The first tab has no left margin, the last has no right margin, and every
     * other edge gets 3dp, so neighbouring tabs sit 6dp apart.
     */
    private static final float LEFT_SIDE_MARGIN = 0f;
    private static final float RIGHT_SIDE_MARGIN = 0f;
    private static final float MID_SIDE_MARGIN_SMALL = 3f;

    public void setOutLeftTabContainer(View outLeftTabContainer) {
        this.outLeftTabContainer = outLeftTabContainer;
    }

    public void setLeftShadow(View leftShadow) {
        this.leftShadow = leftShadow;
    }

    public void setRightShadow(View rightShadow) {
        this.rightShadow = rightShadow;
    }

    /**
     * The list is stored in TabState before the rebuild so that shadow updates see the new count.
     * A null or empty list hides the whole row. After a rebuild no tab is selected until
     * setSelectTabIndex is called.
     */
    public void updateText(List<SecondTabModel> list) {
        TabState.getInstance().setSecondTabs(list);
        tabContainer.removeAllViews();
        if (null == list || list.isEmpty()) {
            setVisibility(GONE);
        } else {
            updateViewWithScrollMode(list);
            setVisibility(VISIBLE);
        }
    }

    private void updateViewWithScrollMode(List<SecondTabModel> list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            SecondTabModel tab = list.get(i);
            HorizontalSingleSecondTabView tabView = new HorizontalSingleSecondTabView(getContext());
            tabView.setTabText(tab.name);
            // The position is stored as the tag so the click handler can recover the index from
            // the clicked view.
            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) ((HorizontalSingleSecondTabView) v).getTag();
                    // Selection, then the listener, then the click log run in that order.
                    // Selection also logs a show event for the same tab.
                    setSelectTabIndex(position);
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(((HorizontalSingleSecondTabView) v), position);
                    }
                    SchoolLogger.getInstance().logSecondTabClick(false, tabView.getTabName());
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            if (i == 0) {
                layoutParams.leftMargin = ScreenUtils.dip2px(LEFT_SIDE_MARGIN);
                layoutParams.rightMargin = ScreenUtils.dip2px(list.size() == 1 ? RIGHT_SIDE_MARGIN : MID_SIDE_MARGIN_SMALL);
            } else if (i == (list.size() - 1)) {
                layoutParams.leftMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
                layoutParams.rightMargin = ScreenUtils.dip2px(RIGHT_SIDE_MARGIN);
            } else {
                layoutParams.leftMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
                layoutParams.rightMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
            }
            tabView.setLayoutParams(layoutParams);
            tabView.setSelectedStatus(false);
            tabContainer.addView(tabView);
        }
    }

    /**
     * Marks only the tab at index as selected and clears the rest. An out-of-range index leaves
     * every tab unselected, with no scroll and no show log. Selecting the already selected tab
     * again still scrolls and logs.
     */
    public void setSelectTabIndex(int index) {
        int count = tabContainer == null ? 0 : tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            HorizontalSingleSecondTabView tabView = ((HorizontalSingleSecondTabView) tabContainer.getChildAt(i));
            boolean select = (i == index);
            if (select) {
                tabView.setSelectedStatus(true);
                scrollSelectTabToCenterHorizontal(tabView);
                SchoolLogger.getInstance().logSecondTabShow(false, tabView.getTabName());
            } else {
                tabView.setSelectedStatus(false);
            }
        }
    }

    /**
     * The 100 ms post gives a freshly built row time to lay out before widths and lefts are read.
     * Example: the view is 600 wide, the tab is 100 wide with left 700; centerOffset is 250, so
     * scrollTo is 450. scrollTo clamps to the scrollable range, but the shadows are updated from
     * the unclamped value, which also covers devices without a scroll listener.
     */
    private void scrollSelectTabToCenterHorizontal(final HorizontalSingleSecondTabView selectTabView) {
        selectTabView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int tabWidth = selectTabView.getWidth();
                final int centerOffset = getWidth() / 2 - tabWidth / 2;
                int scrollTo = selectTabView.getLeft() - centerOffset;
                scrollTo(scrollTo, 0);
                updateShadowShowStatus(scrollTo);
            }
        }, 100L);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
