/*
 * Screen measures the pages size their status-bar spacers with.
 */
package map.android.baidu.lutao.utils;

import android.content.Context;

import com.baidu.mapframework.common.util.ScreenUtils;

public class ScreenUtils2 {

    /**
     * The system's status bar height in pixels, as the host measures it.
     */
    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
