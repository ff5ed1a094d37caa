/* Stand-in for the host maps app's API access point for components, by component id. */
package com.baidu.components.api.tools;

import com.baidu.components.api.tools.map.ComMapExtraApi;
import com.baidu.components.api.tools.navi.ComNaviExtraApi;
import com.baidu.components.api.tools.res.ComResourceExtraApi;
import com.baidu.mapframework.api.ComNewSearchApi;
import com.baidu.mapframework.api.ComSearchApi;
import com.baidu.mapframework.api.ComSettingsApi;
import com.baidu.mapframework.api.ComSystemApi;

public class APIProxy {
    private static final ComResourceExtraApi RES = new ComResourceExtraApi();
    private static final ComNaviExtraApi NAVI = new ComNaviExtraApi();
    private static final ComSystemApi SYS = new ComSystemApi();

    public static ComResourceExtraApi res(String comId) {
        return RES;
    }

    public static ComNaviExtraApi navi(String comId) {
        return NAVI;
    }

    public static ComSystemApi sys(String comId) {
        return SYS;
    }

    public static ComMapExtraApi map(String comId) {
        return new ComMapExtraApi();
    }

    public static ComSearchApi search(String comId) {
        return new ComSearchApi();
    }

    public static ComSettingsApi settings(String comId) {
        return new ComSettingsApi();
    }

    public static ComNewSearchApi newSearch(String comId) {
        return new ComNewSearchApi();
    }
}
