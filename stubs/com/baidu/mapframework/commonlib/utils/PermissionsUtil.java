/*
 * Stand-in for the host maps app's permission helper: it asks the system, whose answer reaches the
 * container activity (and from there the top page) in onRequestPermissionsResult.
 */
package com.baidu.mapframework.commonlib.utils;

import android.app.Activity;

public class PermissionsUtil {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
