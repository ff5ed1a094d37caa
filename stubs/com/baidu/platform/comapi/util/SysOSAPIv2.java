/* Stand-in for the host maps app's device facts, as the query string it appends to its requests. */
package com.baidu.platform.comapi.util;

import android.net.Uri;
import android.os.Build;

import com.baidu.mapframework.api2.ComAPIManager;

public class SysOSAPIv2 {
    private static final SysOSAPIv2 INSTANCE = new SysOSAPIv2();

    public static SysOSAPIv2 getInstance() {
        return INSTANCE;
    }

    public String getPhoneInfoUrl() {
        return "&os=android&sv=" + Build.VERSION.SDK_INT + "&mb=" + Uri.encode(Build.MODEL)
                + "&cuid=" + Uri.encode(ComAPIManager.getComAPIManager().getSystemAPI().getCuid());
    }
}
