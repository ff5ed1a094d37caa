/*
 * Scheduler whose workers post Runnables to an Android Handler, so tasks run on that Handler's
 * Looper thread; all its workers share the one Handler.
 */
package map.android.baidu.lutao.rx.schedulers;

import android.os.Handler;

/**
 * 说明 主线程调度
 */
public class MainThreadScheduler extends Scheduler {
    final Handler handler;

    public MainThreadScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    static final class HandlerWorker implements Worker {
        final Handler handler;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable r) {
            // post only queues the task; it runs later on the Looper thread, in posting order.
            handler.post(r);
        }
    }
}
