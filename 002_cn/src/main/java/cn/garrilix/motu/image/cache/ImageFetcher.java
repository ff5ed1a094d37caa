/*
 * Loads material icons into image views: from the memory cache when it holds them, else from the
 * local file (a downloaded, encrypted icon is decrypted by BitmapUtils); until then, or when there is
 * no local file (nothing downloads here), the view shows the loading image.
 */
package cn.garrilix.motu.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import cn.garrilix.lib.utils.BitmapUtils;

import java.io.File;

public class ImageFetcher {
    private Bitmap mLoadingImage;
    private ImageCache mImageCache = new ImageCache(new ImageCache.ImageCacheParams(null, ""));

    public ImageFetcher(Context context, int imageSize) {
    }

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingImage = bitmap;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        mImageCache = new ImageCache(params);
    }

    public void removeCache(FragmentManager fragmentManager) {
        mImageCache.clear();
    }

    public void clearMemCache() {
        mImageCache.clear();
    }

    /** Shows path's icon in view; isEncrypted tells that the local file was written encrypted. */
    public void loadImage(String path, ImageView view, String cachePath, boolean isEncrypted) {
        Bitmap bitmap = path == null ? null : mImageCache.get(path);
        if (bitmap == null && path != null && new File(path).isFile()) {
            bitmap = isEncrypted ? BitmapUtils.getBitmapFromEncrypt(path) : null;
            if (bitmap == null) {
                bitmap = BitmapUtils.getBitmapFromSdcard(path);
            }
            if (bitmap != null) {
                mImageCache.put(path, bitmap);
            }
        }
        view.setImageBitmap(bitmap != null ? bitmap : mLoadingImage);
    }
}
