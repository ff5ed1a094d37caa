/*
 * The map marker of a task region; a region with no tasks gets none and is not drawn.
 */
package map.android.baidu.lutao.utils;

import android.graphics.drawable.Drawable;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.TaskRegionBean;

public class IconUtils {

    public static Drawable getIcon(TaskRegionBean region) {
        if (region.getTaskCount() <= 0) {
            return null;
        }
        return ApiHelper.getResApi().getDrawable(R.mipmap.icon_map_marker);
    }
}
