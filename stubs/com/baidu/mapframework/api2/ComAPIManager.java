/* Stand-in for the host maps app's API manager: the APIs the host offers its components. */
package com.baidu.mapframework.api2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.message.base.ComToken;

import standin.Host;

public class ComAPIManager {
    private static final ComAPIManager instance = new ComAPIManager();

    private final ComSystemApi systemApi = new ComSystemApi();
    private final ComAccountApi accountApi = new ComAccountApi();
    private final ComLocationApi locationApi = new ComLocationApi();
    private final ComMapApi mapApi = new ComMapApi();
    private final ComNavigateApi navigateApi = new ComNavigateApi();
    private final ComNetworkApi networkApi = new ComNetworkApi();
    /** All components share the app's resources here; the inflater is themed by the container activity. */
    private final ComResourceApi resourceApi = new ComResourceApi() {
        private Context context() {
            Activity activity = getComActivity();
            return activity != null ? activity : Host.getApplication();
        }

        @Override
        public Resources getResources() {
            return context().getResources();
        }

        @Override
        public Drawable getDrawable(int id) {
            return context().getDrawable(id);
        }

        @Override
        public String getString(int id) {
            return context().getString(id);
        }

        @Override
        public LayoutInflater getInflater() {
            return LayoutInflater.from(context());
        }

        @Override
        public View inflate(int layoutId) {
            return getInflater().inflate(layoutId, null);
        }

        @Override
        public View inflate(int layoutId, ViewGroup root, boolean attachToRoot) {
            return getInflater().inflate(layoutId, root, attachToRoot);
        }

        @Override
        public Activity getComActivity() {
            return TaskManagerFactory.getTaskManager().getContainerActivity();
        }

        @Override
        public Activity getBaseActivity() {
            return getComActivity();
        }
    };

    public static ComAPIManager getComAPIManager() {
        return instance;
    }

    /**
     * A fresh host state (sign-in, location) for a new start. The manager and its APIs stay the same
     * objects, as in the host, since components keep them.
     */
    public static void reset() {
        instance.accountApi.signOut();
        instance.locationApi.reset();
    }

    public ComSystemApi getSystemAPI() {
        return systemApi;
    }

    public ComAccountApi getAccountApi() {
        return accountApi;
    }

    public ComLocationApi getLocationApi() {
        return locationApi;
    }

    public ComMapApi getMapApi() {
        return mapApi;
    }

    public ComNetworkApi getNetworkApi() {
        return networkApi;
    }

    public ComResourceApi getResourceAPI(ComToken token) {
        return resourceApi;
    }

    public ComNavigateApi getNavigateApi(ComToken token) {
        return navigateApi;
    }

    public ComNavigateApi getNavigateApi(String tag) {
        return navigateApi;
    }

    /** Route, route-search, navigation and search APIs: asked for by callers that use none of them here. */
    public Object getComRouteBaseApi() {
        return null;
    }

    public Object getComRouteSearchApi(String tag) {
        return null;
    }

    public Object getComNavApi() {
        return null;
    }

    public Object getNewSearchApi(String tag) {
        return null;
    }
}
