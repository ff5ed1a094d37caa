/*
 * Loads an image from a Uri or takes a given Bitmap, and on a background thread returns a
 * Gaussian-blurred copy, or null if the input is missing, too small or blurring fails. params[0]
 * is the source and params[1] an optional radius that defaults to 50. onPostExecute gives the
 * result to the listener, or sets it on the ImageView when no listener is set. Context and view
 * are held through weak references, and if the view is collected the result is dropped with no
 * callback.
 */
package cn.garrilix.motu.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.garrilix.lib.filters.GaussianBlur;
import cn.garrilix.motu.imagepicker.ImageFile;
import cn.garrilix.motu.utils.ScreenInfo;
import cn.garrilix.motu.utils.SettingUtil;

import java.lang.ref.WeakReference;

public class LoadBlurImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageLoadingListener mListener;

	public static interface ImageLoadingListener {
		public void onLoadingComplete(Bitmap bitmap);

		public void onLoadingFailed();
	}

	private WeakReference<Context> mRefContext;
	private WeakReference<ImageView> mRefIv;

	public LoadBlurImageTask(Context context, ImageView iv) {
		this(context, iv, null);
	}

	/**
	 * @param context
	 * @param iv
	 * @param listener
	 *            加载结果回调，为null时结果直接设置到iv
	 */
	public LoadBlurImageTask(Context context, ImageView iv,
			ImageLoadingListener listener) {
		mRefContext = new WeakReference<Context>(context);
		mRefIv = new WeakReference<ImageView>(iv);
		mListener = listener;
	}

	private <T> T getReference(WeakReference<T> reference) {
		if (reference != null && reference.get() != null) {
			return reference.get();
		}
		return null;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {// 参数为uri/bitmap，半径
		// params must have at least one element; params[1] is read through toString, so a Number
		// or a numeric String both work.
		Object bitmapInfo = params[0];
		float radius = 50;

		if (params.length >= 2) {
			radius = Float.valueOf(params[1].toString());
		}

		if (params.length >= 3) {
			Float.valueOf(params[2].toString());

		}

		if (bitmapInfo == null) {
			return null;
		}

		Context context = getReference(mRefContext);
		if (context == null) {
			return null;
		}

		Bitmap bitmap = null;

		if (bitmapInfo instanceof Uri) {
			Uri uri = (Uri) bitmapInfo;
			try {
				// Uri images are opened within the size limits from the image size setting; any
				// error leaves bitmap null and the task returns null.
				int[] imageLengthSetting = SettingUtil.getImageSizeSetting();
				bitmap = ImageFile.openImage(context, uri, imageLengthSetting[0], imageLengthSetting[1]);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (bitmapInfo instanceof Bitmap) {
			bitmap = (Bitmap) bitmapInfo;
		}
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		// Small sources are not blurred: width under 30% of the screen width, or either side under
		// 300 pixels. On a 1080-wide screen the width must be at least 324.
		if (bitmap.getWidth() < ScreenInfo.getScreenWidth() * 0.3
				|| bitmap.getWidth() < 300 || bitmap.getHeight() < 300) {
			return null;
		}

		Bitmap resultBitmap = null;
		// The radius is truncated, so 12.7 blurs with 12.
		int radiusint = (int) radius;

		try {
			resultBitmap = GaussianBlur.gaussianBlurFilter(bitmap, 255,
					radiusint);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return resultBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView iv = getReference(mRefIv);
		// Without the view neither the listener nor the view is told of the result.
		if (iv == null) {
			return;
		}
		if (bitmap == null) {
			if (mListener != null) {
				mListener.onLoadingFailed();
			}
		} else {
			if (mListener != null) {
				mListener.onLoadingComplete(bitmap);
			} else {
				iv.setImageBitmap(bitmap);
			}
		}
	}
}
