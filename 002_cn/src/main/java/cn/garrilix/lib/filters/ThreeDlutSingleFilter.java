/*
 * Filter driven by a file-valued parameter: the constructor keeps the parameter only when it is an
 * ImageFiltersFileValueParam, and perform joins the base path with that parameter's file path.
 */
package cn.garrilix.lib.filters;

import android.content.Context;

import cn.garrilix.motu.effectlib.BaseImageFiltersParam;
import cn.garrilix.motu.effectlib.ImageFiltersFileValueParam;

public class ThreeDlutSingleFilter extends ReadFileSingleFilter {
	private ImageFiltersFileValueParam mParam = null;
	public ThreeDlutSingleFilter(String path, boolean preview,
			BaseImageFiltersParam param) {
		super(path, preview, param);
		// Any other parameter type leaves mParam null, and perform then returns at once.
		if(mBaseParam instanceof ImageFiltersFileValueParam)
			mParam = (ImageFiltersFileValueParam)mBaseParam;
	}

	public void perform(int[] pixels, int width, int height,Context context) {
		if(null == mParam)
			return;
		String strLut = mParam.getFilePath();
		// Joined with no separator, so mPath must end with one when the parameter holds a bare
		// file name.
		String strLutFullFile = mPath+strLut;
	}
}
