package map.android.baidu.lutao;

import static org.junit.Assert.assertFalse;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosted;

/**
 * The risk check on resuming the home page; its warning's only button quits the page. The simulated device's
 * file system is not this machine's: it holds no su or magisk binary (the root library would otherwise find this
 * machine's su); every other root check runs as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RiskCheckTest.DeviceBinaries.class, instrumentedPackages = "com.scottyab.rootbeer")
public class RiskCheckTest {

    @Implements(com.scottyab.rootbeer.RootBeer.class)
    public static class DeviceBinaries {
        @Implementation
        protected boolean checkForBinary(String name) {
            return false;
        }

        @Implementation
        protected boolean checkSuExists() {
            return false;
        }
    }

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
    public void aCleanDeviceShowsNoWarning() throws Exception {
        task = LutaoHost.open();
        LutaoHost.await(() -> !MProgressDialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RiskWarningDialog);
        assertFalse(task.isFinishing());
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
