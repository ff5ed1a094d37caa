/* Stand-in for the host maps app's web container: what its pages' owner may ask of it. */
package com.baidu.mapframework.braavos;

import android.view.View;

import com.baidu.mapframework.braavos.event.IMessageBinder;

import java.util.ArrayList;

public interface BraavosWebView {
    View getView();

    boolean isInitialized();

    void init(BraavosContextImpl context, ArrayList<ModuleEntry> pluginEntries, BraavosConfiguration preferences);

    void setBinder(IMessageBinder binder);

    ModuleManager getModuleManager();

    void loadUrlIntoView(String url, boolean recreatePlugins);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStop();

    void handleStart();

    boolean canGoBack();

    boolean backHistory();

    void handleDestroy();
}
