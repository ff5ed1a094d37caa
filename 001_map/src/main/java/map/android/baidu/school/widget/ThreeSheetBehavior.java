/*
 * A bottom sheet for a CoordinatorLayout child with three resting states: expanded (3, the whole
 * parent shows the sheet), collapsed (4, peekHeight + hideHeight show) and hidden (5, only hideHeight
 * shows; without isHideable it rests collapsed instead). While the user drags it the state is 1, and
 * on release it settles on the next state in the drag's direction, or the nearest one. setState moves
 * it, animated over at most maxAnimDuration ms or at once. The callback hears each new state and the
 * slide offset: 1 expanded, 0 collapsed, -1 hidden.
 */
package map.android.baidu.school.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

public class ThreeSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    private int hideHeight;
    private int peekHeight;
    private boolean hideable;
    private boolean draggable = true;
    private int maxAnimDuration = 300;
    private int state = STATE_COLLAPSED;
    private int parentHeight;
    private WeakReference<V> viewRef;
    private ViewDragHelper dragHelper;
    private ValueAnimator settleAnimator;
    private BottomSheetCallback callback;
    /** A state reached before the sheet was laid out, told to the callback at the first layout. */
    private boolean unreported;

    public ThreeSheetBehavior(Context context) {
        super();
    }

    public int getHideHeight() {
        return hideHeight;
    }

    public void setHideHeight(int hideHeight) {
        this.hideHeight = hideHeight;
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public int getMaxAnimDuration() {
        return maxAnimDuration;
    }

    public void setMaxAnimDuration(int maxAnimDuration) {
        this.maxAnimDuration = maxAnimDuration;
    }

    public int getState() {
        return state;
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public void setState(int state, boolean anim) {
        setState(state, anim, true);
    }

    /** With force false, a request for the state the sheet is already in does nothing. */
    public void setState(int newState, boolean anim, boolean force) {
        if (newState == state && !force) {
            return;
        }
        V child = viewRef == null ? null : viewRef.get();
        if (child == null || parentHeight == 0) {
            changeState(newState);
            return;
        }
        settle(child, newState, anim);
    }

    private int topOf(int s) {
        int collapsedTop = parentHeight - peekHeight - hideHeight;
        if (s == STATE_EXPANDED) {
            return 0;
        }
        if (s == STATE_HIDDEN && hideable) {
            return parentHeight - hideHeight;
        }
        return collapsedTop;
    }

    private void changeState(int newState) {
        state = newState;
        V child = viewRef == null ? null : viewRef.get();
        unreported = child == null;
        if (callback != null && child != null) {
            callback.onStateChanged(child, newState);
        }
    }

    private void settle(final V child, final int target, boolean anim) {
        if (settleAnimator != null) {
            settleAnimator.removeAllListeners();
            settleAnimator.cancel();
        }
        int from = child.getTop();
        int to = topOf(target);
        if (!anim || from == to) {
            moveTo(child, to);
            changeState(target);
            return;
        }
        int range = Math.max(1, topOf(STATE_HIDDEN) - topOf(STATE_EXPANDED));
        settleAnimator = ValueAnimator.ofInt(from, to);
        settleAnimator.setDuration(Math.max(1, (long) maxAnimDuration * Math.abs(to - from) / range));
        settleAnimator.addUpdateListener(animation -> moveTo(child, (Integer) animation.getAnimatedValue()));
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(target);
            }
        });
        settleAnimator.start();
    }

    private void moveTo(V child, int top) {
        child.offsetTopAndBottom(top - child.getTop());
        if (callback == null) {
            return;
        }
        int collapsedTop = topOf(STATE_COLLAPSED);
        float offset;
        if (top > collapsedTop) {
            int hiddenTop = parentHeight - hideHeight;
            offset = hiddenTop == collapsedTop ? 0 : (float) (collapsedTop - top) / (hiddenTop - collapsedTop);
        } else {
            offset = collapsedTop <= 0 ? 1 : (float) (collapsedTop - top) / collapsedTop;
        }
        callback.onSlide(child, offset);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        viewRef = new WeakReference<>(child);
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        if (state != STATE_DRAGGING && (settleAnimator == null || !settleAnimator.isRunning())) {
            child.offsetTopAndBottom(topOf(state) - child.getTop());
        }
        if (unreported) {
            changeState(state);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        if (!draggable || dragHelper == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        if (!draggable || dragHelper == null) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return state == STATE_DRAGGING || parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return draggable && viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (settleAnimator != null) {
                settleAnimator.removeAllListeners();
                settleAnimator.cancel();
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return Math.max(topOf(STATE_EXPANDED), Math.min(top, topOf(STATE_HIDDEN)));
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return topOf(STATE_HIDDEN);
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING && state != STATE_DRAGGING) {
                changeState(STATE_DRAGGING);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewPositionChanged(@NonNull View child, int left, int top, int dx, int dy) {
            moveTo((V) child, top);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewReleased(@NonNull View child, float xvel, float yvel) {
            settle((V) child, releaseState(child.getTop(), yvel), true);
        }
    };

    /** Where a sheet let go at top with vertical speed yvel comes to rest. */
    int releaseState(int top, float yvel) {
        int collapsedTop = topOf(STATE_COLLAPSED);
        if (yvel < 0) {
            return top < collapsedTop ? STATE_EXPANDED : STATE_COLLAPSED;
        }
        if (yvel > 0) {
            return top > collapsedTop && hideable ? STATE_HIDDEN : top > topOf(STATE_EXPANDED) ? STATE_COLLAPSED : STATE_EXPANDED;
        }
        int nearest = STATE_EXPANDED;
        for (int s : new int[]{STATE_COLLAPSED, STATE_HIDDEN}) {
            if (Math.abs(topOf(s) - top) < Math.abs(topOf(nearest) - top)) {
                nearest = s;
            }
        }
        return nearest;
    }
}
