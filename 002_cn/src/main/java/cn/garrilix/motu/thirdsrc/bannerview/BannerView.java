/*
 * Shows a horizontally paging banner with a circle indicator and turns its pages automatically.
 * The adapter reports a large looping page count, and a delayed MSG_SCROLL_NEXT message advances
 * the pager. Each page selection queues the next message, so autoplay runs as a chain of delayed
 * ticks. Dragging stops the chain, and it restarts when scrolling goes idle, unless a
 * ScrollBoundsNotify takes over at the first or last position. setAdapter must run before autoplay
 * starts, because startBannerAutoPlay and the tick read the adapter without a null check.
 */
package cn.garrilix.motu.thirdsrc.bannerview;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.thirdsrc.viewpagerindicator.CirclePageIndicator;
import cn.garrilix.motu.utils.NoLeakHandler;
import cn.garrilix.motu.utils.NoLeakHandlerInterface;
import cn.garrilix.motu.utils.ScreenInfo;

import java.util.ArrayList;

/**
 *	A custom view that presents banner images, the layout is like:
 *	BannerView:
 *		<RelativeLayout>
 *			<BannerViewPager>
 *			<CirclePageIndicator>
 *		</RelativeLayout>
 */
public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, NoLeakHandlerInterface {

    // animation time setup for fake turn pages
    protected static final int SLIDE_ANIM_TIME = 600; // millisec

    protected static final int MAX_PAGE = 20;
    protected static final int MSG_SCROLL_NEXT = 1;
    protected static final int MSG_SCROLL_DELAY = 5000;
    protected Context mContext = null;
    protected BannerViewPager mBannerViewPager = null;
    protected ViewPagerAdapter mViewPagerAdapter = null;
    protected CirclePageIndicator mCirclePageIndicator = null;
    protected ArrayList<BannerViewModel> mBannerData = new ArrayList<BannerViewModel>();
    protected int mMaxWidth = 0;
    /**
     * Only MSG_SCROLL_NEXT is sent through this handler, and it is delivered to handleMessage.
     */
    protected NoLeakHandler.WeakRefHandler mHandler = new NoLeakHandler(this).handler();
    /**
     * Cleared by showIndicator and never set back in this class; after that, startBannerAutoPlay
     * queues nothing.
     */
    private boolean mIsScrollIndicator = true;

    protected AdapterView.OnItemClickListener mOnItemClickListener = null;

    // Banner statistics
    private boolean mStatisticEnabled;
    private String mShowEventId;
    private String mShowEventLabel;
    private String mClickEventId;
    private String mClickEventLabel;

    /** Notifiy called when scroll back or next to view */
    public static interface ScrollBoundsNotify {
        /**
         * ViewPager scroll next
         */
        public void next();

        /**
         * ViewPager scroll back
         */
        public void back();
    }

    /**
     * Fakes a drag of the pager by up to half the screen width
     */
    protected class SlideAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Each frame restarts a fake drag and drags by a distance that grows with time. With a
            // 1080 px screen, mMaxWidth / 2 is 540, so at interpolatedTime 0.5 the drag is -271
            // px. The last frame ends the drag so the pager can settle.
            if (interpolatedTime < 1.0f) {
                mBannerViewPager.beginFakeDrag();
                final float extraXS = -(mMaxWidth / 2) * interpolatedTime;
                mBannerViewPager.fakeDragBy(extraXS - 1.0f);
            } else {
                mBannerViewPager.endFakeDrag();
                mBannerViewPager.clearAnimation();
            }
        }

    }

    /**
     * Every constructor ends here. The screen width is read before the views are built, since
     * SlideAnimation uses mMaxWidth.
     */
    protected void init(Activity context, int viewWidth, int viewHeight) {
        mContext = context;
        mMaxWidth = ScreenInfo.getScreenWidth(context);
        setupViews(viewWidth, viewHeight);
    }

    public void setAdapter(ViewPagerAdapter adp) {
        mViewPagerAdapter = adp;
        mBannerViewPager.setAdapter(adp);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCROLL_NEXT:
                // Dropping any queued tick first keeps at most one pending.
                mHandler.removeMessages(MSG_SCROLL_NEXT);
                int truePageCount = mViewPagerAdapter.getTrueCount();
                // Fewer than two real pages leaves nothing to rotate, and the chain stops because
                // no page change follows.
                if (truePageCount >= 2) {
                    int curPage = mBannerViewPager.getCurrentItem();
                    curPage++;

                    // Wrap back to the real page range once past the reset limit
                    if (curPage > ViewPagerAdapter.LOOP_RESET_COUNT + ViewPagerAdapter.PAGE_OFFSET) {
                        // Past position 1200 the item jumps back to an equivalent low position
                        // that shows the same real page. With 3 real pages, 1201 becomes 1201 % 3
                        // = 1, and getTruePosition also maps 1201 to page 1. This keeps the pager
                        // away from the end of its 1800 positions.
                        curPage = (curPage + ViewPagerAdapter.PAGE_OFFSET) % truePageCount + ViewPagerAdapter.PAGE_OFFSET;
                    }

                    // The resulting selection reaches onPageSelected, which queues the next tick.
                    mBannerViewPager.setCurrentItem(curPage, true);
                }
                break;
        }
    }

    /**
     *  Create a banner view
     */
    public BannerView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BannerView(Activity context, int viewWidth, int viewHeight) {
        super(context);
        init(context, viewWidth, viewHeight);
    }

    public BannerView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Attribute-based constructors size the banner from the banner_width and banner_height
     * dimension resources.
     */
    protected void init(Activity context) {
        int viewWidth = getResources().getDimensionPixelSize(R.dimen.banner_width);
        int viewHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);
        init(context, viewWidth, viewHeight);
    }

    protected void setupViews(int viewWidth, int viewHeight) {
        ViewGroup view = (ViewGroup) PhotoAPIProxy.getInflater().inflate(R.layout.banner_view_layout, this, true);
        mBannerViewPager = (BannerViewPager) view.findViewById(R.id.viewpager);
        // Runs inside the constructor, while mViewPagerAdapter is still null; setAdapter later
        // gives the pager its adapter.
        mBannerViewPager.setAdapter(mViewPagerAdapter);
        mBannerViewPager.setOffscreenPageLimit(1);

        mCirclePageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Page-change callbacks reach this view through the indicator rather than as a listener
        // registered on the pager.
        mCirclePageIndicator.setOnPageChangeListener(this);
        mCirclePageIndicator.setSnap(true);
    }

    public void setupPagerLp(int viewWidth, int viewHeight) {
        LayoutParams lp;
        lp = new LayoutParams(viewWidth, viewHeight);
        mBannerViewPager.setLayoutParams(lp);
    }

    public BannerViewPager getBannerViewPager() {
        return mBannerViewPager;
    }

    /**
     * Start to auto turn pages in ViewPager
     */
    public void startBannerAutoPlay() {
        // Removing before sending leaves a single tick, due five seconds later, however often this
        // is called. getCount() is at least 2 only when the adapter has two or more real pages.
        if (mIsScrollIndicator) {
            mHandler.removeMessages(MSG_SCROLL_NEXT);
            if (mViewPagerAdapter.getCount() >= 2) {
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_NEXT, 5000);
            }
        }
    }

    /**
     * Do stop banner auto play
     */
    public void stopBannerAutoPlay() {
        mHandler.removeMessages(MSG_SCROLL_NEXT);
        // Also cancels a running slide animation, so no fake drag goes on after stopping.
        mBannerViewPager.clearAnimation();
    }

    /**
     * Set view's statistic is enabled or not
     * 
     * @param enable View's statistic
     */
    public void setStatisticEnabled(boolean enable) {
        mStatisticEnabled = enable;
    }

    /**
     * Set Label info for banner's show event statistic
     * 
     * @param eventId    Statistics event ID
     * @param eventLabel Label info containing '%d', and will be replaced with current PageNum
     */
    public void setStatisticShowEvent(final String eventId, final String eventLabel) {
        mShowEventId = eventId;
        mShowEventLabel = eventLabel;
    }

    /**
     * Set Label info for banner' click event statistic
     * 
     * @param eventId    Statistics event ID
     * @param eventLabel Label info containing '%d', and will be replaced with current PageNum
     */
    public void setStatisticClickEvent(final String eventId, final String eventLabel) {
        mClickEventId = eventId;
        mClickEventLabel = eventLabel;
    }

    /**
     * Do banner show's statistic
     */
    private void statisticShow() {
        // Does nothing unless statistics are enabled and both an id and a label are set. The page
        // number used is the real page index from getTruePosition.
        if (!mStatisticEnabled) {
            return;
        }

        if (mBannerViewPager != null && mViewPagerAdapter != null && !TextUtils.isEmpty(mShowEventId) && !TextUtils.isEmpty(mShowEventLabel)) {
            int pageNum = mViewPagerAdapter.getTruePosition(mBannerViewPager.getCurrentItem());
            String.format(mShowEventLabel, pageNum);
        }
    }

    /**
     * Do banner click's statistic
     */
    public void statisticClick() {
        if (!mStatisticEnabled) {
            return;
        }

        if (mBannerViewPager != null && mViewPagerAdapter != null && !TextUtils.isEmpty(mClickEventId) && !TextUtils.isEmpty(mClickEventLabel)) {
            int pageNum = mViewPagerAdapter.getTruePosition(mBannerViewPager.getCurrentItem());
            String.format(mClickEventLabel, pageNum);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Every selection, whether it comes from a tick or a swipe, queues the next tick.
        startBannerAutoPlay();
        statisticShow();
    }

    private int mPreState;
    private int mCurrentPage;

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Only an idle state reached straight from dragging is checked against the bounds.
                // Idle after settling or after a programmatic move restarts autoplay directly.
                if (mPreState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (mBoundsNotify != null) {
                        // At position 0 the swipe direction picks the callback: a leftward swipe
                        // (getDirection true) means next, otherwise back. The last position always
                        // means next. At these bounds autoplay is not restarted here.
                        if (mCurrentPage == 0) {
                            if (mBannerViewPager.getDirection()) {
                                mBoundsNotify.next();
                            } else {
                                mBoundsNotify.back();
                            }
                        } else if (mCurrentPage == mViewPagerAdapter.getCount() - 1) {
                            mBoundsNotify.next();
                        } else {
                            startBannerAutoPlay();
                        }
                    } else {
                        startBannerAutoPlay();
                    }
                } else {
                    startBannerAutoPlay();
                }
                break;
            default:
                stopBannerAutoPlay();
                break;
        }

        // Remembered so the next idle callback can tell whether it ended a drag.
        mPreState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The latest scrolled position, read when scrolling goes idle to detect the bounds.
        mCurrentPage = position;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void startAutoPlay() {
        if (mViewPagerAdapter == null) {
            return;
        }

        // Binds the indicator, moves to item 0 and starts the tick chain. notifyDataSetChanged
        // then rebuilds every page, because the adapter answers POSITION_NONE.
        mCirclePageIndicator.setViewPager(mBannerViewPager);
        mCirclePageIndicator.setCurrentItem(0);
        startBannerAutoPlay();
        mBannerViewPager.setCurrentItem(0, true);
        mViewPagerAdapter.notifyDataSetChanged();
    }

    public void showIndicator() {
        if (mViewPagerAdapter == null) {
            return;
        }
        // Same setup as startAutoPlay, but it switches autoplay off for good, leaving only manual
        // paging.
        mIsScrollIndicator = false;

        mCirclePageIndicator.setViewPager(mBannerViewPager);
        mCirclePageIndicator.setCurrentItem(0);
        mBannerViewPager.setCurrentItem(0, true);
        mViewPagerAdapter.notifyDataSetChanged();
    }

    public void resetIndicator(boolean isTail) {
        if (isTail) {
            // With two or more real pages the tail is 1799, the last looping position.
            int position = mViewPagerAdapter.getCount() - 1;
            mBannerViewPager.setCurrentItem(position);
            mCirclePageIndicator.setCurrentItem(position);
        } else {
            mBannerViewPager.setCurrentItem(0);
            mCirclePageIndicator.setCurrentItem(0);
        }
    }

    private ScrollBoundsNotify mBoundsNotify;

    public void setScrollBoundsNotify(ScrollBoundsNotify notify) {
        this.mBoundsNotify = notify;
    }

    public static class BannerViewModel {
        String mImgUrl;
        String mTitle;
        String mUniqueIdentifier;

        public BannerViewModel(String title, String imgUrl, String uniqueIdentifier) {
            this.mTitle = title;
            this.mImgUrl = imgUrl;
            this.mUniqueIdentifier = uniqueIdentifier;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BannerViewModel)) {
                return false;
            }

            BannerViewModel other = (BannerViewModel) o;
            // Only the image URL and title are compared, so models that differ only in their
            // unique identifier are equal.
            return TextUtils.equals(this.mImgUrl, other.mImgUrl) &&
                    TextUtils.equals(this.mTitle, other.mTitle);
        }

        public final String getUniqueIdentifier() {
            return mUniqueIdentifier;
        }

    }

    /**
     * Check models or not
     * @param models
     * @return true if models is change, or return false
     */
    private boolean checkCurModels(ArrayList<BannerViewModel> models) {
        int count = models.size();
        int srcCount = mBannerData.size();
        // Differing sizes count as a change, except when the stored list already holds MAX_PAGE
        // entries; then only the shared prefix is compared. For example, 20 stored and 25 new with
        // the first 20 equal returns false.
        if (count != srcCount && srcCount != MAX_PAGE) {
            return true;
        }

        int end = count;
        if (count > MAX_PAGE) {
            end = MAX_PAGE;
        }
        for (int i = 0; i < end; i++) {
            BannerViewModel model = models.get(i);
            BannerViewModel dest = mBannerData.get(i);
            if (!model.equals(dest)) {
                return true;
            }
        }
        return false;
    }

    // Implement this method for update view at position(pageNum)
    protected void customUpdateLayout(final int pageNum, final View container) {
        // Does nothing by default
    }

    protected View getCustomView(View frameLayoutContainer, int position, View cellLayout) {
        // Returns the given cell layout by default
        return cellLayout;
    }

    @Override
    public boolean isValid() {
        return getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from the super call is absorbed, and the event is reported
        // as not handled.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public void setCurrentPage(int pageNo) {
        mBannerViewPager.setCurrentItem(pageNo);
        // Rebuilds all pages after the jump, because getItemPosition always answers POSITION_NONE.
        mViewPagerAdapter.notifyDataSetChanged();
    }
}
