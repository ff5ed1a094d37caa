/*
 * Base page for the photo screens. It sets up the material decryption key on creation and hands
 * out image fetchers for loading thumbnails. One static fetcher, created on its first request, is
 * shared by every page. Each page also owns a secondary fetcher, created lazily with its own
 * placeholder and an image cache attached to the hosting activity. onDestroy empties the caches of
 * both fetchers but keeps the objects, so the shared fetcher is reused by the next page.
 */
package cn.garrilix.motu.photowonder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.download.encrypt.MaterialEncrypt;
import cn.garrilix.motu.image.cache.ImageCache;
import cn.garrilix.motu.image.cache.ImageFetcher;

import com.baidu.mapframework.app.fpstack.ComBasePage;

public class BaseWonderFragmentActivity extends ComBasePage {
    private BroadcastReceiver mAppUpdateReceiver;

    protected String PV_TAG = "BaseWonderFragmentActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();

        try {
            // A StackOverflowError from key setup is caught and logged so the page still finishes
            // creating.
            MaterialEncrypt.initKey(PhotoAPIProxy.getBaseActivity());
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(PhotoAPIProxy.getBaseActivity()).unregisterReceiver(mAppUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        releaseImageFetcher();
        super.onDestroy();
    }

    /**
     * This field is static and is never reset to null, so after releaseImageFetcher the same
     * instance is handed out again with emptied caches.
     */
    private static ImageFetcher mImageFetcher = null;

    public static ImageFetcher getImageFetcher() {
        initImageFetcher();
        return mImageFetcher;
    }

    public ImageFetcher getSecondaryImageFetcher() {
        initSecondaryImageFetcher();
        return mSecondaryImageFetcher;
    }

    /**
     * Because the field is static, changing it affects the shared fetcher only if done before that
     * fetcher is first created.
     */
    protected static int mDefaultCacheImage = R.drawable.item_cache;

    private static void initImageFetcher() {
        if (mImageFetcher == null) {
            mImageFetcher = new ImageFetcher(PhotoAPIProxy.getBaseActivity(), 0);

            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(PhotoAPIProxy.getBaseActivity(), "");
            cacheParams.setMemCacheSizePercent(0.04f);

            // If the placeholder cannot be decoded, even on OutOfMemoryError, the fetcher gets a
            // null loading image and creation still completes.
            Bitmap defaultBm = null;
            try {
                defaultBm = BitmapFactory.decodeResource(PhotoAPIProxy.getResources(), mDefaultCacheImage);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            mImageFetcher.setLoadingImage(defaultBm);
        }
    }

    /**
     * This field belongs to each instance, unlike mImageFetcher, so every page builds its own
     * secondary fetcher on its first getSecondaryImageFetcher call.
     */
    private ImageFetcher mSecondaryImageFetcher = null;
    /**
     * A subclass can change this before its first getSecondaryImageFetcher call to use a different
     * placeholder.
     */
    protected int mSecondaryDefaultCacheImage = R.drawable.item_cache_second;

    private void initSecondaryImageFetcher() {
        if (mSecondaryImageFetcher == null) {
            mSecondaryImageFetcher = new ImageFetcher(PhotoAPIProxy.getBaseActivity(), 0);

            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(PhotoAPIProxy.getBaseActivity(), "");
            cacheParams.setMemCacheSizePercent(0.04f);

            Bitmap defaultBm = null;
            try {
                defaultBm = BitmapFactory.decodeResource(getResources(), mSecondaryDefaultCacheImage);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            mSecondaryImageFetcher.setLoadingImage(defaultBm);
            // The cache is registered through the activity's fragment manager, so getActivity()
            // must be non-null when this first runs.
            mSecondaryImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        }
    }

    /**
     * Each fetcher's cache is detached from the activity's fragment manager and its memory cache
     * emptied. The fetcher objects are kept, so a later getter call returns them without re-adding
     * a cache.
     */
    protected void releaseImageFetcher() {
        if (mImageFetcher != null) {
            mImageFetcher.removeCache(getActivity().getSupportFragmentManager());
            mImageFetcher.clearMemCache();
        }
        if (mSecondaryImageFetcher != null) {
            mSecondaryImageFetcher.removeCache(getActivity().getSupportFragmentManager());
            mSecondaryImageFetcher.clearMemCache();
        }
    }

    private Context mContext = null;
}
