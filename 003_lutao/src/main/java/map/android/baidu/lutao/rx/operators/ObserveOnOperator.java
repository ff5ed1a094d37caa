/*
 * Re-delivers upstream onNext values to the downstream subscriber on a Scheduler worker's thread
 * instead of the emitting thread. Each subscription gets its own Worker. The inner subscriber
 * queues every value and posts itself to that worker, and its run drains the queue into
 * downstream. onSubscribe passes straight through on the subscribing thread. checkTerminated
 * decides when to stop, using the done, error and cancelled flags.
 */
package map.android.baidu.lutao.rx.operators;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

import map.android.baidu.lutao.rx.ObservableSource;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.base.BaseOperator;
import map.android.baidu.lutao.rx.schedulers.Scheduler;

/**
 * 说明 切换下游线程任务调度执行
 */
public class ObserveOnOperator<T> extends BaseOperator<T, T> {
    final Scheduler scheduler;

    public ObserveOnOperator(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(Subscriber<T> subscriber) {
        // 构建下游的工作线程
        Scheduler.Worker worker = scheduler.createWorker();
        // 订阅上游，中间多加了一个观察者，用来在处理事件的时候，执行任务调度
        source.subscribe(new ObserveOnSubscriber<>(subscriber, worker));
    }

    /**
     * observeOn，真正起到作用的地方
     */
    static final class ObserveOnSubscriber<T> implements Subscriber<T>, Runnable {
        /**
         * 使用队列，缓存上游的消息
         */
        final Deque<T> queue;

        /**
         * 真正操作线程实例
         */
        final Scheduler.Worker worker;

        /**
         * 下游真正的观察者
         */
        final Subscriber<T> downstream;

        /**
         * drain may read these flags on the worker's thread, so they are volatile and writes made
         * on another thread are seen; in this code only checkTerminated assigns cancelled.
         */
        volatile boolean done;
        volatile Throwable error;
        volatile boolean cancelled;

        final AtomicInteger wip = new AtomicInteger();

        public ObserveOnSubscriber(Subscriber<T> downstream, Scheduler.Worker worker) {
            this.downstream = downstream;
            this.worker = worker;
            // ConcurrentLinkedDeque rejects null, so onNext(null) throws NullPointerException; that is also
            // why drain can treat a null poll as an empty queue.
            this.queue = new ConcurrentLinkedDeque<>();
        }

        /**
         * 上游的观察者调用了onSubscribe，意味着订阅就已经生效了
         */
        @Override
        public void onSubscribe() {
            // 此时会调用最开始下游的观察者，让它开始进行消息监听
            downstream.onSubscribe();
        }

        /**
         * 上游触发了事件，将事件丢入到队列。交给worker执行，开始做任务调度
         */
        @Override
        public void onNext(T value) {
            // 事件丢入到队列里
            queue.offer(value);

            // 做任务调度
            schedule();
        }

        @Override
        public void onComplete() {
            done = true;
            schedule();
        }

        @Override
        public void onError(Throwable throwable) {
            error = throwable;
            done = true;
            schedule();
        }

        /**
         * 做任务调度，所谓的线程切换也就在此处
         * 这里直接调用了工作线程的执行，传入Runnable。
         * 至于线程，就不知道了，那是Scheduler以及Worker做的事情
         */
        private void schedule() {
            // Only a signal arriving while no run is active posts a run; later signals bump the
            // counter and are picked up by the active run before it stops.
            if (wip.getAndIncrement() == 0) {
                worker.execute(this);
            }
        }

        @Override
        public void run() {
            drain();
        }

        /**
         * 真正的循环取值逻辑
         */
        private void drain() {
            // 获取队列
            final Deque<T> q = queue;
            // 获取下游的观察者
            final Subscriber<T> actual = downstream;
            int missed = 1;

            for (; ; ) {
                // done is read before polling, so an empty poll after a true done means nothing is
                // left to deliver.
                boolean isDone = done;
                // 获取到队首元素
                T value = q.poll();

                boolean empty = value == null;

                // 检查订阅是否已经取消或结束了
                if (checkTerminated(isDone, empty, actual)) {
                    // 如果已经取消或结束了，就退出不继续接收事件消息了
                    break;
                }

                if (empty) {
                    missed = wip.addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                    continue;
                }

                // 到这里，认为是真正的消息了，触发下游观察者的onNext
                actual.onNext(value);
            }

        }

        /**
         * 检查是否被取消或已结束
         */
        private boolean checkTerminated(boolean d, boolean empty,Subscriber<T> a) {
            // Cancellation wins: queued values are dropped and nothing more reaches downstream.
            if(cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                Throwable ex = error;
                // An error is reported as soon as done is seen, even with values still queued;
                // cancelled is set first so those are never delivered.
                if (ex != null) {
                    // 将状态置位cancelled=true
                    // 调用下游的回调，告知错误
                    cancelled = true;
                    a.onError(ex);

                    return true;
                } else if(empty) {
                    // 将状态置位cancelled=true
                    // 调用下游的回调，告知处理完成了
                    cancelled = true;
                    // Completion waits until done and an empty queue, so every queued value
                    // reaches downstream first; cancelled stops a later run from completing twice.
                    a.onComplete();

                    return true;
                }
            }
            return false;
        }
    }
}
