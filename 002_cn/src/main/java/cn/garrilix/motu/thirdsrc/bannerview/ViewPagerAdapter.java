/*
 * Supplies banner cells to the pager, reusing FrameLayouts through a RecycleBin keyed by pager
 * position. The real page count is mPageSize, set by the constructor or by setPageSize. With two
 * or more pages, getCount reports 1800 and getTruePosition maps each pager position to a real page
 * by modulo.
 */
package cn.garrilix.motu.thirdsrc.bannerview;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.RecycleBin;

/**
 * A class offer adapter service for BannerView
 * 
 * With more than one real page, a large looping page count is reported and
 * each pager position maps onto a real page by modulo of the real count.
 */

public class ViewPagerAdapter extends PagerAdapter {

    public static final int LOOP_COUNT = 1800;
    public static final int LOOP_RESET_COUNT = 1200;
    public static final int PAGE_OFFSET = 0;

    protected Context mContext;
    /**
     * Stays 0 with the one-argument constructor, so getCount is 0 until setPageSize runs.
     */
    protected int mPageSize;
    protected RecycleBin<FrameLayout> mRecycleBin = new RecycleBin<FrameLayout>();

    public ViewPagerAdapter(Context c) {
        mContext = c;
    }

    public ViewPagerAdapter(Context c, int pageSize) {
        mContext = c;
        mPageSize = pageSize;
    }

    public Object instantiateItem(View collection, int position) {

        int realPosition = getTruePosition(position);
        // A cell scrapped at this position is reused before a new one is inflated.
        FrameLayout newV = mRecycleBin.retrieveFromScrap(position);
        if (newV == null) {
            newV = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.banner_images,
                    null, false);
        } else {
            Object tag = newV.getTag();
            if (tag != null) {
                int prePosition = (Integer) tag;
                int preRealPos = getTruePosition(prePosition);
                // destroyItem keeps the image of a cell at position 0. So when such a cell is
                // reused at another position, its image is cleared here to keep it from showing
                // there.
                if (preRealPos == 0 && realPosition != 0) {
                    ImageView imageView = (ImageView) newV.findViewById(R.id.banner_full_img);
                    imageView.setImageBitmap(null);
                }
            }
        }

        // The position tag lets the next reuse of this cell run the check above.
        newV.setTag(Integer.valueOf(position));
        ((ViewPager) collection).addView(newV);

        return newV;
    }

    public void destroyItem(View collection, int position, Object view) {

        ViewPager pager = (ViewPager) collection;
        View container = (View) view;
        pager.removeView(container);

        FrameLayout cell = (FrameLayout) container;
        int realPosition = getTruePosition(position);
        // Images are cleared on removal, except at position 0, whose bitmap stays with the
        // scrapped cell.
        if (realPosition != 0) {
            ImageView img = (ImageView) cell.findViewById(R.id.banner_full_img);
            if (img != null) {
                img.setImageBitmap(null);
            }
        }

        mRecycleBin.addScrapView(cell, position);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every notifyDataSetChanged therefore destroys and re-creates all live pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        final int realCount = getTrueCount();
        // More than one page loops over a large virtual page count
        if (realCount <= 1) {
            return realCount;
        }

        return LOOP_COUNT;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public int getTrueCount() {
        return mPageSize;
    }

    public int getTruePosition(int position) {
        int realCount = getTrueCount();
        if (realCount == 0) {
            return 0;
        }

        // With 3 real pages, 1201 gives 1201 % 3 = 1. For -1, -1 % 3 is -1, and the loop adds 3 to
        // reach 2. An empty adapter maps every position to 0 instead of dividing by zero.
        int truePos = position + PAGE_OFFSET;
        truePos = truePos % realCount;

        while (truePos < 0) {
            truePos += realCount;
        }

        return truePos;
    }

    /**
     * Pager state is neither saved nor restored.
     */
    public void restoreState(Parcelable parcelable, ClassLoader cl) {
    }

    public Parcelable saveState() {
        return null;
    }
}
