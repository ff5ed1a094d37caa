/*
 * The state of the storage the editor saves to.
 */
package cn.garrilix.motu.fileutils;

import android.os.Environment;

public class SDCardUtils {
    /** Below this many free bytes a save would not fit. */
    private static final long MIN_FREE_BYTES = 2L * 1024 * 1024;

    public static boolean isSdcardFull() {
        return Environment.getExternalStorageDirectory().getUsableSpace() < MIN_FREE_BYTES;
    }
}
