/*
 * Static front for the component API proxy: every accessor passes the stored component id to
 * APIProxy, and the resource helpers go through res(). init must run before any accessor, because
 * sComId starts null and is passed on unchanged. Navigation asks the task manager for its
 * container activity and opens the named page class there.
 */
package cn.garrilix.lib.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.baidu.components.api.tools.APIProxy;
import com.baidu.components.api.tools.map.ComMapExtraApi;
import com.baidu.components.api.tools.navi.ComNaviExtraApi;
import com.baidu.components.api.tools.res.ComResourceExtraApi;
import com.baidu.mapframework.api.ComNewSearchApi;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ComSettingsApi;
import com.baidu.mapframework.api.ComSystemApi;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class PhotoAPIProxy {

    private static String sComId = null;
    public static void init(String comId) {
        // Only the first non-empty id is kept and later ids are ignored, while a null or empty id
        // leaves the slot open for a later call.
        if(TextUtils.isEmpty(sComId)) {
            sComId = comId;
        }
    }

    public static String getComId() {
        return sComId;
    }

    public static ComMapExtraApi map() {
        return APIProxy.map(sComId);
    }

    public static ComResourceExtraApi res() {
        return APIProxy.res(sComId);
    }

    public static ComNaviExtraApi navi() {
        return APIProxy.navi(sComId);
    }

    public static ComSystemApi sys() {
        return APIProxy.sys(sComId);
    }

    public static ComSearchApi search() {
        return APIProxy.search(sComId);
    }

    public static ComSettingsApi settings() {
        return APIProxy.settings(sComId);
    }

    public static ComNewSearchApi newSearch() {
        return APIProxy.newSearch(sComId);
    }

    /**
     * 获取Activity类型的Context，这个方法慎用！
     *
     * @return base activity context
     */
    public static Activity getBaseActivity() {
        // Each call goes back through res(), so the activity is looked up anew rather than cached
        // here.
        return res().getBaseActivity();
    }

    public static LayoutInflater getInflater() {
        return res().getInflater();
    }

    public static Resources getResources() {
        return res().getResources();
    }

    public static Drawable getDrawable(int resId) {
        return res().getDrawable(resId);
    }

    public static String getString(int id) {
        // Resolved through the resource API's Resources rather than through any Context held here.
        return getResources().getString(id);
    }


    /**
     * @param clsFullName 目标页面的class全名（包名+类名）
     */
    public static void navigateTo(String clsFullName, String comName, String tag, Bundle args) {
        // comName goes before clsFullName in this call, the reverse of this method's own parameter
        // order.
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(), comName, clsFullName, tag, args);
    }
}
