/*
 * Scheduler whose workers hand Runnables to one shared ExecutorService. Because of that sharing,
 * two tasks, even from the same worker, may run at the same time on different pool threads.
 */
package map.android.baidu.lutao.rx.schedulers;

import java.util.concurrent.ExecutorService;

/**
 * 说明 Executor调度
 */
public class ExecutorScheduler extends Scheduler {
    final ExecutorService executor;

    public ExecutorScheduler(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Worker createWorker() {
        return new ExecutorWorker(executor);
    }

    static final class ExecutorWorker implements Worker {
        final ExecutorService executor;

        public ExecutorWorker(ExecutorService executor) {
            this.executor = executor;
        }

        @Override
        public void execute(Runnable r) {
            executor.execute(r);
        }
    }
}
