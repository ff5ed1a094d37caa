/*
 * Minimal reactive base: create wraps an ObservableOnSubscribe in ObservableCreate, and subscribe
 * hands the subscriber straight to the subclass's subscribeActual. subscribeOn and observeOn wrap
 * this observable in operators bound to a Scheduler, so calls chain left to right.
 */
package map.android.baidu.lutao.rx;

import map.android.baidu.lutao.rx.operators.ObserveOnOperator;
import map.android.baidu.lutao.rx.operators.SubscribeOnOperator;
import map.android.baidu.lutao.rx.schedulers.Scheduler;

public abstract class Observable2<T> implements ObservableSource<T>{

    public static <T> Observable2<T> create(ObservableOnSubscribe<T> source)
    {
        return new ObservableCreate<>(source);
    }

    public void subscribe(Subscriber<T> observer) {
        subscribeActual(observer);
    }
    protected abstract void subscribeActual(Subscriber<T> observer);

    public ObserveOnOperator<T> observeOn(Scheduler scheduler){
        return new ObserveOnOperator<>(this,scheduler);
    }
    public SubscribeOnOperator<T> subscribeOn(Scheduler scheduler){
        return new SubscribeOnOperator<>(this,scheduler);
    }

}
