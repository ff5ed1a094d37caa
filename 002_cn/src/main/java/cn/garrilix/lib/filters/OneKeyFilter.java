/*
 * Base of the one-tap filters that OneKeyEffectImpl runs: apply works on the bitmap in place and
 * returns it; the tag tells filters of one class apart.
 */
package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class OneKeyFilter {

    protected String tag = "";

    public OneKeyFilter() {
    }

    public abstract Bitmap apply(Context cx, Bitmap bm);

    /** Whether the result may be kept in the one-key cache; off unless a filter says so. */
    public boolean isCache() {
        return false;
    }

    public String getTag() {
        return tag;
    }

    /** Strength (0..100) the alpha slider starts at. */
    public int getDefaultAlpha() {
        return 100;
    }
}
