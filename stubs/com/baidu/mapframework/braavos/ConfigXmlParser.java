/*
 * Stand-in for the host maps app's web container configuration reader. The host reads its config XML;
 * the stand-in ships none, so the container gets the defaults: no preferences, no launch page and no
 * native plug-ins.
 */
package com.baidu.mapframework.braavos;

import android.app.Activity;

import java.util.ArrayList;

public class ConfigXmlParser {
    private final BraavosConfiguration preferences = new BraavosConfiguration();
    private final ArrayList<ModuleEntry> pluginEntries = new ArrayList<>();
    private String launchUrl = "about:blank";

    public void parse(Activity activity) {
        preferences.set("KeepRunning", "true");
    }

    public BraavosConfiguration getPreferences() {
        return preferences;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public ArrayList<ModuleEntry> getPluginEntries() {
        return pluginEntries;
    }
}
