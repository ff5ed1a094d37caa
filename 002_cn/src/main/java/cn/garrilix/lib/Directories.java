/*
 * The editor's folders, each ending in a separator and created on first use: the app's own
 * storage (root, temp, material) and the public pictures folder where saved pictures go.
 */
package cn.garrilix.lib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.garrilix.lib.utils.FilterApplicationController;

public class Directories {

    public static String getRootPath() {
        Context context = FilterApplicationController.getApplication();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return folder(new File(root, "motu"));
    }

    public static String getTempPath() {
        return folder(new File(getRootPath(), "temp"));
    }

    public static String getMaterialFolderPath() {
        return folder(new File(getRootPath(), "material"));
    }

    /** Where edited pictures are saved: a folder of the public pictures directory. */
    public static String getCustomRootPath() {
        return folder(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "motu"));
    }

    /** A file name (no extension) from the current time, such as IMG_20240131_235959. */
    public static String getCameraImageFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    private static String folder(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
