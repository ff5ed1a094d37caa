/*
 * A three-stop vertical sheet over the map. Its content is a blank area of blankHeight (the map shows
 * through it) with the bottom card below, so the scroll position is the card height that shows:
 * BOTTOM shows the bottomHeight, MID the midHeight and TOP the topHeight set by setStatusHeight.
 * updateStatus moves to a stop; a drag that ends between stops settles on the nearest one in the
 * drag's direction. The listener hears every scroll position, the direction of each move and each
 * change of stop.
 */
package map.android.baidu.school.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.mapframework.widget.PageScrollStatus;

public class ThreeStatusScrollView extends ScrollView {

    public interface OnScrollChangeListener {
        void onScroll(int scrollY);

        void onStatusChanged(PageScrollStatus currentStatus, PageScrollStatus newStatus);

        void onUpScroll(int deltaY);

        void onDownScroll(int deltaY);
    }

    private final View blankView;
    private final FrameLayout bottomCardView;
    private PageScrollStatus status = PageScrollStatus.NULL;
    private int topHeight;
    private int midHeight;
    private int bottomHeight;
    private int maxScrollHeight;
    private boolean dragging;
    private int dragStartY;
    private OnScrollChangeListener listener;
    private ObjectAnimator scrollAnimator;

    public ThreeStatusScrollView(Context context) {
        this(context, null);
    }

    public ThreeStatusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        blankView = new View(context);
        content.addView(blankView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        bottomCardView = new FrameLayout(context);
        content.addView(bottomCardView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The card under the blank area; its parent is a vertical LinearLayout. */
    public ViewGroup getBottomCardView() {
        return bottomCardView;
    }

    /** The card heights that show at TOP, MID and BOTTOM. */
    public void setStatusHeight(int top, int mid, int bottom) {
        topHeight = top;
        midHeight = mid;
        bottomHeight = bottom;
    }

    public void setBlankHeight(int blankHeight) {
        ViewGroup.LayoutParams params = blankView.getLayoutParams();
        params.height = blankHeight;
        blankView.setLayoutParams(params);
    }

    /** How far the card may scroll above MID. */
    public void setMaxScrollHeight(int maxScrollHeight) {
        this.maxScrollHeight = maxScrollHeight;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public PageScrollStatus getStatus() {
        return status;
    }

    public void updateStatus(PageScrollStatus newStatus, boolean anim) {
        int y = heightOf(newStatus);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (anim) {
            scrollAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(250);
            scrollAnimator.start();
        } else {
            scrollTo(0, y);
        }
        PageScrollStatus old = status;
        status = newStatus;
        if (listener != null) {
            listener.onStatusChanged(old, newStatus);
        }
    }

    private int heightOf(PageScrollStatus s) {
        switch (s) {
            case TOP:
                return topHeight;
            case MID:
                return midHeight;
            default:
                return bottomHeight;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (ev.getY() < blankView.getHeight() - getScrollY()) {
                return false; // the blank area lets the map under it have the touch
            }
            dragging = true;
            dragStartY = getScrollY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (getScrollY() != dragStartY) {
                updateStatus(settleStatus(getScrollY(), getScrollY() - dragStartY), true);
            }
        }
        return handled;
    }

    /** The stop a drag that left the card at y settles on: the nearest stop past y in the drag's direction. */
    PageScrollStatus settleStatus(int y, int delta) {
        if (delta > 0) {
            return y > midHeight ? PageScrollStatus.TOP : y > bottomHeight ? PageScrollStatus.MID : PageScrollStatus.BOTTOM;
        }
        if (delta < 0) {
            return y < midHeight ? PageScrollStatus.BOTTOM : y < topHeight ? PageScrollStatus.MID : PageScrollStatus.TOP;
        }
        return status;
    }

    /** A sheet laid out anew (shown again, or resized) rests at its stop. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (status != PageScrollStatus.NULL && !dragging && (scrollAnimator == null || !scrollAnimator.isRunning())) {
            scrollTo(0, heightOf(status));
        }
    }

    @Override
    public void fling(int velocityY) {
        // a drag settles on a stop instead of flinging past it
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(bottomHeight, Math.min(y, midHeight + maxScrollHeight)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        listener.onScroll(t);
        if (t > oldt) {
            listener.onUpScroll(t - oldt);
        } else if (t < oldt) {
            listener.onDownScroll(oldt - t);
        }
    }
}
