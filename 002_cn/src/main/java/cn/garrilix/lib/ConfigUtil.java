/*
 * Facts about the installed app.
 */
package cn.garrilix.lib;

import android.content.Context;
import android.content.pm.PackageManager;

public class ConfigUtil {

    /** The app's version name, or "" when the package manager doesn't know it. */
    public static String getCurrenVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
