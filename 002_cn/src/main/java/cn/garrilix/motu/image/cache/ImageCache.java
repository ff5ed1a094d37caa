/*
 * The memory cache of material icons: a LruCache sized as a share of the memory the app may use.
 */
package cn.garrilix.motu.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(ImageCacheParams params) {
        int kilobytes = Math.max(1, Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024));
        mMemoryCache = new LruCache<String, Bitmap>(kilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public Bitmap get(String key) {
        return mMemoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public void clear() {
        mMemoryCache.evictAll();
    }

    public static class ImageCacheParams {
        public final String diskCacheDir;
        public float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String diskCacheDir) {
            this.diskCacheDir = diskCacheDir;
        }

        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = percent;
        }
    }
}
