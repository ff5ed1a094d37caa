package map.android.baidu.lutao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.widget.MProgressDialog;

import map.android.baidu.lutao.dialog.RiskWarningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosted;

/** The risk check on resuming the home page; its warning's only button quits the page. */
@RunWith(RobolectricTestRunner.class)
public class RiskCheckTest {

    private static BaseTask task;

    private static String warningOnOpen() throws Exception {
        task = LutaoHost.open();
        LutaoHost.await(() -> !MProgressDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RiskWarningDialog && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void developerOptionsShowTheWarningWhoseButtonQuits() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "development_settings_enabled", 1);
        assertTrue(warningOnOpen().contains("开发者选项"));
        ShadowDialog.getLatestDialog().findViewById(2131099843).performClick();
        Hosted.settle();
        assertTrue(task.isFinishing());
    }

    @Test
    public void fakeLocationAppAndRootShowTheirWarnings() throws Exception {
        install("com.lerist.fakelocation");
        assertTrue(warningOnOpen().contains("虚拟定位"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.lerist.fakelocation");
        install("com.topjohnwu.magisk");
        assertTrue(warningOnOpen().contains("root"));
    }
}
