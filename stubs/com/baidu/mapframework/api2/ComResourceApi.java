/* Stand-in for the host maps app's resource API of a component: its resources, inflater and activities. */
package com.baidu.mapframework.api2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ComResourceApi {
    Resources getResources();

    Drawable getDrawable(int id);

    String getString(int id);

    LayoutInflater getInflater();

    View inflate(int layoutId);

    View inflate(int layoutId, ViewGroup root, boolean attachToRoot);

    Activity getComActivity();

    Activity getBaseActivity();
}
