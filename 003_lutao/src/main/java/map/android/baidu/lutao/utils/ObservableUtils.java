/*
 * Wraps a synchronous supplier call as an Observable2 that emits one value and completes.
 * fromValueSupplier turns a null result into an error instead of an emission.
 */
package map.android.baidu.lutao.utils;

import java.util.List;

import map.android.baidu.lutao.rx.Observable2;

public class ObservableUtils {
  public static <R> Observable2<List<R>> fromListSupplier(final ListSupplier<R> supplier) {
    return Observable2.create(observableEmitter -> {
      observableEmitter.onNext(supplier.call());
      observableEmitter.onComplete();
    });
  }

  public static <R> Observable2<R> fromValueSupplier(final ValueSupplier<R> supplier) {
    return Observable2.create(observableEmitter -> {
      R result = supplier.call();
      // A null result signals onError with a plain Throwable and skips both onNext and onComplete.
      if (result == null) {
        observableEmitter.onError(new Throwable());
        return;
      }
      observableEmitter.onNext(result);
      observableEmitter.onComplete();
    });
  }


  public static interface ListSupplier<T> {
    List<T> call();
  }

  public static interface ValueSupplier<T> {
    T call();
  }
}
