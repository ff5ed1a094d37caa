/*
 * Stands between a RecyclerView placed as its first child and a ThreeStatusScrollView found by id
 * in the activity's content view, deciding which one handles a vertical drag. When the outer
 * view's status is TOP or NULL and the list is at its top, a downward drag is left to the outer
 * view. Any other touch keeps the outer view from intercepting, so the list scrolls. The outer
 * view is looked up once and then cached. Without it, and after any exception, touches are
 * dispatched normally.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.widget.PageScrollStatus;

import map.android.baidu.school.BaseComAPIManage;
import map.android.baidu.school.R;

public class CustomLinearLayout extends LinearLayout {

    private ThreeStatusScrollView scrollView;

    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Used only to find out whether the current move is a downward scroll.
     */
    private GestureDetector mGestureDetector;

    private void initView() {
        mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no outer scroll view, touches are dispatched normally.
        if (getSchoolScrollView() == null) {
            return super.dispatchTouchEvent(ev);
        }
        try {
            // 面板在顶部时：列表已到顶且向下拉，则交给外层滚动视图处理，否则由列表自己滚动
            if (scrollView.getStatus() == PageScrollStatus.TOP
                    || scrollView.getStatus() == PageScrollStatus.NULL) {
                // Assumes the first child is a RecyclerView with a LinearLayoutManager. If it is
                // not, the cast throws and the catch below falls back to normal dispatch.
                RecyclerView linearLayout = (RecyclerView) getChildAt(0);
                if (linearLayout != null && linearLayout.getLayoutManager() != null) {
                    // This is 0 when the first item is fully visible and -1 when no item is fully
                    // visible, and `<= 0` treats both as being at the top.
                    int firstPos = ((LinearLayoutManager) linearLayout.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // For a move event, onTouchEvent returns onScroll's result. When it is true,
                    // the outer view may intercept, and returning false leaves the event
                    // unconsumed here.
                    if (firstPos <= 0 && mGestureDetector.onTouchEvent(ev)) {
                        getSchoolScrollView().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    // Any other touch stops the outer view from intercepting while the list
                    // handles the drag.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger allows interception again, so the next gesture
                            // starts fresh.
                            scrollView.requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return super.dispatchTouchEvent(ev);
        }
    }

    private ThreeStatusScrollView getSchoolScrollView() {

        try {
            View wrapper = BaseComAPIManage.getInstance().getActivity().
                    getWindow().getDecorView().
                    findViewById(android.R.id.content);
            // The lookup runs only while nothing is cached. After that, the cached view is
            // returned even if the window changes.
            if (wrapper != null && scrollView == null) {
                scrollView = (ThreeStatusScrollView) wrapper.findViewById(R.id.threeStatusScrollView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return scrollView;
    }

    private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous y minus the current y, so a finger moving from y = 300 to
            // y = 320 gives -20 and counts as a downward drag.
            return distanceY < 0;
        }
    }
}
