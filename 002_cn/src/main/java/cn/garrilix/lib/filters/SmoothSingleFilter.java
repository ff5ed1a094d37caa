/*
 * Runs the shared live skin-smoothing step on a raw ARGB pixel array by copying it into a
 * temporary bitmap, smoothing that bitmap in place, then copying the result back.
 */
package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.motu.effectlib.BaseImageFiltersParam;
import cn.garrilix.motu.effectlib.LiveSmoothManager;

public class SmoothSingleFilter extends SingleFilter {
	public SmoothSingleFilter(BaseImageFiltersParam param) {
		super(param);
	}

	public void perform(int[] pixels, int width, int height, Context context) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.setPixels(pixels, 0, width, 0, 0, width, height);
		LiveSmoothManager.getInstance().applySmoothBitmap(context,bm);
		// The result reaches the caller only through the pixels array, because the temporary
		// bitmap is not kept.
		bm.getPixels(pixels, 0, width, 0, 0, width, height);
	}
}
