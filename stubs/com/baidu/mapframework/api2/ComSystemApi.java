/* Stand-in for the host maps app's system API. */
package com.baidu.mapframework.api2;

import android.content.Context;
import android.os.Build;

import standin.Host;

public class ComSystemApi {

    public Context getApplicationContext() {
        return Host.getApplication();
    }

    /** The device id: the setting host.cuid, or one fixed for this machine's user. */
    public String getCuid() {
        return System.getProperty("host.cuid", "cuid-" + Integer.toHexString(System.getProperty("user.name", "").hashCode()));
    }

    public String getDeviceName() {
        return Build.MODEL;
    }
}
