/*
 * Adapts an ObservableOnSubscribe into an Observable2: each subscribe first signals onSubscribe,
 * then gives the source a SafeObserver that wraps the subscriber.
 */
package map.android.baidu.lutao.rx;

public class ObservableCreate<T> extends Observable2<T> {
    ObservableOnSubscribe<T> source;
    public ObservableCreate(ObservableOnSubscribe<T> source){
        this.source = source;
    }
    @Override
    protected void subscribeActual(Subscriber<T> observer) {
        observer.onSubscribe();
        // Each subscribe gets its own SafeObserver, so the done flag is never shared between
        // subscribers.
        SafeObserver<T> parent = new SafeObserver(observer);
        source.subscribe(parent);
    }

    /**
     * Stops forwarding after the first onComplete or onError, so events a source emits after a
     * terminal event do not reach the subscriber.
     */
    static class SafeObserver<T> implements Observer<T>{
        Subscriber<T> downstream;
        public SafeObserver(Subscriber<T> downstream){this.downstream = downstream;}
        boolean done;

        @Override
        public void onNext(T value) {
            if(done){
                return;
            }
            downstream.onNext(value);
        }


        @Override
        public void onComplete() {
            if(done){
                return;
            }
            downstream.onComplete();
            done = true;
        }

        @Override
        public void onError(Throwable throwable) {
            if(done){
                return;
            }
            downstream.onError(throwable);
            done = true;
        }
    }
}
