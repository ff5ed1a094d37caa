/* Stand-in for the host maps app's web container message binder: where a page's native calls arrive. */
package com.baidu.mapframework.braavos.event;

import com.baidu.mapframework.braavos.CallbackContext;

import org.json.JSONArray;

public interface IMessageBinder {
    void dispatchMessage(String action, JSONArray args, CallbackContext callbackContext);
}
