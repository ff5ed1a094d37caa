/*
 * Moves the subscribing to upstream onto a Scheduler worker. Downstream's onSubscribe is called
 * first, on the calling thread. A SubscribeTask posted to the worker then subscribes source with a
 * ForwardingSubscriber. Events reach downstream on whatever thread upstream emits them.
 */
package map.android.baidu.lutao.rx.operators;

import map.android.baidu.lutao.rx.ObservableSource;
import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.base.BaseOperator;
import map.android.baidu.lutao.rx.schedulers.Scheduler;

public class SubscribeOnOperator<T> extends BaseOperator<T,T> {

    final Scheduler scheduler;

    public SubscribeOnOperator(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(Subscriber<T> subscriber) {
        // 此处提前将下游的订阅建立好
        // 先建立订阅关系，再进行事件消息监听
        subscriber.onSubscribe();

        // 创建一个工作线程
        Scheduler.Worker worker = scheduler.createWorker();

        // 构建了一个Runnable，然后执行
        worker.execute(new SubscribeTask(new ForwardingSubscriber<>(subscriber)));
    }

    /**
     * 在工作线程中订阅上游的任务
     */
    final class SubscribeTask implements Runnable {

        final ForwardingSubscriber<T> observer;

        public SubscribeTask(ForwardingSubscriber<T> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            // Runs on the worker's thread; an inner class so it can read the outer operator's
            // source.
            source.subscribe(observer);
        }
    }

    /**
     * 自行构建的一个observer
     */
    static class ForwardingSubscriber<T> implements Subscriber<T> {
        final Subscriber<T> downstream;

        public ForwardingSubscriber(Subscriber<T> downstream) {
            this.downstream = downstream;
        }

        /**
         * Ignored because subscribeActual already called downstream.onSubscribe before scheduling,
         * so downstream is not told twice.
         */
        @Override
        public void onSubscribe() {}

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable throwable) {
            downstream.onError(throwable);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }
    }
}
