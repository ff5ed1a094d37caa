/*
 * Saves the main image, either by copying an existing file or by encoding a Bitmap, and notifies
 * an OnMainImageLoadedListener when loading ends. saveAsync runs a SaveTask on the thread-pool
 * executor, which calls one of two save overloads in the background. It then hands a result code
 * and the new Uri to an OnSaveListener on the UI thread. New names take the camera base name plus
 * the first free "_N" suffix in the custom root directory. openMainImage needs setContext to have
 * been called first, because it passes mContext to openImageBackground.
 */
package cn.garrilix.motu.photowonder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import cn.garrilix.ImageEditSdk;
import cn.garrilix.lib.Directories;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.dialog.SdcardFullDialog;
import cn.garrilix.motu.exception.OtherException;
import cn.garrilix.motu.exception.SDCardFullException;
import cn.garrilix.motu.fileutils.SDCardUtils;
import cn.garrilix.motu.imagepicker.ImageFile;
import cn.garrilix.motu.utils.SettingUtil;

import com.baidu.motucommon.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

/*
 * 该类实现了对主图进行读取/保存。
 * 提供了读取/保存操作的监听接口。
 */
public class MainImageControl extends ImageFile {
	private Context mContext;
	private Dialog mProgressDialog = null;
	private OnSaveListener mOnSaveListener;
	private SaveTask mSaveTask;
	int start_mode;

	private OnMainImageLoadedListener mOnMainImageLoadedListener;

	/**
	 * Target size handed to openImageBackground when loading; both stay 0 if the no-argument
	 * constructor is used.
	 */
	private int mDefaultWidth;
	private int mDefaultHeight;

	public static final String TEMP_SHARE_NAME = "PhotoWonder_share";
	public static final String TEMP_SHARE_SUFFIX = ".png";

	public static final String TAG = "MainImageControl";
	private static final String EXTRA_DATA = "ImageUri";

	/**
	 * rst values produced by SaveTask: 0 success, -1 OtherException or any unexpected exception,
	 * -7 SD card full, -8 IOException.
	 */
	public interface OnSaveListener {
		public void onSaved(int rst, Uri uri, Object tag);

		public void onBackSaved();
	}

	public interface OnMainImageLoadedListener {
		public void onMainImageLoaded(int rst, Bitmap bmp);
	}

	public MainImageControl() {
	}

	public MainImageControl(int defaultWidth, int defaultHeight) {
		super();
		mDefaultWidth = defaultWidth;
		mDefaultHeight = defaultHeight;
	}

	/**
	 * The listener is stored before the running check, so when this returns false the task already
	 * running reports to this new listener instead.
	 */
	public boolean saveAsync(final Context context, final Uri uri, Object tag,
			OnSaveListener l) {
		mOnSaveListener = l;

		if (mSaveTask != null
				&& mSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
			return false;
		}

		mSaveTask = new SaveTask();
		mSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context,
				uri, tag);

		return true;
	}

	public boolean saveAsync(final Context context, final Bitmap bitmap,
			Object tag, OnSaveListener l) {
		mOnSaveListener = l;

		if (mSaveTask != null
				&& mSaveTask.getStatus() == AsyncTask.Status.RUNNING) {
			return false;
		}

		mSaveTask = new SaveTask();
		mSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context,
				bitmap, tag);

		return true;
	}

	/**
	 * Probes "_1", "_2", ... under the custom root with the configured save type and uses the
	 * first index with no file; if "_1" and "_2" exist, the image is written as "_3". Quality is
	 * passed as 100.
	 */
	public static Uri save(Context context, Bitmap bitmap)
			throws OtherException, SDCardFullException, IOException {
		String filePath = Directories.getCameraImageFileName();
		int i;
		// 找到第一个未被占用的序号
		for (i = 1; isFileExsit(Directories.getCustomRootPath(),
				filePath + "_" + String.valueOf(i),
				SettingUtil.getSaveType()); i++) {

		}

		filePath = filePath + "_" + String.valueOf(i);

		Uri uri = ImageFileUtils.saveImageByDefaultType(context, bitmap,
				Directories.getCustomRootPath(), filePath, 100);

		return uri;
	}

	/**
	 * Only one task runs at a time through saveAsync; mUri and mTag are kept for onPostExecute.
	 */
	private class SaveTask extends AsyncTask<Object, Void, Integer> {
		private Uri mUri;
		private Object mTag;

		/**
		 * params are in the order context, source (Uri or Bitmap), tag.
		 */
		protected Integer doInBackground(Object... params) {
			Context context = (Context) params[0];
			mTag = params[2];
			try {
				Object obj = params[1];
				if (obj instanceof Uri) {
					mUri = save(context, (Uri) obj);
				} else if (obj instanceof Bitmap) {
					mUri = save(context, (Bitmap) obj);
				}
			} catch (OtherException e) {
				e.printStackTrace();
				return -1;
			} catch (SDCardFullException e) {
				e.printStackTrace();
				return -7;
			} catch (IOException e) {
				e.printStackTrace();
				return -8;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			// 0 is also returned when the source is neither type or when save(Uri) gave up and
			// returned null, so a success code can arrive with a null Uri.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer rst) {
			if (mOnSaveListener != null) {
				mOnSaveListener.onSaved(rst, mUri, mTag);
				// Cleared so each saveAsync call produces at most one callback.
				mOnSaveListener = null;
			}
		}

		/**
		 * Copies the source file byte for byte to a new numbered name in the custom root and
		 * returns a file Uri for it, or null if the source path cannot be resolved.
		 */
		private Uri save(Context context, Uri uri) throws IOException {
			long start = System.currentTimeMillis();

			// Only shows a dialog; the copy still goes ahead and may then fail with an
			// IOException.
			if (SDCardUtils.isSdcardFull())
				new SdcardFullDialog(context).show();

			File prepath = null;
			try {
				prepath = new File(new URI(uri.toString()));
			} catch (URISyntaxException e) {
				e.printStackTrace();

				// Content-style Uris fail as file URIs, so the real file path is looked up through
				// the base activity and turned into a file URI.
				try {
					String str = ImageFileUtils.getRealPathFromUri(
							PhotoAPIProxy.getBaseActivity(), uri);
					Uri uri1 = Uri.fromFile(new File(str));
					prepath = new File(new URI(uri1.toString()));
				} catch (URISyntaxException e1) {
					return null;
				} catch (Exception e1) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();

				try {
					String str = ImageFileUtils.getRealPathFromUri(
							PhotoAPIProxy.getBaseActivity(), uri);
					Uri uri1 = Uri.fromFile(new File(str));
					prepath = new File(new URI(uri1.toString()));
				} catch (Exception e1) {
					return null;
				}
			}

			String preStr = "";

			String path = prepath.getAbsolutePath();

			// Only the name's extension follows the setting (1 png, otherwise jpg); the bytes are
			// not re-encoded. The camera capture keeps jpg, the type its name is numbered by.
			if (SettingUtil.getSaveType() == 1) {
				preStr = ".png";
			} else {
				preStr = ".jpg";
			}

			// 根据配置保存
			boolean isCamera = false;
			// The temporary camera capture forces the numbering to look for jpg names.
			if (path.equals(Directories.getTempPath() + "PhotoWonderCamera.jpg")) {
				isCamera = true;
			}

			File topath = new File(Directories.getCustomRootPath(),
					MainImageControl.getNewFileName(isCamera) + (isCamera ? ".jpg" : preStr));

			uri = Uri.fromFile(topath);
			if (topath.exists()) {
				// Removed first so the copy starts from an empty file.
				topath.delete();
			}

			LogUtils.d(TAG, "prepath: " + prepath.getPath());
			LogUtils.d(TAG, "to path: " + topath.getPath());

			InputStream is = new FileInputStream(prepath);
			OutputStream os = new FileOutputStream(topath);

			// 将传入的文件复制到目标文件

			byte[] buffer = new byte[10240];
			int count;
			// Reads in 10 KB blocks until read returns -1 at end of stream.
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}

			is.close();
			os.close();

			long end = System.currentTimeMillis();
			LogUtils.d(TAG, "rename end time: " + (end - start));

			// 将MediaFile的信息添加到MediaStore
			if (!topath.getPath().startsWith(Directories.getTempPath())) {
				// Files inside the temp directory are left out of the media scan.
				ImageFileUtils.fileScan(context, topath.getPath());
			}

			return uri;
		}

		/**
		 * Same numbering and encoding as the static save, plus timing logs.
		 */
		private Uri save(Context context, Bitmap bitmap)
				throws OtherException, SDCardFullException, IOException {
			long start = System.currentTimeMillis();

			String filePath = Directories.getCameraImageFileName();
			int i;
			for (i = 1; isFileExsit(Directories.getCustomRootPath(),
					filePath + "_" + String.valueOf(i),
					SettingUtil.getSaveType()); i++) {

			}

			filePath = filePath + "_" + String.valueOf(i);

			Uri uri = ImageFileUtils.saveImageByDefaultType(context, bitmap,
					Directories.getCustomRootPath(), filePath, 100);

			long end = System.currentTimeMillis();

			LogUtils.d(TAG, "save end time: " + (end - start));

			return uri;
		}
	}

	// 拍照得到的临时图片按jpg格式查找可用文件名
	public static String getNewFileName(boolean isForceCamerajpg) {
		String filename = Directories.getCameraImageFileName();
		int i = 1;
		int save_type;
		// Type 0 makes the probe look for ".jpg" names whatever the user setting is.
		if (isForceCamerajpg) {
			save_type = 0;
		} else {
			save_type = SettingUtil.getSaveType();
		}

		for (i = 1; isFileExsit(filename + "_" + i, save_type); i++) {

		}
		return filename + "_" + i;
	}

	// 检查自定义根目录下是否已存在该文件名(type 1为png, 0为jpg)
	public static boolean isFileExsit(String path, int type) {
		String fixPath = "";
		// The name is appended directly to the custom root path, so that path must end with a
		// separator.
		if (type == 1) {
			fixPath = Directories.getCustomRootPath() + path + ".png";
		} else if (type == 0) {
			fixPath = Directories.getCustomRootPath() + path + ".jpg";
		}

		File f = new File(fixPath);
		if (f.exists())
			return true;

		return false;
	}

	/**
	 * Same check with the directory supplied by the caller.
	 */
	public static boolean isFileExsit(String root, String path, int type) {
		String fixPath = "";

		if (type == 1) {

			fixPath = root + path + ".png";

		} else if (type == 0) {

			fixPath = root + path + ".jpg";

		}

		File f = new File(fixPath);
		if (f.exists())
			return true;

		return false;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Tries EXTRA_STREAM, then the "ImageUri" extra, then the intent data; any exception is
	 * swallowed and null is returned.
	 */
	public static Uri getUriFromIntent(Intent intent) {
		Uri imageUri = null;
		try {
			imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (imageUri == null) {
				imageUri = intent.getParcelableExtra(EXTRA_DATA);
			}
			if (imageUri == null) {
				imageUri = intent.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageUri;
	}

	public void openMainImage(Handler handler, String path) {

		// -3 is reported through the listener both when the SDK has no start data and when the
		// path is empty.
		if (ImageEditSdk.getInstance().getStartData() == null) {
			onFileLoaded(-3, null);
			return;
		}

		if (!TextUtils.isEmpty(path)) {
			openImageBackground(mContext, ImageFileUtils.getUri(path),
					mDefaultWidth, mDefaultHeight, handler);
		} else {
			onFileLoaded(-3, null);
		}
	}

	/**
	 * Called with the load result; a failing dismiss is ignored so the listener is still notified.
	 */
	public void onFileLoaded(int rst, Bitmap bmp) {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}

		// 回调
		if (mOnMainImageLoadedListener != null) {
			mOnMainImageLoadedListener.onMainImageLoaded(rst, bmp);
		}
	}

	public void setOnMainImageLoadedListener(OnMainImageLoadedListener l) {
		mOnMainImageLoadedListener = l;
	}
}
