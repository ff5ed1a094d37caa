/* Stand-in for the host maps app's network check: the network is there. */
package com.baidu.platform.comapi.util;

import android.content.Context;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        return true;
    }
}
