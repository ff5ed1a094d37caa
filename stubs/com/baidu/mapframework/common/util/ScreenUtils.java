/* Stand-in for the host maps app's screen measures, read from the display of the app. */
package com.baidu.mapframework.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import standin.Host;

public class ScreenUtils {
    private static boolean landscape;

    private static DisplayMetrics metrics() {
        return Host.getApplication().getResources().getDisplayMetrics();
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dip(int px, Context context) {
        return px2dip((float) px, context);
    }

    public static int px2dip(float px, Context context) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The width that a page gets: the screen's. */
    public static int getPageWidth() {
        return getScreenWidth();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The height a page has below the status bar. */
    public static int getViewScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context);
    }

    public static int getViewScreenHeightFull() {
        return metrics().heightPixels;
    }

    public static void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    public static boolean isLandscape() {
        return landscape;
    }
}
