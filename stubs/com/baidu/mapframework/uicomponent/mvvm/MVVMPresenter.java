/* Stand-in for the host maps app's presenter of a page component. */
package com.baidu.mapframework.uicomponent.mvvm;

public abstract class MVVMPresenter<C extends MVVMComponent> {
    public C component;

    public void onCreate() {
    }

    public void onCreateView() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }
}
