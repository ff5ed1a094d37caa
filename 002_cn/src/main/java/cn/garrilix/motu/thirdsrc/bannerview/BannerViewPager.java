/*
 * A ViewPager that settles touch ownership between itself and its parents. When it has at least
 * two real pages, it stops parents intercepting at the start of a gesture. It keeps them stopped
 * for a horizontal move and hands the gesture back for a vertical one. It also records the swipe
 * direction for BannerView's bounds checks, and absorbs exceptions from ViewPager's touch
 * handling.
 */
package cn.garrilix.motu.thirdsrc.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {

    public static final String TAG = BannerViewPager.class.getSimpleName();

    private static final int BLOCK_NULL = 0;

    private static final int BLOCK_BANNER = 1; // block banner

    private static final int BLOCK_PARENT = 2; // block parent

    private static final int TRIGGER_OFFSET = 5;

    private ViewGroup mContainner;

    private float mDownX = -1;

    private float mDownY = -1;

    private float mStartX;

    private boolean mDirection;

    private int mBlockState = BLOCK_NULL;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children of the pages never take focus.
        setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean retBl = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartX = ev.getX();
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && needToSlide()) {
            if (mContainner != null) {
                // The container given through setContainer is also told not to intercept. It may
                // sit above the direct parent.
                mContainner.requestDisallowInterceptTouchEvent(true);
            }
        }
        updateBlockState(ev);
        return retBl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateBlockState(event);
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // True when the finger lifted left of where it went down.
                    mDirection = (mStartX - event.getX()) > 0 ? true : false;
                    break;
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the super call throws, the event is still reported as consumed.
        return true;
    }



    public boolean getDirection() {
        return mDirection;
    }

    private void updateBlockState(MotionEvent ev) {
        if (!needToSlide())
            return;

        float posX = ev.getX();
        float posY = ev.getY();
        // Both touch methods call this. mDownX of -1 marks no gesture in progress, so the start
        // point is recorded once per gesture.
        if (mBlockState == BLOCK_NULL && mDownX == -1) {
            mDownX = posX;
            mDownY = posY;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // BLOCK_BANNER already released the parent when vertical movement was detected, so
                // only the other states release it here.
                if (mBlockState == BLOCK_PARENT || mBlockState == BLOCK_NULL) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mBlockState = BLOCK_NULL;
                mDownX = -1;
                mDownY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mBlockState == BLOCK_NULL) {
                    float deltaX = Math.abs(posX - mDownX);
                    float deltaY = Math.abs(posY - mDownY);
                    // Movement must pass 5 px along its main axis. dx 8, dy 3 keeps the parent
                    // blocked; dx 3, dy 7 releases it; dx 4, dy 2 decides nothing yet.
                    if (deltaX > deltaY && deltaX > TRIGGER_OFFSET) {
                        mBlockState = BLOCK_PARENT;
                    } else if (deltaX < deltaY && deltaY > TRIGGER_OFFSET) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        mBlockState = BLOCK_BANNER;
                    }
                }
                break;
        }
    }

    public void setContainer(ViewGroup parent) {
        mContainner = parent;
    }

    private boolean needToSlide() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof ViewPagerAdapter) {
            int count = ((ViewPagerAdapter) adapter).getTrueCount();
            if (count >= 2) {
                return true;
            } else {
                return false;
            }
        }
        // Adapters of other types, and no adapter at all, always allow sliding.
        return true;
    }

}
