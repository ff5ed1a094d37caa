/* Stand-in for the host maps app's web container module manager: it keeps the plug-in entries and hands configuration changes on. */
package com.baidu.mapframework.braavos;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
    private final List<ModuleEntry> entries;
    private Configuration configuration;

    ModuleManager(List<ModuleEntry> entries) {
        this.entries = entries == null ? new ArrayList<>() : entries;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        configuration = newConfig;
    }
}
