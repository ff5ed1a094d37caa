/*
 * Lazily created singleton that prints exception stack traces only when its debug flag is on.
 */
package com.baidu.baidumaps.mystique.report;

/**
 * 异常信息输出
 *
 */
public class ExceptionLogger {
    /**
     * Starts false and no shown code sets it, so logException prints nothing.
     */
    private boolean debugEnabled = false;
    /**
     * The nested holder is initialized on first getInstance call, giving lazy, thread-safe
     * creation.
     */
    private static class Holder {
        private static final ExceptionLogger INSTANCE = new ExceptionLogger();
    }

    private ExceptionLogger() {
    }

    public static ExceptionLogger getInstance() {
        return Holder.INSTANCE;
    }

    public void logException(Exception e) {
        if (debugEnabled) {
            e.printStackTrace();
        }
    }
}
