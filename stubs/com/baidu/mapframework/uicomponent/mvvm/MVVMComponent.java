/* Stand-in for the host maps app's page component: a view of its own that follows its page's lifecycle. */
package com.baidu.mapframework.uicomponent.mvvm;

import android.content.Context;
import android.view.View;

public abstract class MVVMComponent {
    private Context context;

    public abstract View getView();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void onCreateView() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }
}
