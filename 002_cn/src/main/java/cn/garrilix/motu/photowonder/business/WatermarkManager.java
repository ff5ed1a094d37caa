/*
 * Loads the watermark images bundled under the "watermark" asset folder, orders them by the number
 * in their file names, and tracks which one is selected. The selection is persisted as a watermark
 * id through SettingUtil. Loading reads the id back to pick the starting index, and
 * setCurrentWatermarkIndex writes it before changing the index. getInstance builds a single
 * instance from the application context, so the folder is listed only on first access.
 */
package cn.garrilix.motu.photowonder.business;

import android.content.Context;
import android.content.res.AssetManager;

import cn.garrilix.motu.model.Watermark;
import cn.garrilix.motu.utils.SettingUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Watermark manager.
 */
public final class WatermarkManager {
    private static final String WATERMARK_ASSET_PATH = "watermark";
    private static final int DEFAULT_WATERMARK_INDEX = 0;

    private static WatermarkManager sInstance;

    private List<Watermark> mWatermarks = new ArrayList<Watermark>(10);
    private int mCurrentWatermarkIndex;
    private Context mContext;

    private WatermarkManager(Context context) {
        mContext = context.getApplicationContext();
        loadWatermarks();
    }

    public synchronized static WatermarkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WatermarkManager(context);
        }

        return sInstance;
    }

    public List<Watermark> getWatermarks() {
        return mWatermarks;
    }

    /**
     * Returns null only when the folder held no images or listing it failed. Otherwise the index
     * is in range, since it comes from the load loop or the checked setter.
     */
    public Watermark getCurrentWatermark() {
        if (mWatermarks.isEmpty()) {
            return null;
        }

        return mWatermarks.get(mCurrentWatermarkIndex);
    }

    public int getCurrentWatermarkIndex() {
        return mCurrentWatermarkIndex;
    }

    public void setCurrentWatermarkIndex(int watermarkIndex) {
        // Valid indexes run from 0 to size - 1, so with an empty list every index throws, before
        // anything is stored.
        if (watermarkIndex < 0 || watermarkIndex >= mWatermarks.size()) {
            throw new IllegalArgumentException("Invalid watermark index: " + watermarkIndex);
        }

        Watermark watermark = mWatermarks.get(watermarkIndex);
        // Persisting the id lets the next load select the same image again.
        SettingUtil.setSelectedWatermarkId(watermark.getId());
        mCurrentWatermarkIndex = watermarkIndex;
    }

    private void loadWatermarks() {
        AssetManager am = mContext.getAssets();
        try {
            String currentWatermarkId = SettingUtil.getSelectedWatermarkId();
            // no watermark selected, load the first one as default
            if (currentWatermarkId != null && currentWatermarkId.equals("")) {
                // An empty stored id becomes DEFAULT_WATERMARK_INDEX followed by ".png", which is
                // "0.png", and is saved back so the loop below can match it.
                currentWatermarkId = DEFAULT_WATERMARK_INDEX + ".png";
                SettingUtil.setSelectedWatermarkId(currentWatermarkId);
            }
            String[] imageList = am.list(WATERMARK_ASSET_PATH);
            
            //sort the image list string array
            Arrays.sort(imageList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Orders by numeric value, not text. "2.png" sorts before "10.png" since 2 -
                    // 10 < 0, whereas string order would put "10.png" first. Names with no number
                    // before the last dot score 0 and sort beside "0.png".
                    return parseInt(lhs) - parseInt(rhs);
                }

                private int parseInt(String path) {
                    int score = 0;
                    try {
                        int suffixPos = path.lastIndexOf(".");
                        score = Integer.parseInt(suffixPos != -1 ? path.substring(0, suffixPos) : path);
                    } catch (NumberFormatException e) {
                    }

                    return score;
                }
            });
            
            for (int i = 0; i < imageList.length; i++) {
                String imagePath = imageList[i];
                Watermark watermark = new Watermark(mContext, imagePath, WATERMARK_ASSET_PATH + File.separator + imagePath);
                mWatermarks.add(watermark);
                // A match records its sorted position. With no match, mCurrentWatermarkIndex stays
                // 0, so the first sorted image is current.
                if (watermark.getId().equals(currentWatermarkId)) {
                    mCurrentWatermarkIndex = i;
                }
            }
            
            // now is first launch, always be the default watermark
            if (currentWatermarkId == null && imageList.length > 0) {
                setCurrentWatermarkIndex(DEFAULT_WATERMARK_INDEX);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
