/*
 * Base checked exception for this module; getClassName reports the runtime subclass name, which
 * the subclasses put into their log lines.
 */
package com.baidu.baidumaps.mystique.base.exception;

public class MystiqueException extends Exception {

    private static final String TAG = MystiqueException.class.getName();

    public MystiqueException() {
        super();
    }

    public MystiqueException(String message) {
        super(message);
    }

    public MystiqueException(String message, Throwable cause) {
        super(message, cause);
    }

    protected String getClassName() {
        return getClass().getName();
    }
}
