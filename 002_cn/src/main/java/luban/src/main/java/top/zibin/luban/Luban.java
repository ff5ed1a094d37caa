/*
 * Picture compression before an upload: each loaded picture is decoded within the maximum size,
 * scaled to fit it and written as a JPEG into the cache folder; base64 encodes a bitmap.
 */
package luban.src.main.java.top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.imagepicker.ImageFile;

public class Luban {

    private static final int QUALITY = 80;

    private final Context mContext;
    private final List<Uri> mUris = new ArrayList<>();
    private int mMaxWidth;
    private int mMaxHeight;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(Uri uri) {
        mUris.add(uri);
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        return this;
    }

    /** The compressed files, one for each picture loaded, in order. */
    public List<File> get() throws IOException {
        File folder = new File(mContext.getCacheDir(), "luban");
        folder.mkdirs();
        List<File> files = new ArrayList<>();
        for (Uri uri : mUris) {
            Bitmap bitmap;
            try {
                bitmap = ImageFile.openImage(mContext, uri, mMaxWidth, mMaxHeight);
            } catch (Exception e) {
                throw new IOException("can't read " + uri, e);
            }
            if (bitmap == null) {
                throw new IOException("can't read " + uri);
            }
            File file = File.createTempFile("luban_", ".jpg", folder);
            ImageFileUtils.saveBitmapToJpeg(bitmap, QUALITY, file.getAbsolutePath());
            files.add(file);
        }
        return files;
    }

    public static String base64(Bitmap bitmap) {
        return BitmapUtils.imgToBase64(bitmap, QUALITY);
    }
}
