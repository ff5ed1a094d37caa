/*
 * Part of the host stand-in: the host's worker threads and main-thread poster. It counts the tasks in
 * flight so that the start command and the tests can wait until the host has gone quiet.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.nirvana.NirvanaExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class Background {
    private static final ExecutorService POOL = NirvanaExecutors.newCachedThreadPool("host-worker");
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private Background() {
    }

    public static void execute(Runnable task) {
        IN_FLIGHT.incrementAndGet();
        POOL.execute(() -> {
            try {
                task.run();
            } finally {
                IN_FLIGHT.decrementAndGet();
            }
        });
    }

    public static void post(Runnable task) {
        postDelayed(task, 0);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** Tasks started with execute that have not finished yet. */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }
}
