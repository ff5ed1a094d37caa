/*
 * Opens a picture for editing: decodes it scaled to fit the size asked for (off the UI thread
 * in openImageBackground, which then sends FILE_OPEN with arg1 = result code and obj = bitmap).
 */
package cn.garrilix.motu.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.motu.photowonder.PhotoWonder;

public class ImageFile {

    public static final int RESULT_OK = 0;
    public static final int RESULT_UNREADABLE = -1;
    public static final int RESULT_OUT_OF_MEMORY = -2;

    public ImageFile() {
    }

    public void openImageBackground(final Context context, final Uri uri, final int width,
            final int height, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = RESULT_OK;
                Bitmap bitmap = null;
                try {
                    bitmap = openImage(context, uri, width, height);
                    if (bitmap == null) {
                        code = RESULT_UNREADABLE;
                    }
                } catch (OutOfMemoryError e) {
                    code = RESULT_OUT_OF_MEMORY;
                } catch (Exception e) {
                    code = RESULT_UNREADABLE;
                }
                Message msg = handler.obtainMessage(PhotoWonder.FILE_OPEN, code, 0, bitmap);
                handler.sendMessage(msg);
            }
        }, "open-image").start();
    }

    /**
     * The picture at uri, mutable, scaled down (aspect kept) to fit width x height; a size of 0
     * or less sets no bound. Null when it can't be read.
     */
    public static Bitmap openImage(Context context, Uri uri, int width, int height) throws Exception {
        int maxWidth = width > 0 ? width : Integer.MAX_VALUE;
        int maxHeight = height > 0 ? height : Integer.MAX_VALUE;
        Bitmap bitmap = BitmapUtils.getBitmapSample(context, uri, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(),
                maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, scale);
        }
        return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
