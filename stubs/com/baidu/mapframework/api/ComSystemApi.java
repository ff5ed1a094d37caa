/* Stand-in for the host maps app's system API of a component (the APIProxy generation). */
package com.baidu.mapframework.api;

import android.content.Context;

import standin.Host;

public class ComSystemApi {
    public Context getApplicationContext() {
        return Host.getApplication();
    }

    public int getScreenWidth() {
        return Host.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public float getScreenDensity() {
        return Host.getApplication().getResources().getDisplayMetrics().density;
    }
}
