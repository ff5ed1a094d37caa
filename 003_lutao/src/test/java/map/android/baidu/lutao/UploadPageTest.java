package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapframework.app.fpstack.BaseTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import map.android.baidu.lutao.config.UrlConfig;
import map.android.baidu.lutao.page.UploadPage;
import map.android.baidu.lutao.utils.FileUtils2;
import map.android.baidu.lutao.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Hosted;
import standin.server.LutaoServer;
import standin.server.ObjectStorageServer;

@RunWith(RobolectricTestRunner.class)
public class UploadPageTest {
    private static final long END_TIME = 1765800000000L;

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** A collected track T<n> with its one task 500 + n: track.dat, a photo and taskJson.txt. */
    private static void collected(int n) throws Exception {
        File track = new File(UrlConfig.cacheDir, "collections.10001/T" + n);
        write(new File(track, "track.dat"), new byte[120]);
        File task = new File(track, String.valueOf(500 + n));
        write(new File(task, "1000.jpg"), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
        JSONObject json = new JSONObject().put("cityname", "北京市").put("taskid", 500 + n).put("price", "1.50")
                .put("endTime", END_TIME).put("mileage", 250).put("file_size", 106);
        write(new File(task, "taskJson.txt"), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void collectedTasksAreListedByPagesUploadedToObjectStorageAndRemoved() throws Exception {
        BaseTask task = LutaoHost.openLoaded();
        LutaoHost.click(task, "tv_city_choose");
        LutaoHost.clickItem((RecyclerView) LutaoHost.view(task, "rv_search"), 0);
        for (int n = 1; n <= 16; n++) {
            collected(n);
        }
        // a completion that could not be reported during the drive
        FileUtils2.writeText("503");
        LutaoHost.click(task, "ll_camera_container");
        assertTrue(LutaoHost.top(task) instanceof UploadPage);
        PullLoadMoreRecyclerView rows = (PullLoadMoreRecyclerView) LutaoHost.view(task, "recyclerView");
        RecyclerView list = rows.getRecyclerView();
        LutaoHost.await(() -> list.getAdapter().getItemCount() == 16);
        LutaoHost.await(() -> LutaoServer.boundTasks().contains(503));
        Hosted.layout(list, 1080, 600);
        list.scrollBy(0, 100000);
        LutaoHost.await(() -> list.getAdapter().getItemCount() == 17);

        LutaoHost.click(task, "tv_upload");
        LutaoHost.await(() -> "数据已上传完成".equals(ShadowToast.getTextOfLatestToast()));
        LutaoHost.await(() -> LutaoHost.view(task, "tv_no_data").getVisibility() == View.VISIBLE);
        assertEquals(0, new File(UrlConfig.cacheDir, "collections.10001").list().length);
        String day = new SimpleDateFormat("yyMMdd").format(new Date(END_TIME));
        Set<String> stored = ObjectStorageServer.names();
        for (int n = 1; n <= 16; n++) {
            String base = "北京市/" + day + "/T" + n;
            assertTrue(stored.contains("lutao-geo/geo/" + base + "/track.dat"));
            assertTrue(stored.contains("lutao-pic/pic/" + base + "/pic/1000.jpg"));
            assertTrue(stored.contains("lutao-geo/geo/" + base + "/" + (500 + n) + "/taskJson.txt"));
            assertTrue(stored.contains("lutao-geo/geo/" + base + "/picids.txt"));
        }
        String picIds = new String(ObjectStorageServer.get("lutao-geo", "geo/北京市/" + day + "/T1/picids.txt"), StandardCharsets.UTF_8);
        assertEquals("pic/北京市/" + day + "/T1/pic/1000.jpg\r\n", picIds);
        JSONObject uploadedJson = new JSONObject(new String(ObjectStorageServer.get("lutao-geo", "geo/北京市/" + day + "/T1/501/taskJson.txt"), StandardCharsets.UTF_8));
        assertEquals(1001, uploadedJson.getInt("version"));
        String doneList = new String(ObjectStorageServer.get("lutao-geo", "geo/track_done_北京市_T1.txt"), StandardCharsets.UTF_8);
        assertEquals("lutao-geo/geo/北京市/" + day + "/T1\r\n501\r\n", doneList);
    }

    @Test
    public void beforeAnythingIsCollectedTheUploadPageSaysThereIsNoData() throws Exception {
        BaseTask task = LutaoHost.openLoaded();
        LutaoHost.click(task, "ll_camera_container");
        assertTrue(LutaoHost.top(task) instanceof UploadPage);
        LutaoHost.await(() -> LutaoHost.view(task, "tv_no_data").getVisibility() == View.VISIBLE);
        assertFalse(LutaoHost.view(task, "tv_upload").isEnabled());
    }

    @Test
    public void theLogIsUploadedAfterUserInfoAndThenDeleted() throws Exception {
        LutaoHost.start();
        FileUtils2.writeLog("1 : a line of the log");
        Hosted.dispatch(LutaoHost.ID, "", null);
        LutaoHost.await(() -> FileUtils2.getLogFile() == null);
        String day = new SimpleDateFormat("yyMMdd").format(new Date());
        assertTrue(ObjectStorageServer.names().stream().anyMatch(name -> name.startsWith("lutao-geo/geo/10001/" + day + "/") && name.endsWith("_log.txt")));
    }
}
