/*
 * Logging wrapper in which the one- and two-argument methods are empty, so they print nothing.
 * Only the three-argument overloads with forceAndroid set to true reach android.util.Log, at the
 * matching level.
 */
package map.android.baidu.school.util;

import android.util.Log;

import org.json.JSONObject;

public class LogUtil {
    private static final String TAG = "school";
    public static final boolean DEBUG = false;

    /**
     * Empty, like every overload without forceAndroid; calls compile but produce no output.
     */
    public static void v(String tag) {
    }

    public static void v(String tag, String msg) {
    }

    /**
     * When forceAndroid is false, this falls through to the empty two-argument overload, so
     * nothing is printed.
     */
    public static void v(String tag, String msg, boolean forceAndroid) {
        if (forceAndroid) {
            Log.v(tag, msg);
        } else {
            v(tag, msg);
        }
    }

    public static void d(String tag) {
    }

    public static void d(String tag, JSONObject obj) {
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, boolean forceAndroid) {
        if (forceAndroid) {
            Log.d(tag, msg);
        } else {
            d(tag, msg);
        }
    }

    public static void i(String tag) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, boolean forceAndroid) {
        if (forceAndroid) {
            Log.i(tag, msg);
        } else {
            i(tag, msg);
        }
    }

    public static void e(String tag) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, boolean forceAndroid) {
        if (forceAndroid) {
            Log.e(tag, msg);
        } else {
            e(tag, msg);
        }
    }

}
