/*
 * Process-wide main-thread and background schedulers, created once when the class loads.
 */
package map.android.baidu.lutao.rx.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Schedulers {
    private static Scheduler mainScheduler = new MainThreadScheduler(new Handler(Looper.getMainLooper()));
    /**
     * Keeps 2 core threads. With a bounded queue of 100000, ThreadPoolExecutor adds threads up to
     * 4 only once the queue is full, and rejects tasks beyond that.
     */
    private static Scheduler ioScheduler = new ExecutorScheduler(new ThreadPoolExecutor(2,4,0, TimeUnit.SECONDS,new LinkedBlockingQueue<>(100000)));

    public static Scheduler getMainScheduler() {
        return mainScheduler;
    }

    public static Scheduler getIoScheduler() {
        return ioScheduler;
    }
}
