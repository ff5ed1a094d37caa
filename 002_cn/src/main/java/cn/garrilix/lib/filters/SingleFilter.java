/*
 * One step of a material filter, run on the whole picture's ARGB pixels.
 */
package cn.garrilix.lib.filters;

import android.content.Context;

import cn.garrilix.motu.effectlib.BaseImageFiltersParam;

public abstract class SingleFilter {

    protected BaseImageFiltersParam mBaseParam;

    public SingleFilter(BaseImageFiltersParam param) {
        mBaseParam = param;
    }

    public abstract void perform(int[] pixels, int width, int height, Context context);

    /**
     * Mixes the step's result into the original by alpha (0..255).
     */
    protected static void blend(int[] original, int[] result, int alpha) {
        if (alpha >= 255) {
            return;
        }
        for (int i = 0; i < result.length; i++) {
            int o = original[i];
            int r = result[i];
            int mixed = o & 0xff000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int a = (o >> shift) & 0xff;
                int b = (r >> shift) & 0xff;
                mixed |= (a + (b - a) * alpha / 255) << shift;
            }
            result[i] = mixed;
        }
    }
}
