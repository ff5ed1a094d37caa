/*
 * Hands out the host framework's navigation, resource, settings and system API objects. Each one
 * comes from APIProxy for the shared LuTaoEntity.app, so callers need no reference of their own.
 */
package map.android.baidu.lutao.api;

import com.baidu.components.api.tools.APIProxy;
import com.baidu.components.api.tools.navi.ComNaviExtraApi;
import com.baidu.components.api.tools.res.ComResourceExtraApi;
import com.baidu.mapframework.api.ComSettingsApi;
import com.baidu.mapframework.api.ComSystemApi;

import map.android.baidu.lutao.LuTaoEntity;

public class ApiHelper {

    /**
     * Each call does a fresh lookup; nothing is cached here.
     */
    public static ComNaviExtraApi getNaviApi() {
        return APIProxy.navi(LuTaoEntity.app);
    }

    public static ComResourceExtraApi getResApi() {
        return APIProxy.res(LuTaoEntity.app);
    }

    public static ComSettingsApi getSettingsApi() {
        return APIProxy.settings(LuTaoEntity.app);
    }

    public static ComSystemApi getSysApi() {
        return APIProxy.sys(LuTaoEntity.app);
    }
}
