package map.android.baidu.school;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.platform.comapi.map.MapViewListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import map.android.baidu.school.map.SchoolDynamicOverlay;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Hosted;
import standin.server.StandInServer;

/** The campus map's home page as the tests drive it: opened from the component's start, then tapped and dragged. */
final class CampusPage {
    final BaseTask task;
    final View root;

    private CampusPage(BaseTask task) {
        this.task = task;
        this.root = task.getWindow().getDecorView();
    }

    /** The host starts and opens the campus map of the school uid. */
    static CampusPage open(String uid) throws Exception {
        BaseTask task = Hosted.start();
        Hosted.dispatch("map.android.baidu.school", "mainpage", "{\"uid\":\"" + uid + "\"}");
        return new CampusPage(task);
    }

    View find(String id) {
        return Hosted.find(root, id);
    }

    List<String> texts(String id) {
        return Hosted.texts(find(id));
    }

    static void click(View view) throws Exception {
        assertTrue(view.performClick());
        Hosted.settle();
    }

    void click(String id) throws Exception {
        click(find(id));
    }

    /** Clicks the tab at index of the tab row with the id. */
    void clickTab(String rowId, int index) throws Exception {
        click(((ViewGroup) ((ViewGroup) find(rowId)).getChildAt(0)).getChildAt(index));
    }

    /** Lets animations and delayed work of the next seconds run. */
    static void wait(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Hosted.settle();
    }

    /** A finger down on view at y, moved to toY and lifted. */
    static void drag(View view, int y, int toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 100, y + (toY - y) * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The data requests the campus server got (images aside), oldest first. */
    static List<String> asked() {
        List<String> asked = new ArrayList<>(StandInServer.requests());
        asked.removeIf(request -> request.startsWith("/schoolmap/icon/"));
        return asked;
    }

    /** The map's listener, which the engine calls when the map is tapped. */
    static MapViewListener map() {
        return MapViewFactory.getInstance().getMapView().getController().getMapViewListener();
    }

    /** The school markers the page drew on the map, as the engine reads them. */
    static List<JSONObject> markers() throws Exception {
        SchoolDynamicOverlay overlay = (SchoolDynamicOverlay) MapViewFactory.getInstance().getMapView().getOverlay(SchoolDynamicOverlay.class);
        JSONArray items = new JSONObject(overlay.getData()).getJSONArray("usermap_data");
        List<JSONObject> markers = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            markers.add(items.getJSONObject(i));
        }
        return markers;
    }

    static String markerNames() throws Exception {
        StringBuilder names = new StringBuilder();
        for (JSONObject marker : markers()) {
            names.append(names.length() == 0 ? "" : ",").append(marker.getString("name"));
        }
        return names.toString();
    }

    /** The last request the page sent to the host's own component. */
    static ComRequest lastHostRequest() {
        List<ComRequest> requests = ComponentManager.getComponentManager().getHostRequests();
        return requests.get(requests.size() - 1);
    }
}
