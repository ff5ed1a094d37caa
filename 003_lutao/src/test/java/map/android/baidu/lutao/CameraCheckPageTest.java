package map.android.baidu.lutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapframework.app.fpstack.BaseTask;

import map.android.baidu.lutao.camera.view.CameraPreview;
import map.android.baidu.lutao.dialog.CollectDialog;
import map.android.baidu.lutao.page.CameraCheckPage;
import map.android.baidu.lutao.page.LuTaoMainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosted;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraCheckPageTest {

    /** The home page, then the camera check, which asks for the camera. */
    static BaseTask openCameraCheck() throws Exception {
        BaseTask task = SearchPageTest.openSearch();
        task.onBackPressed();
        LutaoHost.click(task, "ll_camera_check");
        assertTrue(LutaoHost.top(task) instanceof CameraCheckPage);
        assertEquals(Manifest.permission.CAMERA, shadowOf(task).getLastRequestedPermission().requestedPermissions[0]);
        return task;
    }

    static void answerCamera(BaseTask task, boolean granted) throws Exception {
        task.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        Hosted.settle();
    }

    @Test
    public void grantedShowsTheCollectDialogAndOpensTheCamera() throws Exception {
        BaseTask task = openCameraCheck();
        answerCamera(task, true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CollectDialog);
        // its picture, from the config's URL
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.iv_img);
        Hosted.layout(image, 800, 800);
        LutaoHost.await(() -> image.getDrawable() != null);
        // Robolectric's camera opens and the starter counts as started
        LutaoHost.await(() -> CollectDriveTest.camera() != null && started());
    }

    /** The viewfinder of the camera check (and of the drive), drawn as the screen shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theViewfinderDrawsItsGuideLines() {
        CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication());
        // no camera picture under the guides
        preview.getTextureView().setVisibility(View.GONE);
        Hosted.layout(preview, 1000, 450);
        Bitmap frame = Bitmap.createBitmap(1000, 450, Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(frame));
        // the horizontal guide, left of the dashed 16:9 one, and the vertical guide
        assertTrue(Color.alpha(frame.getPixel(50, 225)) > 0);
        assertTrue(Color.alpha(frame.getPixel(500, 100)) > 0);
        assertEquals(0, Color.alpha(frame.getPixel(20, 20)));
    }

    private static boolean started() {
        return (Boolean) LutaoHost.field(map.android.baidu.lutao.camera.control.CameraStarter.getInstance(), "started");
    }

    @Test
    public void deniedGoesBackWithAToast() throws Exception {
        BaseTask task = openCameraCheck();
        answerCamera(task, false);
        assertTrue(LutaoHost.top(task) instanceof LuTaoMainPage);
        assertEquals("没有相机权限，请打开后重试", ShadowToast.getTextOfLatestToast());
    }
}
