/*
 * Stand-in for the host maps app's page component: a view of its own that follows its page's
 * lifecycle, and hands that lifecycle on to the presenters added to it.
 */
package com.baidu.mapframework.uicomponent.mvvm;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MVVMComponent {
    private Context context;
    private final List<MVVMPresenter<?>> presenters = new ArrayList<>();

    public abstract View getView();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Joins presenter to this component; it then follows the component's lifecycle. */
    @SuppressWarnings("unchecked")
    protected <P extends MVVMPresenter<?>> P addPresenter(P presenter) {
        ((MVVMPresenter<MVVMComponent>) presenter).component = this;
        presenters.add(presenter);
        return presenter;
    }

    public void onCreate() {
        for (MVVMPresenter<?> presenter : presenters) {
            presenter.onCreate();
        }
    }

    public void onCreateView() {
        for (MVVMPresenter<?> presenter : presenters) {
            presenter.onCreateView();
        }
    }

    public void onStart() {
    }

    public void onResume() {
        for (MVVMPresenter<?> presenter : presenters) {
            presenter.onResume();
        }
    }

    public void onPause() {
        for (MVVMPresenter<?> presenter : presenters) {
            presenter.onPause();
        }
    }

    public void onStop() {
    }

    public void onDestroyView() {
        for (MVVMPresenter<?> presenter : presenters) {
            presenter.onDestroyView();
        }
    }

    public void onDestroy() {
    }
}
