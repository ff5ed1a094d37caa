/*
 * Stand-in for the host maps app's component manager of a page: it passes the page's lifecycle events on to
 * the components added to it; a component added late first catches up with the events already seen.
 */
package com.baidu.mapframework.uicomponent.manage;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mapframework.uicomponent.LifecycleEvent;
import com.baidu.mapframework.uicomponent.mvvm.MVVMComponent;

import java.util.ArrayList;
import java.util.List;

public class UIComponentManager {
    private final Context context;
    private final List<MVVMComponent> components = new ArrayList<>();
    private final List<LifecycleEvent> seen = new ArrayList<>();

    public UIComponentManager(Context context) {
        this.context = context;
    }

    public void addUIComponent(ViewGroup container, MVVMComponent component) {
        component.setContext(context);
        container.addView(component.getView());
        components.add(component);
        for (LifecycleEvent event : seen) {
            deliver(component, event);
        }
    }

    public void onLifecycleEvent(LifecycleEvent event) {
        seen.add(event);
        for (MVVMComponent component : new ArrayList<>(components)) {
            deliver(component, event);
        }
    }

    private static void deliver(MVVMComponent component, LifecycleEvent event) {
        switch (event) {
            case ON_CREATE: component.onCreate(); break;
            case ON_CREATE_VIEW: component.onCreateView(); break;
            case ON_START: component.onStart(); break;
            case ON_RESUME: component.onResume(); break;
            case ON_PAUSE: component.onPause(); break;
            case ON_STOP: component.onStop(); break;
            case ON_DESTROY_VIEW: component.onDestroyView(); break;
            default: component.onDestroy(); break;
        }
    }
}
