/*
 * The screen's size in pixels, from the display metrics of the plug-in's resources or of a context.
 */
package cn.garrilix.motu.utils;

import android.content.Context;

import cn.garrilix.lib.utils.PhotoAPIProxy;

public class ScreenInfo {

    public static int getScreenWidth() {
        return PhotoAPIProxy.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return PhotoAPIProxy.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
