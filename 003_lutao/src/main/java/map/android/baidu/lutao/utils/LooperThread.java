/*
 * A HandlerThread whose handler passes every message to the given callback on this thread.
 */
package map.android.baidu.lutao.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class LooperThread extends HandlerThread {
    private final Handler.Callback callback;
    private Handler handler;

    public LooperThread(String name, Handler.Callback callback) {
        super(name);
        this.callback = callback;
    }

    /**
     * Waits for the thread's looper, so it may be called as soon as start() has returned.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper(), callback);
        }
        return handler;
    }
}
