/*
 * Checked exception for parse failures that writes an error-level Logcat line as soon as it is
 * constructed, prefixed with the runtime class name.
 */
package com.baidu.baidumaps.mystique.base.exception;

import android.util.Log;

public class MysParseException extends MystiqueException {

    private static final String TAG = MysParseException.class.getName();

    public MysParseException() {
        // Passes itself as the throwable so the stack trace appears in the log.
        Log.e(TAG, getClassName(), this);
    }

    public MysParseException(String message) {
        super(message);
        Log.e(TAG, getClassName() + " " + message);
    }

    public MysParseException(String message, Throwable cause) {
        super(message, cause);
        Log.e(TAG, getClassName() + " " + message, cause);
    }
}
