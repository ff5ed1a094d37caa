/*
 * Wraps the host framework's component API manager in a lazily created singleton, so pages and
 * helpers reach the application context, the container activity, this component's resources,
 * account state, the map center city and the last location through one object. The constructor
 * caches the system, account, location and map API handles once. Resource lookups instead pass the
 * static SchoolEntity.comToken on every call, so they depend on SchoolEntity having saved a token
 * first. URL opening builds a DISPATCH request for the "mainmap" component, choosing the web-shell
 * page or the open-API handler from the URL's scheme.
 */
package map.android.baidu.school;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComAccountApi;
import com.baidu.mapframework.api2.ComLocationApi;
import com.baidu.mapframework.api2.ComMapApi;
import com.baidu.mapframework.api2.ComSystemApi;
import com.baidu.mapframework.api2.LocData;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

import java.util.Stack;

import map.android.baidu.school.util.LogUtil;

public class BaseComAPIManage {

    /**
     * Set on the first getInstance call and never reset, so one instance lives for the whole
     * process.
     */
    private static BaseComAPIManage instance = null;

    private ComAPIManager apiManager;
    private ComSystemApi systemApi;
    private ComAccountApi accountApi;
    private ComLocationApi locationApi;
    private ComMapApi mapApi;

    /**
     * Private so instances come only from getInstance; each API handle is fetched once here and
     * reused by the getters below.
     */
    private BaseComAPIManage() {
        apiManager = ComAPIManager.getComAPIManager();
        systemApi = apiManager.getSystemAPI();
        accountApi = apiManager.getAccountApi();
        locationApi = apiManager.getLocationApi();
        mapApi = apiManager.getMapApi();
    }

    /**
     * Builds the instance on the first call only; every later call returns that same object.
     */
    public static BaseComAPIManage getInstance() {
        if (instance == null) {
            instance = new BaseComAPIManage();
        }

        return instance;
    }

    public Context getContext() {
        // Asks the manager for the system API again instead of using the cached systemApi field;
        // both come from the same manager.
        return apiManager.getSystemAPI().getApplicationContext();
    }

    public Activity getActivity() {
        return TaskManagerFactory.getTaskManager().getContainerActivity();
    }

    /**
     * 获取当前组件的资源
     *
     * @return Resource
     */
    public Resources getResources2() {
        // Keyed by SchoolEntity.comToken, a static that is filled only when SchoolEntity saves a
        // token, so this lookup must run after that has happened.
        return apiManager.getResourceAPI(SchoolEntity.comToken).getResources();
    }

    /**
     * 获取当前组件的 drawable
     *
     * @param id int
     * @return Drawable
     */
    public Drawable getDrawable2(int id) {
        return apiManager.getResourceAPI(SchoolEntity.comToken).getDrawable(id);
    }


    /**
     * Comes from the same token-keyed resource API as getResources2 and getDrawable2.
     */
    public LayoutInflater getInflater2() {
        return apiManager.getResourceAPI(SchoolEntity.comToken).getInflater();
    }

    public boolean isLogin() {
        return accountApi.isLogin();
    }

    public String getBduss() {
        return accountApi.getBDUSS();
    }

    public int getMapCenterCity() {
        return mapApi.getMapCenterCity();
    }

    /**
     * 打开webview 页面
     *
     * @param url       H5页面链接
     * @param is_share  是否显示分享
     */
    public void openWebPage(String url, boolean is_share) {
        // Targets the host's "web_shell_page"; the URL, the share-button flag and a fixed
        // webview_apply_webback=true travel as base parameters.
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter("web_shell_page");
        comBaseParams.putBaseParameter("webview_url", url);
        comBaseParams.putBaseParameter("webshell_is_share_show", is_share);
        comBaseParams.putBaseParameter("webview_apply_webback", true);
        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        // Goes to the "mainmap" component with the DISPATCH action. A ComException is only logged,
        // so callers get no signal when the page does not open.
        ComRequest request = defaultComRequestFactory.
                newComRequest("mainmap",
                        "DISPATCH");
        request.setParams(comBaseParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            LogUtil.d(e.toString());
        }
    }

    /**
     * 打开webview 页面
     *
     * @param url H5页面链接
     */
    public void openWebPage(String url) {
        openWebPage(url, false);
    }

    /**
     * 常规的Api解析
     *
     * @param url Api 链接
     */
    public void openInApi(String url) {
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter("open_api");
        comBaseParams.putBaseParameter("url", url);
        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        ComRequest request = defaultComRequestFactory.
                newComRequest("mainmap", "DISPATCH");
        request.setParams(comBaseParams);
        try {
            // Unlike openWebPage, this catches any Exception, not just ComException, and only logs
            // it.
            ComponentManager.getComponentManager().dispatch(request);
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
    }

    /**
     * 打开一个链接, url 可以是 api 也可以 h5页面
     *
     * @param url String
     */
    public void openUrl(String url) {
        // Null or empty URLs are ignored without any request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openWebPage(url);
        } else {
            openInApi(url);
        }
    }

    /**
     * 返回到指定的页面
     *
     * @param pageName 页面名称
     */
    public void goBackToPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // Precondition: the container activity must be a BaseTask, or this cast throws
        // ClassCastException.
        BaseTask activity = (BaseTask) TaskManagerFactory.getTaskManager().getContainerActivity();
        Stack<BasePage> pageStack = activity.getPageStack();
        if (pageStack == null || pageStack.isEmpty() || TextUtils.isEmpty(pageName)) return;
        // Only the top page is checked, and it goes back only when its fully qualified class name
        // equals pageName. For example, HomePage.class.getName() acts only while HomePage is on
        // top; deeper pages are never popped.
        BasePage page = pageStack.peek();
        if (page == null || (TextUtils.isEmpty(page.getClass().getName()))) return;
        if (page.getClass().getName().equals(pageName)) {
            page.goBack();
        }
    }

    /**
     * 获取最近一次定位信息
     *
     * @return LocData
     */
    public LocData getCurrentLocation() {
        return locationApi.getCurrentLocation();
    }

}
