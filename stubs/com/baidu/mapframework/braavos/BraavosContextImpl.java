/* Stand-in for the host maps app's web container context: the activity and worker pool the container runs in, and its messages. */
package com.baidu.mapframework.braavos;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;

public class BraavosContextImpl {
    private final Activity activity;
    private final ExecutorService threadPool;
    private ModuleManager moduleManager;

    public BraavosContextImpl(Activity activity, ExecutorService threadPool) {
        this.activity = activity;
        this.threadPool = threadPool;
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onBraavosInit(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    }
}
