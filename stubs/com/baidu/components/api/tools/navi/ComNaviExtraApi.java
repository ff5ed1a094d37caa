/* Stand-in for the host maps app's page navigation of a component (the APIProxy generation). */
package com.baidu.components.api.tools.navi;

import android.os.Bundle;

import com.baidu.mapframework.api2.ComAPIManager;

public class ComNaviExtraApi {
    public void navigateTo(Class<?> pageClass, Bundle args) {
        ComAPIManager.getComAPIManager().getNavigateApi((String) null).navigateTo(pageClass, args);
    }
}
