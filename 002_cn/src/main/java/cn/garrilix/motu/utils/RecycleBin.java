/*
 * Keeps up to five recycled views in insertion order for reuse by an adapter. Views match a
 * position through an Integer tag the caller sets on each view; with no match the newest view is
 * handed out, and every returned view leaves the bin.
 */
package cn.garrilix.motu.utils;

import android.view.View;

import java.util.ArrayList;

/**
 * 保存上次使用过的View（Adapter中的缓存）可以重复利用此View。 Default max size is 5.
 */
public class RecycleBin<T extends View> {
    private static final int MAX_SIZE = 5;

    private ArrayList<T> mCurrentScrap;

    public RecycleBin() {
        mCurrentScrap = new ArrayList<T>();
    }

    public void clear() {
        final ArrayList<T> scrap = mCurrentScrap;
        final int scrapCount = scrap.size();
        for (int i = 0; i < scrapCount; i++) {
            // Removing from the end keeps the remaining indexes valid during the loop.
            scrap.remove(scrapCount - 1 - i);
        }
    }

    public void addScrapView(T scrap, int position) {
        // At capacity the oldest view, at index 0, is dropped; position is unused here.
        if (mCurrentScrap.size() >= MAX_SIZE) {
            mCurrentScrap.remove(0);
            mCurrentScrap.add(scrap);
        } else {
            mCurrentScrap.add(scrap);
        }
    }

    public T retrieveFromScrap(int position) {
        final int size = mCurrentScrap.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                final T view = mCurrentScrap.get(i);
                final Object obj = view.getTag();
                if (obj instanceof Integer && ((Integer) obj) == position) {
                    mCurrentScrap.remove(i);
                    return view;
                }
            }
            // No tag matched, so the most recently added scrap is reused instead.
            return mCurrentScrap.remove(size - 1);
        } else {
            return null;
        }
    }
}
