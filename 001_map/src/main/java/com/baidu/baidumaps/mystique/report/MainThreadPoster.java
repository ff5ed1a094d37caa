package com.baidu.baidumaps.mystique.report;

import android.os.Handler;
import android.os.Looper;

/**
 * 抛到主线程执行，总是延后到当前消息处理完之后
 */
public class MainThreadPoster {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
