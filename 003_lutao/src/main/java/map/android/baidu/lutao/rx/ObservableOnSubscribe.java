/*
 * Emission logic: given an Observer, it pushes values and a terminal event into it.
 */
package map.android.baidu.lutao.rx;

public interface ObservableOnSubscribe<T> {


    void subscribe(Observer<T> emitter);
}
