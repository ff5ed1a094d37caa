/*
 * The owner of a NoLeakHandler: it gets the messages while it is still valid.
 */
package cn.garrilix.motu.utils;

import android.os.Message;

public interface NoLeakHandlerInterface {
    void handleMessage(Message msg);

    boolean isValid();
}
