/* Stand-in for the host maps app's web container context: the activity and worker pool the container runs in; owners hear its messages through onMessage. */
package com.baidu.mapframework.braavos;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;

public class BraavosContextImpl {

    public BraavosContextImpl(Activity activity, ExecutorService threadPool) {
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onBraavosInit(ModuleManager moduleManager) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    }
}
