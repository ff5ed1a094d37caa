/*
 * Stand-in for the host maps app's component page: a BasePage whose view is the page content that the
 * component builds, with the page hooks the host reads (full screen, orientation, map layers).
 */
package com.baidu.mapframework.app.fpstack;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.map.LayerSwitcher;

public class ComBasePage extends BasePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreatePageContent(inflater, container, savedInstanceState);
    }

    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public boolean supportFullScreen() {
        return false;
    }

    public boolean shouldOverrideRequestedOrientation() {
        return false;
    }

    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public LayerSwitcher layerSwitcher() {
        return null;
    }
}
