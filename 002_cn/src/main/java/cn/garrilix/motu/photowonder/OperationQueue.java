/*
 * Keeps up to three editor checkpoints, each a snapshot of the main bitmap, and moves a cursor
 * over them for undo and redo. mPosition is the current checkpoint and mNum is how many are
 * reachable by redo. Adding a checkpoint after an undo makes later ones unreachable. A saved
 * marker records the cursor at save time so isSaved can tell whether the image shown is the saved
 * one.
 */
package cn.garrilix.motu.photowonder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import cn.garrilix.motu.layout.LayoutController;

import com.baidu.motucommon.utils.LogUtils;

import java.util.ArrayList;

/*
 * 该类是撤销恢复操作的功能逻辑。
 */

//操作队列 用于撤销 恢复
public class OperationQueue implements View.OnClickListener {

	private static final int MAX_CHECKPOINTS = 3;
	private int mPosition = -1;
	/**
	 * Count of reachable checkpoints; redo is allowed while mPosition < mNum - 1.
	 */
	private int mNum = 0;

	private ArrayList<CheckPoint> mCheckPoints;
	private LayoutController mLayoutController;

	private static final String TAG = "OperationQueue";

	private boolean mSaved = false;
	private android.net.Uri mSavedUri = null;
	private int mSavedPosition = 0;

	public OperationQueue(LayoutController layoutController) {
		mCheckPoints = new ArrayList<CheckPoint>();
		mLayoutController = layoutController;
	}

	public void addCheckPoint(Bitmap mainBitmap) {
		addCheckPoint(mainBitmap, null);
	}

	public void addCheckPoint(Bitmap mainBitmap, MainImageControl.OnSaveListener l) {
		// Check whether the queue is full.
		if (mPosition < MAX_CHECKPOINTS - 1) {
			++mPosition;
			mCheckPoints.subList(Math.min(mPosition, mCheckPoints.size()), mCheckPoints.size()).clear();
			mNum = mPosition + 1;
		} else {
			// Drop the oldest checkpoint.
			mCheckPoints.remove(0);
		}

		mCheckPoints.add(mPosition, getCheckPoint(mPosition, mainBitmap, l));
		// Any new edit invalidates the last saved state and Uri.
		mSavedUri = null;
		mSaved = false;

		LogUtils.i(TAG,
				String.format("addCheckPoint. pos: %d    num: %d", mPosition,
						mNum));
	}

	private CheckPoint getCheckPoint(int index, Bitmap mainBitmap,
			MainImageControl.OnSaveListener l) {
		CheckPoint cp;
		LogUtils.i(TAG, "getCheckPoint");
		cp = new CheckPoint(index, mLayoutController.getScreenControl(), l);
		cp.setGroundBitmap(mainBitmap);
		return cp;
	}

	private CheckPoint getCheckPoint(Bitmap mainBitmap) {
		CheckPoint cp;
		LogUtils.i(TAG, "getCheckPoint");
		cp = new CheckPoint(mLayoutController.getScreenControl());
		cp.setGroundBitmap(mainBitmap);
		return cp;
	}

	public boolean reset() {
		// Re-applies the checkpoint at the cursor; false when nothing has been added yet.
		if (mPosition < 0 || mPosition > mNum) {
			return false;
		}
		setCheckPoint(mCheckPoints.get(mPosition));
		return true;
	}

	public boolean undo() {
		// if reach the very beginning.
		if (mPosition <= 0) {
			LogUtils.i(TAG,
					String.format("cannot undo. pos: %d    num: %d", mPosition,
							mNum));

			return false;
		}

		--mPosition;
		setCheckPoint(mCheckPoints.get(mPosition));

		LogUtils.i(TAG,
				String.format("undo. pos: %d    num: %d", mPosition, mNum));

		return true;
	}

	public boolean redo() {
		// if reach the very latest.
		if (mPosition >= mNum - 1) {
			LogUtils.i(TAG,
					String.format("cannot redo. pos: %d    num: %d", mPosition,
							mNum));
			return false;
		}

		++mPosition;
		setCheckPoint(mCheckPoints.get(mPosition));

		LogUtils.i(TAG,
				String.format("redo. pos: %d    num: %d", mPosition, mNum));
		return true;
	}

	public boolean canRedo() {
		return mPosition < mNum - 1;
	}

	public boolean canUndo() {
		return mPosition > 0;
	}

	public void release() {
		deleteAllTempFiles();
		mPosition = -1;
	}

	public int getPosition() {
		return mPosition;
	}

	public CheckPoint getCurrentCheckpoint() {
		if (getPosition() < 0 || getPosition() >= mCheckPoints.size()) {
			return null;
		}
		return mCheckPoints.get(getPosition());
	}

	/**
	 * Restoring consists of fetching the checkpoint's ground bitmap; if that throws, CrashRestart
	 * is given the screen control to recover.
	 */
	private void setCheckPoint(CheckPoint cp) {
		LogUtils.i(TAG, "setCheckPoint");

		try {
			cp.getGroundBitmap();

		} catch (Exception e) {
			e.printStackTrace();
			CrashRestart.restartAfterSaveGroundImage(mLayoutController
					.getScreenControl());
		}

	}

	private void deleteAllTempFiles() {
		CheckPoint.clearTempFiles();
	}

	@Override
	public void onClick(View v) {
	}

	public void setSavedFlag(boolean saved, android.net.Uri uri) {
		mSaved = saved;
		mSavedUri = uri;
		mSavedPosition = mPosition;
	}

	/**
	 * Undoing away from the saved checkpoint makes this false, and redoing back to it makes it
	 * true again.
	 */
	public boolean isSaved() {
		return mSaved && (mPosition == mSavedPosition);
	}

	public android.net.Uri getSavedUri() {
		return mSavedUri;
	}
}
