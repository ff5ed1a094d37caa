package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseTask;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import map.android.baidu.lutao.bean.link.LinkCacheManager;
import map.android.baidu.lutao.camera.CameraController;
import map.android.baidu.lutao.camera.view.CameraPreview;
import map.android.baidu.lutao.config.UrlConfig;
import map.android.baidu.lutao.page.CollectMainPage;
import map.android.baidu.lutao.utils.FileUtils2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Hosted;
import standin.server.LutaoServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegEncoderShadow.class)
public class CollectDriveTest {
    /** The home page with the links around link 900001 cached, then the camera check granted and the drive opened. */
    static BaseTask openDrive() throws Exception {
        BaseTask task = LutaoHost.openLoaded();
        LutaoHost.moveMap(116.415, 39.915, 18);
        LutaoHost.await(() -> LinkCacheManager.getInstance().linksById.size() == 2);
        LutaoHost.click(task, "ll_camera_check");
        CameraCheckPageTest.answerCamera(task, true);
        LutaoHost.click(task, "btn_change_list");
        assertTrue(LutaoHost.top(task) instanceof CollectMainPage);
        // the screen hands the preview its surface; the camera then previews into it
        CameraPreview preview = (CameraPreview) LutaoHost.view(task, "camera_preview");
        LutaoHost.await(() -> camera() != null);
        preview.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        LutaoHost.await(() -> camera() != null && shadowOf(camera()).isPreviewing());
        return task;
    }

    static Camera camera() {
        return (Camera) LutaoHost.field(CameraController.getInstance(), "camera");
    }

    /** A fix from the device at (lng, lat), in map units; the listeners, which take degrees, get (lng, lat) back. */
    static void fix(double lng, double lat) throws Exception {
        SearchPageTest.locate(lng, lat);
        Hosted.settle();
        Thread.sleep(40);
        Hosted.settle();
    }

    /** A fix, and a preview frame from the camera. */
    static void drive(double lng, double lat) throws Exception {
        fix(lng, lat);
        List<byte[]> buffers = shadowOf(camera()).getAddedCallbackBuffers();
        shadowOf(camera()).invokePreviewCallback(buffers.get(buffers.size() - 1));
        Hosted.settle();
    }

    static File trackDir() {
        File[] tracks = new File(UrlConfig.cacheDir, "collections.10001").listFiles();
        assertEquals(1, tracks.length);
        return tracks[0];
    }

    @Test
    public void aDriveAlongALinkRecordsItsTrackAndPhotosAndBindsItsTask() throws Exception {
        BaseTask task = openDrive();
        TextView info = (TextView) LutaoHost.view(task, "tv_collect_info");
        assertEquals("已核实0.000km 预计奖励0.00元", info.getText().toString());
        // along link 900001 (116.4100 to 116.4136 at 39.9170) in steps of about 8.5 m
        for (int i = 0; i <= 36; i++) {
            drive(116.4100 + i * 0.0001, 39.9170);
            if (i == 10) {
                // 2.6 m on: recorded, but too close to the last photo for another
                drive(116.41103, 39.9170);
            }
        }
        LutaoHost.await(() -> info.getText().toString().contains("0.250km"));
        assertEquals("已核实0.250km 预计奖励1.50元", info.getText().toString());
        LutaoHost.await(() -> LutaoServer.boundTasks().contains(501));
        File taskDir = new File(trackDir(), "501");
        LutaoHost.await(() -> new File(taskDir, "taskJson.txt").exists());
        JSONObject taskJson = new JSONObject(FileUtils2.readText(new File(taskDir, "taskJson.txt")));
        assertEquals(900001L, taskJson.getLong("linkid"));
        assertEquals(250, taskJson.getInt("mileage"));
        assertEquals("1.50", taskJson.getString("price"));
        File track = new File(trackDir(), "track.dat");
        assertTrue(track.length() > 60 && track.length() % 60 == 0);
        // a photo for each recorded fix but the one 2.6 m on (the recorder may drop one that comes while it
        // writes the last); those written before the link ended moved with it
        long records = (track.length() - 60) / 60;
        assertTrue(records > 30);
        int moved = taskDir.list((dir, name) -> name.endsWith(".jpg")).length;
        int left = trackDir().list((dir, name) -> name.endsWith(".jpg")).length;
        assertTrue(moved + left <= records - 1 && moved + left >= records - 2);
        assertTrue(moved >= records - 4);

        // a completion the server refuses is kept, and handed over again later
        ((CollectMainPage) LutaoHost.top(task)).completeTask(999);
        File kept = new File(UrlConfig.cacheDir, "task_ids.txt");
        LutaoHost.await(kept::exists);
        assertEquals(Collections.singletonList(999), FileUtils2.getIds());
    }

    /** A move of the map by the user: the engine's touch event, then the map at (lng, lat). */
    static void drag(double lng, double lat) throws Exception {
        com.baidu.platform.comapi.util.BMEventBus.getInstance().post(new com.baidu.platform.comapi.map.event.MapOnTouchMoveEvent());
        LutaoHost.moveMap(lng, lat, 18);
    }

    @Test
    public void reportingPicksTheLinkUnderThePointerAndRecordsItWithTheChosenType() throws Exception {
        BaseTask task = openDrive();
        LutaoHost.click(task, "tv_report");
        // the map centre lies about 250 m from the nearest link, past the config's 50 m
        assertEquals("可报错范围内无任务，请先转移至任务附近。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, LutaoHost.view(task, "tv_submit").getVisibility());
        drag(116.4120, 39.9172);
        assertEquals(android.view.View.VISIBLE, LutaoHost.view(task, "tv_submit").getVisibility());
        LutaoHost.click(task, "tv_submit");
        assertEquals("请选择报错类型", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        androidx.recyclerview.widget.RecyclerView types = (androidx.recyclerview.widget.RecyclerView) LutaoHost.view(task, "rv_report_type");
        assertEquals(3, types.getAdapter().getItemCount());
        LutaoHost.clickItem(types, 1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(LutaoHost.view(task, "tv_submit").isEnabled());
        LutaoHost.click(task, "tv_submit");
        File taskJson = new File(new File(trackDir(), "501"), "taskJson.txt");
        LutaoHost.await(taskJson::exists);
        assertEquals("2", new JSONObject(FileUtils2.readText(taskJson)).getString("report_type"));
        LutaoHost.await(() -> LutaoServer.boundTasks().contains(501));
    }

    @Test
    public void routeGuidanceSpeaksTheStepsAndReplansOffTheRoute() throws Exception {
        BaseTask task = SearchPageTest.openSearch();
        ((android.widget.EditText) LutaoHost.view(task, "et_search")).setText("天安门");
        LutaoHost.click(task, "tv_search");
        LutaoHost.await(() -> !com.baidu.mapframework.common.mapview.MapViewFactory.getInstance().getMapView().getBmlayers().isEmpty());
        com.baidu.platform.comapi.bmsdk.BmLayer layer = com.baidu.mapframework.common.mapview.MapViewFactory.getInstance().getMapView().getBmlayers().get(0);
        layer.getOnClickListener().onClick(layer.getDrawItems().get(0));
        SearchPageTest.locate(116.40, 39.91);
        LutaoHost.click(task, "tv_go_there");
        LutaoHost.click(task, "ll_mode_walk");
        LutaoHost.await(() -> LutaoHost.view(task, "btn_collect").isEnabled());
        LutaoHost.click(task, "btn_collect");
        CameraCheckPageTest.answerCamera(task, true);
        LutaoHost.click(task, "btn_change_list");
        TextView tip = (TextView) LutaoHost.view(task, "tv_route_tip");
        assertEquals("从起点向西行驶205米", tip.getText().toString());
        assertTrue(com.baidu.mapframework.tts.MapTTSPlayer.getInstance().getSpokenTexts().contains("从起点向西行驶205米"));
        // on the second half of the first step: the next fix shows what is left of it
        fix(116.3982, 39.9100);
        fix(116.3980, 39.9100);
        LutaoHost.await(() -> !tip.getText().toString().equals("从起点向西行驶205米"));
        assertTrue(tip.getText().toString().matches("从起点向西行驶1\\d\\d米"));
        // fixes far off the route: from the fourth on, it is planned again from there
        for (int i = 0; i < 5; i++) {
            fix(116.4200, 39.9300);
        }
        LutaoHost.await(() -> LutaoHost.asked("route") == 2);
        assertTrue(com.baidu.mapframework.tts.MapTTSPlayer.getInstance().getSpokenTexts().contains("你已偏航，已为你重新规划路线"));
        assertTrue(standin.server.LutaoServer.requests().stream().filter(r -> r.startsWith("route?"))
                .reduce((first, second) -> second).get().contains("origin=39.93"));
    }
}
