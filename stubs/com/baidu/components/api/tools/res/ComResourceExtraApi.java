/* Stand-in for the host maps app's resource API of a component (the APIProxy generation). */
package com.baidu.components.api.tools.res;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComResourceApi;
import com.baidu.mapframework.widget.MToast;

public class ComResourceExtraApi {

    private static ComResourceApi api() {
        return ComAPIManager.getComAPIManager().getResourceAPI(null);
    }

    public Activity getBaseActivity() {
        return api().getBaseActivity();
    }

    public LayoutInflater getInflater() {
        return api().getInflater();
    }

    public Resources getResources() {
        return api().getResources();
    }

    public Drawable getDrawable(int id) {
        return api().getDrawable(id);
    }

    public String getString(int id) {
        return api().getString(id);
    }

    public View inflate(int layoutId, ViewGroup root, boolean attachToRoot) {
        return api().inflate(layoutId, root, attachToRoot);
    }

    public void toast(String text) {
        MToast.show(text);
    }
}
