/* Stand-in for the host maps app's web container module manager: it hands configuration changes to the native plug-ins, of which this container has none. */
package com.baidu.mapframework.braavos;

import android.content.res.Configuration;

public class ModuleManager {

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
