/*
 * Snapshot of the ground image that is written to disk and can be restored from it later.
 * setGroundBitmap copies the bitmap and, on a background AsyncTask, writes the copy as a JPEG into
 * a randomly named .dat file in the temp directory. getGroundBitmap either shows a progress dialog
 * while that save is still running or decodes the file back into the screen's ground image. When
 * the save finishes, a load asked for meanwhile is done, the dialog is dismissed and, if the screen
 * needs saving, the file's Uri goes to the layout controller together with the listener.
 * clearTempFiles deletes every .dat file in the temp directory.
 */
package cn.garrilix.motu.photowonder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import cn.garrilix.lib.Directories;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.dialog.CommonProgressDialog;

import com.baidu.motucommon.utils.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class CheckPoint {

    private static final String TAG = "CheckPoint";
    private static final String TEMP_PATH = Directories.getTempPath();
    /**
     * Matches plain files whose names end in .dat, the suffix every snapshot file gets from
     * mFilename.
     */
    private static final FileFilter DATA_FILTER = new FileFilter() {
        @Override
        public boolean accept(final File f) {
            return !f.isDirectory() && f.getName().matches("^.*\\.dat$");
        }
    };

    /**
     * Ten random lowercase letters plus .dat, fixed for the life of this object, so repeated saves
     * overwrite the same file.
     */
    private final String mFilename = getRandomString() + ".dat";
    private ScreenControl mScreenControl;
    private Dialog mProgressDialog;
    /**
     * Set when getGroundBitmap is called while a save is running; onPostExecute then does the load
     * and clears it.
     */
    private boolean mWaitingFlag;
    private SaveAsyncTask mSaveAsyncTask;
    private int mPosition;
    private MainImageControl.OnSaveListener mlistener;

    public CheckPoint(final int position, final ScreenControl screenControl,
            final MainImageControl.OnSaveListener listener) {
        mWaitingFlag = false;
        mSaveAsyncTask = new SaveAsyncTask();

        mScreenControl = screenControl;
        mPosition = position;
        mlistener = listener;
    }

    public CheckPoint(ScreenControl screenControl) {
        mWaitingFlag = false;
        mSaveAsyncTask = new SaveAsyncTask();

        mScreenControl = screenControl;
    }

    public void setGroundBitmap(final Bitmap bitmap) {
        // An AsyncTask can execute only once, so a running or finished task is replaced before
        // the next save. Saves run one after another, so the newest snapshot is written last.
        if (mSaveAsyncTask.getStatus() != AsyncTask.Status.PENDING) {
            mSaveAsyncTask = new SaveAsyncTask();
        }

        if (bitmap == null) {
            return;
        }

        try {
            // A bitmap with no known config cannot be copied with its own config, so it is not
            // saved.
            if (bitmap.getConfig() == null) {
                return;
            }
            
            if (bitmap.isRecycled()) {
                return;
            }
            // The background task works on an immutable copy, so the caller may keep changing or
            // recycle its own bitmap while the save runs.
            Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), false);
            if (newBitmap == null) {
                return;
            }
            mSaveAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Bitmap[] {newBitmap});
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashRestart.restartAfterSaveGroundImage(mScreenControl);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    private boolean isReady() {
        // PENDING counts as ready just like FINISHED, so a checkpoint that has never saved also
        // reports ready.
        return (mSaveAsyncTask.getStatus() != AsyncTask.Status.RUNNING);
    }

    public Uri getSavedUri() {
        if (isReady()) {
            // The Uri is built from the fixed name even if nothing was ever written, so the file
            // it points to may not exist.
            return Uri.fromFile(new File(TEMP_PATH, mFilename));
        } else {
            return null;
        }
    }

    public void getGroundBitmap() {
        if (mSaveAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mWaitingFlag = true;

            LogUtils.i(TAG, "Waiting");

            // The dialog is created from the ground image view's context so it opens over that
            // screen.
            Context context = mScreenControl.getGroundImageView().getContext();

            mProgressDialog = CommonProgressDialog.createLoadingDialog(context,
                    context.getString(R.string.pd1));
            mProgressDialog.show();
        } else {
            mWaitingFlag = false;

            LogUtils.i(TAG, "Donot wait");

            loadGroundBitmap();
        }
    }

    private void loadGroundBitmap() {
        Bitmap bitmap = loadBitmapOnSdcard();
        if (bitmap != null) {
            mScreenControl.setGroundImageBitmap(bitmap);
        }
        // initializeData runs even when nothing was loaded from disk and the ground bitmap was
        // left unchanged.
        mScreenControl.getGroundImage().initializeData();
    }

    private void saveBitmapOnSdcard(Bitmap bitmap) {
        File file = null;
        try {
            File dirFile = new File(TEMP_PATH);
            dirFile.mkdirs();
            file = new File(TEMP_PATH, mFilename);
            file.createNewFile();
            // The file is written at JPEG quality 100 despite its .dat name.
            ImageFileUtils.saveBitmapToJpeg(bitmap, 100, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashRestart.restartAfterSaveGroundImage(mScreenControl);
        }

        if (file != null) {
            // deleteOnExit only registers the file for removal when the VM exits. clearTempFiles
            // is the explicit way to remove snapshots.
            file.deleteOnExit();
        }
    }

    private Bitmap loadBitmapOnSdcard() {
        try {
            File file = new File(TEMP_PATH, mFilename);
            if (file.exists()) {
                Bitmap oriBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (oriBitmap == null) {
                    // If the file exists but cannot be decoded, the screen's current ground bitmap
                    // is returned instead.
                    return mScreenControl.getGroundImageBitmap();
                }
                // decodeFile gives an immutable bitmap, so a mutable copy is made. If copying
                // returns null the decoded bitmap is returned as it is; otherwise the decoded one
                // is recycled.
                Bitmap bitmap = oriBitmap.copy(oriBitmap.getConfig(), true);
                if (bitmap == null) {
                    return oriBitmap;
                }
                oriBitmap.recycle();
                return bitmap;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CrashRestart.restartAfterSaveGroundImage(mScreenControl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the file does not exist or loading failed, so callers must handle null.
        return null;
    }

    private String getRandomString() {
        String randomString = new String();
        for (int i = 0; i < 10; ++i) {
            // Math.random() * 26 truncates to 0..25, and adding 97 maps it to 'a'..'z'. For
            // example, 0.5 gives 13, then 110, which is 'n'.
            char ch = (char) (((int) (Math.random() * 26)) + 97);
            randomString += ch;
        }
        return randomString;
    }

    public static void clearTempFiles() {
        File parent = new File(TEMP_PATH);
        // listFiles returns null when the directory is missing or cannot be read. The result of
        // each delete is ignored.
        File[] f = parent.listFiles(DATA_FILTER);
        if (f == null) {
            return;
        }
        for (int i = 0; i < f.length; ++i) {
            f[i].delete();
        }
    }

    class SaveAsyncTask extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected Void doInBackground(final Bitmap... bitmaps) {
            LogUtils.i(TAG, "Save Run");
            // Only the first bitmap is saved; setGroundBitmap always passes exactly one.
            saveBitmapOnSdcard(bitmaps[0]);
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            LogUtils.i(TAG, "Save finished.");
            if (this != mSaveAsyncTask) {
                return;
            }

            // onPostExecute runs on the UI thread, and exceptions from the dialog or the layout
            // controller are caught here so they cannot crash it.
            try {
                if (mWaitingFlag) {
                    mWaitingFlag = false;

                    LogUtils.i(TAG, "after processing");
                    loadGroundBitmap();
                }

                if (mProgressDialog != null)
                    mProgressDialog.dismiss();

                // The Uri is passed on only when the screen asks for a save, and it names the file
                // this task has just finished writing.
                if (mScreenControl.getIsNeedSave() && new File(TEMP_PATH, mFilename).exists()) {
                    mScreenControl.getLayoutController().handleSavedUri(
                            Uri.fromFile(new File(TEMP_PATH, mFilename)), mlistener);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
}
