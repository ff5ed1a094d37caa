/*
 * Keeps one undo snapshot of a bitmap in a temporary PNG file whose random name is fixed per
 * instance. setGroundBitmap copies the bitmap and writes it on a thread-pool AsyncTask; the copy
 * is recycled once written and the listener is told when the save ends. A later getGroundBitmap
 * call either loads the file at once into the ground image or an ink canvas, or, while the save is
 * still running, shows a loading dialog and lets onPostExecute finish the load on the main thread.
 * clearTempFiles removes every snapshot file in the temp directory.
 */
package cn.garrilix.motu.photowonder;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.garrilix.lib.Directories;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.dialog.CommonProgressDialog;
import cn.garrilix.motu.effectlib.IPaintUndoRedo;

import com.baidu.motucommon.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;

// 模式功能下的存储与加载

public class SingleCheckPoint {
    public static interface OnSaveListener {
        public void onFinish();
    }

    private static final String TAG = "CheckPoint";

    private static final String TEMP_PATH = Directories.getTempPath();
    /**
     * Matches only regular files ending in .singledat, so clearTempFiles leaves directories and
     * other temp files alone.
     */
    private static final FileFilter DATA_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !file.isDirectory() && file.getName().matches("^.*\\.singledat$");
        }
    };
    private final String mFilename;
    /**
     * Set when a load is asked for during a running save; onPostExecute then performs that load
     * and dismisses the dialog.
     */
    private boolean mWaitingFlag;
    private SaveAsyncTask mSaveAsyncTask;
    private OnSaveListener mListener;
    private Dialog mProgressDialog;
    private ScreenControl mScreenControl;

    /**
     * Target of a deferred ink-canvas load; null means a deferred load goes to the ground image
     * instead.
     */
    private IPaintUndoRedo tempInkCanvas;


    public SingleCheckPoint(final ScreenControl screenControl, final OnSaveListener listener) {
        mWaitingFlag = false;
        mFilename = getRandomString() + ".singledat";
        mSaveAsyncTask = new SaveAsyncTask();
        mListener = listener;
        mScreenControl = screenControl;
    }

    public void setGroundBitmap(final Bitmap bitmap) {
        // An AsyncTask can run only once, so a finished task is replaced; calling this again while
        // the task is still running starts no save, since it cannot be executed a second time.
        if (mSaveAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            mSaveAsyncTask = new SaveAsyncTask();
        }
        if (mSaveAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
            return;

        // Null, config-less or recycled bitmaps start no save, so the listener is never called for
        // them.
        if (bitmap == null)
            return;

        try {
            if (bitmap.getConfig() == null)
                return;
            if (bitmap.isRecycled() == true)
                return;

            // The save works on a private immutable copy, leaving the caller free to change or
            // recycle the original; saveBitmapOnSdcard recycles this copy.
            final Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), false);

            if (newBitmap == null)
                return;

            mSaveAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newBitmap);
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void getGroundBitmap() {
        // Only RUNNING defers; a PENDING task falls through and reads a file that may not exist
        // yet, giving null, in which case the ground bitmap is left as is and only redrawn.
        if (mSaveAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mWaitingFlag = true;
            LogUtils.i(TAG, "Waiting");
            mScreenControl.getGroundImageView().getContext();
            mProgressDialog = CommonProgressDialog.createLoadingDialog(PhotoAPIProxy.getBaseActivity(), PhotoAPIProxy.getString(R.string.pd1));
            mProgressDialog.show();
        } else {
            mWaitingFlag = false;
            LogUtils.i(TAG, "Donot wait");
            final Bitmap bitmap = loadBitmapOnSdcard();
            if (bitmap != null) {
                mScreenControl.setGroundImageBitmap(bitmap);
            }
            mScreenControl.getGroundImage().getImageView().invalidate();
        }
    }

    public void getGroundBitmap(final IPaintUndoRedo inkcanvas) {
        if (mSaveAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mWaitingFlag = true;
            this.tempInkCanvas = inkcanvas;
            LogUtils.i(TAG, "Waiting");
            mProgressDialog = CommonProgressDialog.createLoadingDialog(PhotoAPIProxy.getBaseActivity(), PhotoAPIProxy.getString(R.string.pd1));
            mProgressDialog.show();
        } else {
            mWaitingFlag = false;
            LogUtils.i(TAG, "Donot wait");
            // Passes the loaded bitmap straight on, which is null when the file is missing or
            // unreadable.
            inkcanvas.reset(loadBitmapOnSdcard());
            tempInkCanvas = null;
        }
    }

    class SaveAsyncTask extends AsyncTask<Bitmap, Void, Void> {
        @Override
        protected Void doInBackground(final Bitmap... params) {
            LogUtils.i(TAG, "Save Run");
            saveBitmapOnSdcard(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(final Void v) {
            LogUtils.i(TAG, "Save finished.");
            if (mListener != null) {
                mListener.onFinish();
            }
            if (mWaitingFlag) {
                mWaitingFlag = false;
                LogUtils.i(TAG, "after processing");
                if (tempInkCanvas != null) {
                    tempInkCanvas.reset(loadBitmapOnSdcard());
                    tempInkCanvas = null;
                } else {
                    final Bitmap bitmap = loadBitmapOnSdcard();
                    if (bitmap != null) {
                        mScreenControl.setGroundImageBitmap(bitmap);
                    }
                    mScreenControl.getGroundImage().getImageView().invalidate();
                }

                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }
        }
    }

    private void saveBitmapOnSdcard(final Bitmap bitmap) {
        final File file = new File(TEMP_PATH, mFilename);
        try {
            final File dir = new File(TEMP_PATH);
            dir.mkdirs();
            file.createNewFile();

            final BufferedOutputStream fileOS = new BufferedOutputStream(new FileOutputStream(file));

            try {
                LogUtils.i(TAG, "prepare to compress");
                // PNG is lossless, so quality 100 has no effect; a failed write is only logged and the
                // copy is still recycled below.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOS);
                fileOS.flush();
            } finally {
                fileOS.close();
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
        }

        file.deleteOnExit();
        bitmap.recycle();
    }

    /**
     * Returns a mutable copy of the decoded file so callers can draw on it; if decoding fails it
     * falls back to the current ground bitmap, if copying fails it returns the decoded bitmap, and
     * a missing file or any error gives null.
     */
    private Bitmap loadBitmapOnSdcard() {
        final File file = new File(TEMP_PATH, mFilename);
        try {
            if (file.exists()) {
                final Bitmap oriBitmap = BitmapFactory.decodeFile(file.toString());
                if (oriBitmap == null) {
                    return mScreenControl.getGroundImageBitmap();
                }
                final Bitmap bitmap = oriBitmap.copy(oriBitmap.getConfig(), true);
                if (bitmap == null) {
                    return oriBitmap;
                }
                oriBitmap.recycle();
                return bitmap;
            }
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getRandomString() {
        String str = new String();

        for (int i = 0; i < 10; i++) {
            // Math.random() * 26 lies in [0, 26), so adding 97 and truncating yields 97 to 122, a
            // lowercase letter a to z; ten of them make the file name.
            final char c = (char) (Math.random() * 26.0 + 97.0);
            str += c;
        }

        return str;
    }

    public static void clearTempFiles() {
        final File file = new File(TEMP_PATH);
        final File[] tempFiles = file.listFiles(DATA_FILTER);
        // listFiles returns null when the directory does not exist or cannot be read.
        if (tempFiles == null) {
            return;
        }
        for (int i = 0; i < tempFiles.length; i++) {
            tempFiles[i].delete();
        }
    }

}
