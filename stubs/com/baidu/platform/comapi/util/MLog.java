/* Stand-in for the host maps app's logger: writes to Logcat. */
package com.baidu.platform.comapi.util;

import android.util.Log;

public class MLog {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String... messages) {
        Log.d(tag, String.join(" ", messages));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
