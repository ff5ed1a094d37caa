/*
 * Builds a horizontally scrolling row of second-level tabs from a list of SecondTabModel entries,
 * with one SingleSecondTabView per entry inside a single LinearLayout. updateText records the list
 * in the shared TabState, rebuilds the row, and hides the whole bar when there is nothing to show.
 * A click, or an outside call to setSelectTabIndex, marks exactly one child as selected, stores
 * its index in TabState, logs it and scrolls it toward the screen centre. The listener is told
 * only about clicks.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.baidu.mapframework.common.util.ScreenUtils;

import java.util.List;

import map.android.baidu.school.R;
import map.android.baidu.school.analytics.SchoolLogger;
import map.android.baidu.school.data.TabState;
import map.android.baidu.school.model.SecondTabModel;
import map.android.baidu.school.util.SchoolResource;

public class SecondScrollerTabLayout extends HorizontalScrollView {
    /**
     * The only direct child of this scroll view, and every tab lives in it; setSelectTabIndex
     * casts each child to SingleSecondTabView, so nothing else may be added here.
     */
    private LinearLayout tabContainer;
    private static final float LEFT_SIDE_MARGIN = 3f;
    private static final float RIGHT_SIDE_MARGIN = 3f;
    private static final float MID_SIDE_MARGIN_SMALL = 3;

    /**
     * May be null, in which case a click still selects and logs the tab.
     */
    private SecondScrollerTabLayout.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public SecondScrollerTabLayout(Context context) {
        super(context);
        initView();
    }


    public SecondScrollerTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SecondScrollerTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // The container fills the scroll view and lines tabs up left to right, so its width grows
        // with the tabs and the scroll view scrolls over it.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(lp);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer);
        setDescendantFocusability(HorizontalScrollView.FOCUS_AFTER_DESCENDANTS);
    }

    public void updateText(List<SecondTabModel> texts) {
        // The list is stored before the null check, so TabState also records a null or empty list.
        TabState.getInstance().setSecondTabs(texts);
        tabContainer.removeAllViews();
        if (texts == null || texts.isEmpty()) {
            setVisibility(GONE);
        } else {
            updateViewWithScrollMode(texts);
            setVisibility(VISIBLE);
        }
    }

    private void updateViewWithScrollMode(List<SecondTabModel> texts) {
        for (int position = 0; texts != null && position < texts.size(); position++) {
            SecondTabModel secondTabModel = texts.get(position);

            SingleSecondTabView tabView = new SingleSecondTabView(getContext());
            tabView.setTabHeight(SchoolResource.getInstance().getResources().getDimensionPixelSize(R.dimen.second_tab_height));
            tabView.setTabText(secondTabModel.name);
            tabView.setTabTypeIconUrl(secondTabModel.iconUrl);
            // The tag carries the tab's index and is read back in the click handler; it stays
            // valid because the row is always rebuilt as a whole.
            tabView.setTag(position);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleSecondTabView itemView = (SingleSecondTabView) v;
                    int position = (int) itemView.getTag();
                    // Selection runs before the listener, so TabState already holds the new index
                    // when the listener is called.
                    setSelectTabIndex(position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, position);
                    }
                    SchoolLogger.getInstance().logSecondTabClick(true, tabView.getTabName());
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;

            // A single-entry list takes this branch, because position 0 is tested before the
            // last-position case. Here the first tab is only styled as selected; TabState's index
            // and the show log are set only by setSelectTabIndex.
            if (position == 0) {
                tabView.setSelectedStatus(true);
                scrollSelectTabToCenterHorizontal(tabView);
                lp.leftMargin = ScreenUtils.dip2px(LEFT_SIDE_MARGIN);
                lp.rightMargin = ScreenUtils.dip2px(RIGHT_SIDE_MARGIN);
            } else if (position == texts.size() - 1) {
                tabView.setSelectedStatus(false);
                lp.leftMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
                lp.rightMargin = ScreenUtils.dip2px(RIGHT_SIDE_MARGIN);
            } else {
                tabView.setSelectedStatus(false);
                lp.leftMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
                lp.rightMargin = ScreenUtils.dip2px(MID_SIDE_MARGIN_SMALL);
            }
            tabView.setLayoutParams(lp);
            tabContainer.addView(tabView);
        }
    }


    public void setSelectTabIndex(int index) {
        // An index outside 0..childCount-1 clears every tab and leaves TabState's index unchanged.
        for (int i = 0; tabContainer != null && i < tabContainer.getChildCount(); i++) {
            SingleSecondTabView itemView = (SingleSecondTabView) tabContainer.getChildAt(i);
            if (i == index) {
                itemView.setSelectedStatus(true);
                scrollSelectTabToCenterHorizontal(itemView);
                TabState.getInstance().setSecondIndex(index);
                SchoolLogger.getInstance().logSecondTabShow(true, itemView.getTabName());
            } else {
                itemView.setSelectedStatus(false);
            }

        }
    }

    private void scrollSelectTabToCenterHorizontal(final SingleSecondTabView selectTabView) {
        //pendingPost，保证在测量大小后进行
        selectTabView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = selectTabView.getWidth();
                int left = selectTabView.getLeft();
                int screenWidth = ScreenUtils.getScreenWidth();
                // Puts the tab's centre at the screen centre. With a 1080 px screen, a 200 px tab
                // at left 900 gives 900 - (540 - 100) = 460.
                int to = left - (screenWidth / 2 - width / 2);
                smoothScrollTo(to, 0);
            }
        }, 100);
    }


    public void setOnItemClickListener(SecondScrollerTabLayout.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
