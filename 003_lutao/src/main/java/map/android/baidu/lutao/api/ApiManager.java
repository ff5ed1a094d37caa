/*
 * Lazily builds one shared holder that looks up the host framework's account, location, system,
 * map and navigation APIs once and keeps them. Most methods forward to those cached objects. The
 * open methods wrap a target and a URL in ComBaseParams and send a request to the "mainmap"
 * component with action "DISPATCH" through ComponentManager. openLink chooses between the
 * web-shell path and the scheme path by the URL prefix.
 */
package map.android.baidu.lutao.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComAccountApi;
import com.baidu.mapframework.api2.ComLocationApi;
import com.baidu.mapframework.api2.ComMapApi;
import com.baidu.mapframework.api2.ComNavigateApi;
import com.baidu.mapframework.api2.ComSystemApi;
import com.baidu.mapframework.api2.LocData;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.sapi2.views.logindialog.callback.QuickLoginDialogCallback;

import map.android.baidu.lutao.LuTaoEntity;
import map.android.baidu.lutao.utils.LogUtils2;

public class ApiManager {

    private ComAPIManager apiManager;
    private ComAccountApi accountApi;
    private ComLocationApi locationApi;
    private ComSystemApi systemApi;
    private ComMapApi mapApi;
    private ComNavigateApi navigateApi;
    private static ApiManager instance;

    /**
     * All lookups run here, once, when getInstance first builds the object. The navigation and
     * search lookups are keyed by LuTaoEntity.navigateTag. The route, route-search, nav and
     * new-search calls at the end keep no result.
     */
    private ApiManager() {
        apiManager = ComAPIManager.getComAPIManager();
        systemApi = apiManager.getSystemAPI();
        accountApi = apiManager.getAccountApi();
        locationApi = apiManager.getLocationApi();
        mapApi = apiManager.getMapApi();
        navigateApi = apiManager.getNavigateApi(LuTaoEntity.navigateTag);
        apiManager.getComRouteBaseApi();
        apiManager.getComRouteSearchApi(LuTaoEntity.navigateTag);
        apiManager.getComNavApi();
        apiManager.getNewSearchApi(LuTaoEntity.navigateTag);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ApiManager getInstance() {

        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Asks the system API again through apiManager instead of using the cached systemApi field;
     * both come from the same manager call.
     */
    public Context getContext() {
        return apiManager.getSystemAPI().getApplicationContext();
    }

    /**
     * The top activity comes from the task manager's container, not from any of the cached APIs.
     */
    public Activity getTopActivity() {
        return TaskManagerFactory.getTaskManager().getContainerActivity();
    }

    /**
     * 获取cuid
     */
    public String getCuid() {
        return systemApi.getCuid();
    }

    /**
     * 获取当前位置
     */
    public LocData getCurrentLocation() {
        return locationApi.getCurrentLocation();
    }

    public String getDeviceName() {
        return systemApi.getDeviceName();
    }

    public String getUid() {
        return accountApi.getUid();
    }

    public ComLocationApi getLocationApi() {
        return locationApi;
    }

    public ComMapApi getMapApi() {
        return mapApi;
    }

    public ComNavigateApi getNavigateApi() {
        return navigateApi;
    }

    /**
     * Sends the raw string under "url" to the "open_api" target. Any exception from dispatch is
     * logged and swallowed, so the caller gets no sign of failure.
     */
    public void openScheme(String scheme) {
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("open_api");
        params.putBaseParameter("url", scheme);
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest(
                "mainmap", "DISPATCH");
        comRequest.setParams(params);
        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (Exception e) {
            LogUtils2.logTrace(e.toString());
        }
    }

    public void openUrl(String url) {
        openWebShell(url, false);
    }

    /**
     * Opens url in the web shell page, showing the share control only when enableShare is true and
     * always setting "webview_apply_webback" to TRUE. Only ComException is caught and logged;
     * other exceptions reach the caller.
     */
    public void openWebShell(String url, boolean enableShare) {

        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("web_shell_page");
        params.putBaseParameter("webview_url", url);
        params.putBaseParameter("webshell_is_share_show", enableShare);
        params.putBaseParameter("webview_apply_webback", Boolean.TRUE);

        ComRequest comRequest = new DefaultComRequestFactory().newComRequest(
                "mainmap", "DISPATCH");
        comRequest.setParams(params);

        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            LogUtils2.logTrace(e.toString());
        }
    }

    public boolean isLogin() {
        return accountApi.isLogin();
    }

    public void openLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openUrl(url);
        } else {
            openScheme(url);
        }
    }

    /**
     * Passes an empty Bundle as the extra options.
     */
    public void startQuickLogin(QuickLoginDialogCallback quickLoginDialogCallback) {
        accountApi.startQuickLogin(quickLoginDialogCallback, new Bundle());
    }

}
