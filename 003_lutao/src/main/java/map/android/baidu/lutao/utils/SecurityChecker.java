/*
 * Reports one device-risk code from three checks run in fixed priority: the developer-options
 * setting, then installed packages from a fixed list, then the isRooted() result of the rootbeer
 * library's RootBeer. The first match decides the code, so a device with developer options on
 * returns 1 even if the other checks would also match.
 */
package map.android.baidu.lutao.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecurityChecker {

  private static List<String> getFakeLocationApps() {
    // The package names come from splitting one comma-separated string. Empty entries are skipped
    // later in hasFakeLocationApp.
    return new ArrayList<String>(Arrays.asList("com.lerist.fakelocation".split(",")));
  }

  // 1: developer options enabled, 2: fake location app installed, 3: rooted, 0: none of these
  public static int getSecurityLevel(Context context) {
    if (isDevelopmentSettingsEnabled(context)) {
      return 1;
    }
    if (hasFakeLocationApp(context)) {
      return 2;
    }
    RootBeer rootBeer = new RootBeer(context);
    if (rootBeer.isRooted()) {
      return 3;
    }
    return 0;
  }
  
  private static boolean hasFakeLocationApp(Context context) {
    List<String> packages = getFakeLocationApps();
    for(String packagez : packages) {
      if (!TextUtils.isEmpty(packagez)) {
        if (isPackageInstalled(context, packagez)) {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean isPackageInstalled(Context context, String packagez) {
    try {
      PackageManager pm = context.getPackageManager();
      // getApplicationInfo throws NameNotFoundException for a package that is absent, and that
      // becomes false.
      pm.getApplicationInfo(packagez, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
  
  private static boolean isDevelopmentSettingsEnabled(Context context) {
    // A missing setting reads as the default 0, which counts as disabled.
    return Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0) == 1;
  }
}
