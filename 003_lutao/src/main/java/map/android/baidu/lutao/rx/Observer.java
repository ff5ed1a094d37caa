/*
 * Emitter side handed to an ObservableOnSubscribe, which pushes values and then a completion or an
 * error into it.
 */
package map.android.baidu.lutao.rx;

public interface Observer<T> {

    void onNext(T value);

    void onComplete();

    void onError(Throwable throwable);

}
