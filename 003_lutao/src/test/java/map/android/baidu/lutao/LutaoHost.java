package map.android.baidu.lutao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.BasePage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import map.android.baidu.lutao.api2.AppConfig;
import map.android.baidu.lutao.api2.BosUploader;
import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.config.UrlConfig;
import map.android.baidu.lutao.task.TaskManager2;
import map.android.baidu.lutao.utils.FileUtils2;

import standin.Hosted;

/**
 * The lutao tests' host: a fresh host and fresh component state for each test (the component's
 * singletons outlive a Robolectric test in the same JVM), the component opened as the host opens it,
 * and waiting for the component's own worker threads.
 */
final class LutaoHost {
    static final String ID = "map.android.baidu.lutao";

    private LutaoHost() {
    }

    static BaseTask start() throws Exception {
        for (String name : new String[]{"api.ApiManager.instance", "bean.link.LinkCacheManager.mInstance",
                "home.HomeMapController.instance", "record.match.MatchRecorder.instance", "bean.route.RouteNavigator.instance",
                "camera.control.CameraStarter.instance"}) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName(ID + "." + name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        AppConfig.getInstance().setCityInfo(null);
        AppConfig.getInstance().setRegion(null);
        AppConfig.getInstance().setBackgroundUrl(null);
        BosUploader.getInstance().reset();
        TaskManager2.getInstance().reset();
        BaseTask task = Hosted.start();
        // the component's files: its folder is fixed once per JVM, so the last test's files are there
        FileUtils2.deleteDirectory(new java.io.File(UrlConfig.cacheDir));
        return task;
    }

    /** Starts the host and opens the component the way the host does. */
    static BaseTask open() throws Exception {
        BaseTask task = start();
        Hosted.dispatch(ID, "", null);
        return task;
    }

    /** Opens the component and waits until its config and map state have come. */
    static BaseTask openLoaded() throws Exception {
        BaseTask task = open();
        await(() -> LinkCacheManager.getInstance().getMapState() != null && AppConfig.getInstance().getRegion() != null);
        return task;
    }

    /** Runs the main thread (and its clock) until condition holds. */
    static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Hosted.settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the condition did not come true");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static View view(BaseTask task, String id) {
        return Hosted.find(task.getWindow().getDecorView(), id);
    }

    static void click(BaseTask task, String id) throws Exception {
        view(task, id).performClick();
        Hosted.settle();
    }

    /** Lays the list out and gives its row at position. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        Hosted.layout(list, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out and clicks its row at position. */
    static void clickItem(androidx.recyclerview.widget.RecyclerView list, int position) throws Exception {
        row(list, position).performClick();
        Hosted.settle();
    }

    /** How many requests to the road-collection server went to path so far. */
    static long asked(String path) {
        return standin.server.LutaoServer.requests().stream().filter(r -> r.equals(path) || r.startsWith(path + "?")).count();
    }

    /** The map units (x, y) of a longitude and latitude, as the component converts them. */
    static com.baidu.platform.comapi.basestruct.Point mc(double lng, double lat) {
        return map.android.baidu.lutao.utils.CoordConverter.convertLlToMc(new com.baidu.platform.comapi.basestruct.Point(lng, lat));
    }

    /** The user moves the map to (lng, lat) at level; the engine reports the end of the move. */
    static void moveMap(double lng, double lat, float level) throws Exception {
        com.baidu.platform.comapi.map.BaiduMapSurfaceView view = com.baidu.mapframework.common.mapview.MapViewFactory.getInstance().getMapView();
        com.baidu.platform.comapi.map.MapStatus status = view.getMapStatus();
        status.centerPtX = mc(lng, lat).getDoubleX();
        status.centerPtY = mc(lng, lat).getDoubleY();
        status.level = level;
        view.animateTo(status, 0);
        Hosted.settle();
    }

    /** A private field's value (what a page or controller keeps but does not show). */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static BasePage top(BaseTask task) {
        return task.getTopPage();
    }
}
