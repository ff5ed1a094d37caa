/*
 * Static helpers around installed packages, the telephony service, a launcher's shortcut table and
 * the preferences file named by XIANGCE_APP_AD. Package lookups give 0 or false for an unknown
 * package. The telephony getters return the caller's default whenever the value is empty or
 * reading it throws, so callers choose their own fallback, as LogParams does with "".
 */
package cn.garrilix.motu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.R;

import com.baidu.motucommon.utils.LogUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class PhoneBasicUtils {
	
    public static final String LAST_UPDATE_TIME = "last_update_time";
    public static final String LAST_ACCESS_TIME = "last_access_time";
    public static final String XIANGCE_APP_AD = "xiangce_app_ad";
    
    public static final int NET_DISABLED = -1;
    public static final int NET_WIFI     = 1;
    public static final int NET_MOBILE   = 2;
    
    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String pkg) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean checkApkExist(Context context, String packageName) {
        if ( context == null ) {
            return false;
        }

        boolean isInstalled = false;
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so the
            // APK at sourceDir must still exist for the package to count as installed.
            ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            String apkPath = packageInfo.sourceDir;
            if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
                isInstalled = true;
            }
            return isInstalled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Stored as a long under LAST_ACCESS_TIME; 0 until writeAccessTime has run.
     */
    public static long getLastAccessTime(Context context){
        long lastAccessTime = context.getSharedPreferences(XIANGCE_APP_AD, 0).getLong(LAST_ACCESS_TIME, 0);
        LogUtils.d("PhoneBasicUtil", String.valueOf(lastAccessTime));
        return lastAccessTime;
    }
    
    public static void writeAccessTime(Context context, long nowTime){
        // commit() writes synchronously, so a read right after sees the new time.
        context.getSharedPreferences(XIANGCE_APP_AD, 0).edit().putLong(LAST_ACCESS_TIME, nowTime).commit();
    }
    
    public static boolean hasShortCut(Context c) {
        String url = "";
        // Launchers before API level 8 use the older settings authority; both are queried through
        // their favorites table.
        if (android.os.Build.VERSION.SDK_INT < 8) {
            url = "com.android.launcher.settings";
        } else {
            url = "com.android.launcher2.settings";
        }
        String title = c.getResources().getString(R.string.app_name).trim();
        
        String[] projection = { "title", "iconResource" };
        
        boolean isInstallShortcut = false;
        ContentResolver cr = c.getContentResolver();
        // Matches favorites whose title equals the trimmed app name; a null cursor yields false.
        Cursor cur = cr.query(Uri.parse("content://" + url + "/favorites?notify=true"), projection, "title=?", new String[] { title }, null);
        
        if (cur != null) {
            isInstallShortcut = (cur.getCount() > 0) ? true : false;
            cur.close();
        }
        return isInstallShortcut;
    }

	public static String getDeviceId(final Context context, final String defaultImei) {
		String imei = defaultImei;
		try {
			TelephonyManager phoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing permission, is logged and the default kept; an
			// empty id keeps it too.
			final String tempImei = phoneManager.getDeviceId();
			if (!TextUtils.isEmpty(tempImei)) {
				imei = tempImei;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}
	public static String getImsi(final Context context, final String defaultImsi) {
		String imsi = defaultImsi;
		try {
			TelephonyManager phoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Same fallback rule as getDeviceId, applied to the subscriber id.
			final String tempImsi = phoneManager.getSubscriberId();
			if (!TextUtils.isEmpty(tempImsi)) {
				imsi = tempImsi;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/** NET_WIFI, NET_MOBILE, or NET_DISABLED when no network is connected. */
	public static int getAccessableNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_DISABLED;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	/** The first IPv4 address of this device that is not a loopback one, or null. */
	public static String GetHostIp() throws SocketException {
		for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(face.getInetAddresses())) {
				if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
					return address.getHostAddress();
				}
			}
		}
		return null;
	}
}
