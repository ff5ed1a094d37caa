/*
 * The Application the plug-in runs in. A plug-in has no Application class of its own, so it
 * asks the framework for the process's current one.
 */
package cn.garrilix.lib.utils;

import android.app.Application;

public class FilterApplicationController {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
