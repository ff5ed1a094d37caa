/*
 * Anything a Subscriber can subscribe to; Observable2 implements it.
 */
package map.android.baidu.lutao.rx;

public interface ObservableSource<T> {


    void subscribe(Subscriber<T> observer);
}
