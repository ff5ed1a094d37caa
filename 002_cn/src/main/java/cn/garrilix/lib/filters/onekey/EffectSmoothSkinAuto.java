/*
 * One-key filter that smooths skin on the given bitmap in place and returns that same bitmap
 * object, not a copy.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.motu.effectlib.LiveSmoothManager;

public class EffectSmoothSkinAuto extends OneKeyFilter {
	public Bitmap apply(final Context cx, final Bitmap bm) {
		LiveSmoothManager.getInstance().applySmoothBitmap(cx, bm);
		return bm;
	}
}
