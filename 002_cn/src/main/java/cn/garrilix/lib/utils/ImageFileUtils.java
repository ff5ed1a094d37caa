/*
 * Writing pictures to files (PNG for type 1, JPEG for type 0), naming the media store about them,
 * and turning paths and Uris into one another.
 */
package cn.garrilix.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.garrilix.motu.exception.OtherException;
import cn.garrilix.motu.exception.SDCardFullException;
import cn.garrilix.motu.utils.SettingUtil;

public class ImageFileUtils {

    public static final int TYPE_JPG = 0;
    public static final int TYPE_PNG = 1;

    /**
     * Saves bitmap as dir + name + ".png" (type 1) or ".jpg" and returns its Uri.
     */
    public static Uri saveImage(Context context, Bitmap bitmap, String dir, String name, int type,
            int quality) throws IOException, OtherException, SDCardFullException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new OtherException("no picture to save");
        }
        File folder = new File(dir);
        folder.mkdirs();
        if (folder.getUsableSpace() < (long) bitmap.getByteCount() / 2) {
            throw new SDCardFullException(dir);
        }
        File file = new File(folder, name + (type == TYPE_PNG ? ".png" : ".jpg"));
        write(bitmap, type == TYPE_PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                quality, file.getAbsolutePath());
        return Uri.fromFile(file);
    }

    /** saveImage in the type chosen in the settings. */
    public static Uri saveImageByDefaultType(Context context, Bitmap bitmap, String dir, String name,
            int quality) throws IOException, OtherException, SDCardFullException {
        return saveImage(context, bitmap, dir, name, SettingUtil.getSaveType(), quality);
    }

    public static void saveBitmapToJpeg(Bitmap bitmap, int quality, String path) throws IOException {
        write(bitmap, Bitmap.CompressFormat.JPEG, quality, path);
    }

    /** The file path behind a file: or content: Uri (null when the media store has none). */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    public static Uri getUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /** Asks the media scanner to add the file, so galleries show it. */
    public static void fileScan(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path)
            throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("can't encode " + path);
            }
        }
    }
}
