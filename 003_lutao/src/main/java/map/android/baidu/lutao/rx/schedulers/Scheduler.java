/*
 * Abstracts where Runnables run: a Scheduler makes Workers, and each Worker's execute hands a task
 * off.
 */
package map.android.baidu.lutao.rx.schedulers;

/**
 * 任务调度者
 */
public abstract class Scheduler {
    /**
     * 所谓的工作线程抽象
     */
    public interface Worker {
        void execute(Runnable r);
    }

    public abstract Worker createWorker();
}
