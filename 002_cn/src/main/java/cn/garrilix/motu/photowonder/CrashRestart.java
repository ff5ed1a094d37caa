/*
 * Records why the app is restarting under the CRASH key of the private SETTING preferences, so a
 * later launch can read it back with getRestartReason, which returns 0 when nothing was stored.
 * setContext must run before restartAfterSaveGroundImage, because that method uses the stored
 * application context. That method also saves the ground image to the temp directory as
 * "crash_save".
 */
package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import cn.garrilix.lib.Directories;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.exception.OtherException;
import cn.garrilix.motu.exception.SDCardFullException;

import java.io.IOException;

public class CrashRestart {
	
	public static final String SETTING = "SETTING";
	public static final String CRASH = "CRASH";
	public static final int CRASH_PHOTO_WONDER = 1;
	public static final int CRASH_SHARE_NOTHING = 2;
	public static final int CRASH_SHARE_RELOAD = 3;
	public static final int CRASH_SEND_SHARE = 4;
	public static final int CRASH_SEND_SHARE_RELOAD = 5;
	
	private static Context mContext = null;
	
	public static void restartAfterSaveGroundImage(ScreenControl screenControl) {
		try {
			SharedPreferences settings = mContext.getSharedPreferences(SETTING, Activity.MODE_PRIVATE);
			// commit() writes synchronously, so the flag is on disk before the image save starts
			// or the process is killed.
			settings.edit().putInt(CRASH, CRASH_PHOTO_WONDER).commit();
			ImageFileUtils.saveImage(mContext, screenControl.getGroundImageBitmap(), Directories.getTempPath(), "crash_save", 1, 100);
		} catch (IOException e) {
		    e.printStackTrace();
		    // Only IO, null-pointer and out-of-memory failures kill the process; OtherException
		    // and SDCardFullException are logged and the app keeps running.
		    Process.killProcess(Process.myPid());
		} catch (NullPointerException e) {
			e.printStackTrace();
			Process.killProcess(Process.myPid());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Process.killProcess(Process.myPid());
		} catch (OtherException e) {				
			e.printStackTrace();
		} catch (SDCardFullException e) {
			e.printStackTrace();
		}
		
	}

	public static void restartFromShare(Context context,int reason){
		SharedPreferences settings = context.getSharedPreferences(SETTING, Activity.MODE_PRIVATE);
		settings.edit().putInt(CRASH, reason).commit();
		// The reason is committed before the kill, so it survives into the next launch.
		Process.killProcess(Process.myPid());
	}
	
	public static int getRestartReason(Context context) {
		
		SharedPreferences settings = context.getSharedPreferences(SETTING, Activity.MODE_PRIVATE);
		int state = settings.getInt(CRASH, 0);
		return state;
	}
	
	public static void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

}
