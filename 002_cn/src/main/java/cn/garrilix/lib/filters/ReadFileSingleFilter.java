/*
 * A step whose data is a file of the material: under mPath, either in the assets or on storage.
 */
package cn.garrilix.lib.filters;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.garrilix.motu.effectlib.BaseImageFiltersParam;

public abstract class ReadFileSingleFilter extends SingleFilter {

    protected String mPath;
    protected boolean mIsAsset;

    public ReadFileSingleFilter(String path, boolean isAsset, BaseImageFiltersParam param) {
        super(param);
        mPath = path;
        mIsAsset = isAsset;
    }

    protected InputStream open(Context context, String fileName) throws IOException {
        String file = mPath + fileName;
        return mIsAsset ? context.getAssets().open(file) : new FileInputStream(file);
    }
}
