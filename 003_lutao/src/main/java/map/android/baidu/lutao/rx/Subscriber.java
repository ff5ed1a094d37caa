/*
 * Downstream consumer: onSubscribe comes first, then values, then completion or error.
 */
package map.android.baidu.lutao.rx;

public interface Subscriber<T> {
    void onSubscribe();

    void onNext(T value);

    void onComplete();

    void onError(Throwable error);

}
