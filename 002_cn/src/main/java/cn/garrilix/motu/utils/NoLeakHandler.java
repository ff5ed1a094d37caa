/*
 * A main-thread Handler that holds its owner only weakly, so a pending message keeps no view alive;
 * messages reach the owner while it is still there and valid.
 */
package cn.garrilix.motu.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NoLeakHandler {
    private final WeakRefHandler mHandler;

    public NoLeakHandler(NoLeakHandlerInterface owner) {
        mHandler = new WeakRefHandler(owner);
    }

    public WeakRefHandler handler() {
        return mHandler;
    }

    public static class WeakRefHandler extends Handler {
        private final WeakReference<NoLeakHandlerInterface> mOwner;

        WeakRefHandler(NoLeakHandlerInterface owner) {
            super(Looper.getMainLooper());
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            NoLeakHandlerInterface owner = mOwner.get();
            if (owner != null && owner.isValid()) {
                owner.handleMessage(msg);
            }
        }
    }
}
