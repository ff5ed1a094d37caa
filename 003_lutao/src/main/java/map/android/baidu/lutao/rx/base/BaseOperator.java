/*
 * Base for operators: an Observable2 of U that keeps its upstream source of T for subclasses to
 * subscribe to.
 */
package map.android.baidu.lutao.rx.base;

import map.android.baidu.lutao.rx.Observable2;
import map.android.baidu.lutao.rx.ObservableSource;

/**
 * 说明 操作符基类，继承Observable，保存了source，即上游源
 */
public abstract class BaseOperator<T, U> extends Observable2<U> {

    protected final ObservableSource<T> source;

    public BaseOperator(ObservableSource<T> source) {
        this.source = source;
    }
}
