/*
 * A HandlerThread that builds its Handler as soon as the thread starts, so getHandler returns null
 * until start has been called.
 */
package map.android.baidu.lutao.camera.control;

import android.os.Handler;
import android.os.HandlerThread;

public class CameraHandlerThread extends HandlerThread {
    private Handler handler;
    private Handler.Callback callback;

    public CameraHandlerThread(String name) {
        super(name);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public synchronized void start() {
        // getLooper waits until the new thread has prepared its Looper, so the Handler below is
        // always bound to a live looper.
        super.start();
        if (callback != null) {
            handler = new Handler(getLooper(), callback);
        } else {
            handler = new Handler(getLooper());
        }
    }

}
