package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseTask;

import java.io.File;
import java.io.FileOutputStream;

import map.android.baidu.lutao.page.HotPage;
import map.android.baidu.lutao.page.UploadFeedbackPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Hosted;
import standin.server.LutaoServer;
import standin.server.ObjectStorageServer;

@RunWith(RobolectricTestRunner.class)
public class HotAndFeedbackTest {

    static BaseTask openHot() throws Exception {
        BaseTask task = LutaoHost.open();
        LutaoHost.click(task, "ll_hot");
        assertTrue(LutaoHost.top(task) instanceof HotPage);
        LutaoHost.await(() -> LutaoHost.asked("feedback/result") > 0);
        return task;
    }

    /** Two pictures, as the system's picker hands them back. */
    private static Intent picked() throws Exception {
        ClipData clip = null;
        for (int i = 0; i < 2; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(LutaoServer.class.getResourceAsStream("/standin/server/prize.png").readAllBytes());
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(picture));
            if (clip == null) {
                clip = new ClipData("pictures", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    @Test
    public void theStatusPicksTheButtonAndFeedbackWithPhotosIsSubmitted() throws Exception {
        BaseTask task = openHot();
        assertEquals(View.VISIBLE, LutaoHost.view(task, "tv_participate").getVisibility());
        assertEquals(View.GONE, LutaoHost.view(task, "tv_status").getVisibility());
        assertTrue(((TextView) LutaoHost.view(task, "tv_rule")).getText().toString().startsWith("活动规则"));
        LutaoHost.click(task, "tv_participate");
        assertTrue(LutaoHost.top(task) instanceof UploadFeedbackPage);

        LutaoHost.click(task, "bt_upload");
        assertEquals("请上传至少一张照片", ShadowToast.getTextOfLatestToast());
        LinearLayout photos = (LinearLayout) LutaoHost.view(task, "ll_photo");
        photos.getChildAt(0).performClick();
        task.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(task).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(task).receiveResult(pick, Activity.RESULT_OK, picked());
        LutaoHost.await(() -> photos.getChildCount() == 3);

        LutaoHost.click(task, "bt_upload");
        assertEquals("请输入QQ号", ShadowToast.getTextOfLatestToast());
        ((EditText) LutaoHost.view(task, "et_qq")).setText("12345");
        LutaoHost.click(task, "bt_upload");
        LutaoHost.await(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject feedback = LutaoServer.feedback().get(0);
        assertEquals("12345", feedback.getString("content"));
        String[] urls = feedback.getString("pics").split(",");
        assertEquals(2, urls.length);
        assertTrue(ObjectStorageServer.get("lutao-pic", urls[0]) != null);
        // back on the activity page: the user has taken part
        assertTrue(LutaoHost.top(task) instanceof HotPage);
        LutaoHost.await(() -> LutaoHost.view(task, "tv_status").getVisibility() == View.VISIBLE);
        assertEquals("暂不符合参与条件\n您已参与过其他活动", ((TextView) LutaoHost.view(task, "tv_status")).getText().toString());
        assertEquals(View.INVISIBLE, LutaoHost.view(task, "tv_participate").getVisibility());
    }

    @Test
    public void aUserWhoIsNotRealNamedSeesWhy() throws Exception {
        System.setProperty("host.uid", "10002");
        try {
            BaseTask task = openHot();
            LutaoHost.await(() -> LutaoHost.view(task, "tv_status").getVisibility() == View.VISIBLE);
            assertEquals("暂不符合参与条件\n请先完成实名认证", ((TextView) LutaoHost.view(task, "tv_status")).getText().toString());
        } finally {
            System.clearProperty("host.uid");
        }
    }
}
