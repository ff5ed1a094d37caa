package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import map.android.baidu.lutao.rx.Subscriber;
import map.android.baidu.lutao.rx.schedulers.Schedulers;
import map.android.baidu.lutao.utils.ObservableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After observeOn the main thread, a value then completion, or an error, still reach the subscriber. */
@RunWith(RobolectricTestRunner.class)
public class ObserveOnTest {

    private static List<String> run(ObservableUtils.ValueSupplier<String> supplier) throws Exception {
        List<String> events = new ArrayList<>();
        ObservableUtils.fromValueSupplier(supplier).subscribeOn(Schedulers.getIoScheduler()).observeOn(Schedulers.getMainScheduler())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe() {
                    }

                    @Override
                    public void onNext(String value) {
                        events.add("next " + value);
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }

                    @Override
                    public void onError(Throwable error) {
                        events.add("error");
                    }
                });
        LutaoHost.await(() -> events.contains("complete") || events.contains("error"));
        return events;
    }

    @Test
    public void terminalEventsPassTheMainThreadHop() throws Exception {
        assertEquals(List.of("next a", "complete"), run(() -> "a"));
        assertEquals(List.of("error"), run(() -> null));
    }
}
