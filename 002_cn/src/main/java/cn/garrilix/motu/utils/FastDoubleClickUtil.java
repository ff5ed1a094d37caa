/*
 * Tells a second click that comes too soon after the previous one.
 */
package cn.garrilix.motu.utils;

import android.os.SystemClock;

public class FastDoubleClickUtil {
    private static long sLastClickTime;

    /** True when the last click was less than interval ms ago; otherwise remembers this click. */
    public static boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
