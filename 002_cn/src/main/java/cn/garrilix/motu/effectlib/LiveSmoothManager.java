/*
 * Singleton that caches one skin-smoothed bitmap, keyed by a digest of its source.
 * cacheSmoothBitmap recomputes only when the digest differs from mTag. applySmoothBitmap either
 * copies the cached result into the caller's bitmap or hands back the shared cache. A later
 * recomputation recycles the previous cache, so holders of the shared bitmap can find it recycled.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.ImageProcessUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterLiveSmooth;

public class LiveSmoothManager {

	private String mTag = "";
	private Bitmap mCachedBitmap = null;

	/**
	 * Hashes a JPEG at quality 30, not the raw pixels, turning the digest into a hexadecimal
	 * String. If hashing fails, a random UUID is used, so that call never matches the
	 * cache and always recomputes.
	 */
	private static String generateMD5(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		byte[] content = null;
		baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos); // JPEG 30's byte is enough
		content = baos.toByteArray();
		
		String tag = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(content, 0, content.length);
			byte[] m = digest.digest();  
			tag = new BigInteger(1, m).toString(16);
		} catch (Exception e) {
			tag = UUID.randomUUID().toString();
			e.printStackTrace();
		}
		return tag;
	}

	private static LiveSmoothManager sInstance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized LiveSmoothManager getInstance() {
		if (null == sInstance) {
			sInstance = new LiveSmoothManager();
		}
		return sInstance;
	}

	/**
	 * 磨皮计算
	 */
	private static Bitmap smoothBitmap(Context context, Bitmap bitmap) {
		Bitmap ret = null;

		try {
			GPUImage gpuImage = new GPUImage(context);
			GPUImageFilterLiveSmooth filter = new GPUImageFilterLiveSmooth(context);
			gpuImage.setFilter(filter);

			ret = gpuImage.getBitmapWithFilterApplied(bitmap);

		} catch (Exception ignored) {
			ret = null;
		} catch (OutOfMemoryError e) {
			ret = null;
		}
		return ret;
	}

	private LiveSmoothManager() {
	}

	/**
	 * 内部逻辑获取并返回一个缓存的Bitmap
	 */
	public synchronized Bitmap getSmoothBitmapCached(Context context, Bitmap srcBitmap){
		//内部逻辑获取并计算缓存Bitamp
		applySmoothBitmap(context, srcBitmap, false);
		//返回一个完全独立的Bitmap（不是在内部内存池里的）
		return mCachedBitmap == null ? null : mCachedBitmap.copy(mCachedBitmap.getConfig(), true);
	}
	
	/**
	 * 磨皮, 包括内部的缓存逻辑，每次只在新的图片时才计算
	 */
	public Bitmap applySmoothBitmap(Context context, Bitmap bitmap) {
		// Writes the smoothed pixels into the caller's bitmap and returns it.
		return applySmoothBitmap(context, bitmap, true);

	}

	/**
	 * 磨皮，包括内部的缓存逻辑，每次只在新的图片时才计算
	 */
	public Bitmap applyCatchSmoothBitmap(Context context, Bitmap bitmap){
		// Returns the shared cached bitmap itself, not a copy.
		return applySmoothBitmap(context, bitmap, false);
	}
	
	/** 磨皮操作
	 *  @param bitmap 原始图片 || 目标图片
	 *  @param isReturnCacheCopyBitmap 是否复制缓存Bitmap，如果true，复制；反之直接使用缓存
	 *  @return 目标图片
	 */
	private synchronized Bitmap applySmoothBitmap(Context context, Bitmap bitmap, boolean isReturnCacheCopyBitmap) {
		// A recycled input is returned as is, and the cache is left untouched.
		if (bitmap.isRecycled()) {
			return bitmap;
		}
		
		cacheSmoothBitmap(context, bitmap);
		// When smoothing and the fallback copy both failed, mCachedBitmap is null, so this returns
		// null even though a copy was requested.
		if( isReturnCacheCopyBitmap && mCachedBitmap != null){
		    
			ImageProcessUtils.copy2Btimap(mCachedBitmap, bitmap);
			return bitmap;
		}
		else{
			return mCachedBitmap;
		}
	}
	
	/**
	 * 计算并缓存，以供applySmoothBitmap函数时的直接使用
	 */
	public synchronized void cacheSmoothBitmap(Context context, Bitmap bitmap){
		if (bitmap.isRecycled()) {
			return;
		}
		
		String tag = generateMD5(bitmap);
		
		// Cache hit: same digest and a live cached bitmap.
		if (mTag.equals(tag) && mCachedBitmap != null && !mCachedBitmap.isRecycled()) {
			return;
		}
		
		if (mCachedBitmap != null) {
			mCachedBitmap.recycle();
			mCachedBitmap = null;
		}
		mTag = tag;
		mCachedBitmap = LiveSmoothManager.smoothBitmap(context, bitmap);
		// On failure the tag is reset so the next call retries; meanwhile the cache holds an
		// unsmoothed copy of the source.
		if (mCachedBitmap == null) {
			mTag = "";
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					try {
						mCachedBitmap = bitmap.copy(bitmap.getConfig(), true);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 异步缓存,以供applySmoothBitmap函数时的直接使用
	 */
	public void asyncCacheSmoothBitmap(final Context ctx, final Bitmap srcBitmap) {
		// Works on its own thread; applySmoothBitmap is synchronized, so it waits for other apply
		// calls. IllegalStateException is printed and dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!srcBitmap.isRecycled()) {
						applySmoothBitmap(ctx, srcBitmap, false);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
