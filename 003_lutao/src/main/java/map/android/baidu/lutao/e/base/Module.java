/*
 * Abstract base for modules that start, handle an upload listener and report int states to a
 * StateListener.
 */
package map.android.baidu.lutao.e.base;

import java.util.HashMap;

import map.android.baidu.lutao.api2.BosUploader;

public abstract class Module {
    public  StateListener listener;
    public abstract void start();
    /**
     * One static map is shared by every subclass, and find returns null for a key that was never
     * put.
     */
    protected static HashMap<String, Module> registry = new HashMap<>();

    public static Module find(String key) {
        return registry.get(key);
    }

    public void setListener(StateListener stateListener) {
        listener = stateListener;
    }

    public abstract void handle(BosUploader.UploadListener uploadListener);


    public interface StateListener {
        void onState(int state);
    }
}
