/*
 * Keeps an undo/redo history of up to eleven SingleCheckPoint snapshots for one editing session.
 * mPosition is the index of the current snapshot and mNum the number of reachable ones, so undo
 * and redo just move mPosition and ask that snapshot to restore the ground image or an ink canvas.
 * A static counter tracks snapshot saves still in flight, and addCheckPoint skips unforced adds
 * while more than one is pending. After each change the undo/redo layout gets flags that match
 * canUndo and canRedo.
 */
package cn.garrilix.motu.photowonder;

import android.graphics.Bitmap;
import android.view.View;

import cn.garrilix.motu.effectlib.IPaintUndoRedo;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.MosaicUndoRedoLayout;

import com.baidu.motucommon.utils.LogUtils;

import java.util.ArrayList;

// 单元素模式下的操作序列

public class SingleOperationQueue implements View.OnClickListener {
    /**
     * 0xB is eleven entries; once full, the oldest is dropped for each new one.
     */
    private static final int MAX_CHECKPOINTS = 0xB;
    private static final String TAG = "OperationQueue";

    private LayoutController mLayoutController;
    private MosaicUndoRedoLayout mMosaicUndoRedoLayout;// 撤销重做菜单

    /**
     * -1 means empty; reachable entries are 0 to mNum - 1.
     */
    private int mPosition;// 检查点位置
    private int mNum;// 检查点数量
    /**
     * Static, so it counts pending saves across every queue; raised in addCheckPoint and lowered
     * when a save's listener fires.
     */
    private static int downloadNumber = 0;// 存储数量
    private ArrayList<SingleCheckPoint> mCheckPoints;// 检查点队列

    private byte[] lockByte = new byte[0];

    /**
     * Set when an add was skipped because saves were pending, so callers can tell their snapshot
     * was not stored.
     */
    public boolean isAddNew = false;

    private boolean mSavedFlag;

    public SingleOperationQueue(final LayoutController layoutController) {
        mPosition = -1;
        mNum = 0;
        mCheckPoints = new ArrayList<SingleCheckPoint>();
        mLayoutController = layoutController;
        mSavedFlag = false;
    }

    public LayoutController getLayoutController() {
        return mLayoutController;
    }

    public void setMosaicUndoRedoLayout(final MosaicUndoRedoLayout undoRedoLayout) {
        mMosaicUndoRedoLayout = undoRedoLayout;
    }

    public void addCheckPoint(final Bitmap bitmap, boolean isForceAdd) {
        // Example: with two saves still writing, an unforced add returns here and stores nothing;
        // a forced add always continues.
        if (downloadNumber > 1 && !isForceAdd) {
            isAddNew = true;
            return;
        }
        isAddNew = false;
        // Below capacity mPosition advances and mNum becomes mPosition + 1, so any redo entries
        // become unreachable and are removed from the list. At capacity mPosition stays at 10 and
        // the oldest entry is removed, so inserting at index 10 keeps eleven entries.
        if (mPosition < MAX_CHECKPOINTS - 1) {
            mNum = ++mPosition + 1;
        } else {
            mCheckPoints.remove(0);
        }
        while (mCheckPoints.size() > mPosition) {
            mCheckPoints.remove(mPosition);
        }
        addNumber();

        mCheckPoints.add(mPosition, getCheckPoint(bitmap));
        LogUtils.e(TAG, String.format("addCheckPoint. pos: %d    num: %d", mPosition, mNum));
        // Undo is offered once there are two entries; redo never is, since the new entry is the
        // last.
        if ((mNum > 1) && (mMosaicUndoRedoLayout != null)) {
            mMosaicUndoRedoLayout.setUndoRedo(true, false);

        } else if (mMosaicUndoRedoLayout != null) {
            mMosaicUndoRedoLayout.setUndoRedo(false, false);
        }
    }

    public void addNumber() {
        synchronized (lockByte) {
            downloadNumber++;
        }
    }

    public void minusNumber() {
        synchronized (lockByte) {
            --downloadNumber;
            // The clamp keeps the counter at zero when saves finish after release has already
            // reset it.
            if (downloadNumber < 0) {
                downloadNumber = 0;
            }
        }
    }

    public boolean reset() {
        // Returns false when nothing has been added yet; otherwise it restores the current
        // snapshot again.
        if (mPosition < 0 || mPosition > mNum)
            return false;

        setCheckPoint(mCheckPoints.get(mPosition));
        return true;
    }

    public boolean undo() {
        // Position 0 is the oldest snapshot and has nothing before it; after stepping back, redo
        // is always possible.
        if (mPosition <= 0) {
            LogUtils.e(TAG, String.format("cannot undo. pos: %d    num: %d", mPosition, mNum));
            return false;
        }
        setCheckPoint(mCheckPoints.get(--mPosition));

        LogUtils.e(TAG, String.format("undo. pos: %d    num: %d", mPosition, mNum));
        if (mPosition <= 0) {
            if (mMosaicUndoRedoLayout != null) {
                mMosaicUndoRedoLayout.setUndoRedo(false, true);
            }
        } else {
            if (mMosaicUndoRedoLayout != null) {
                mMosaicUndoRedoLayout.setUndoRedo(true, true);
            }
        }
        return true;
    }

    public boolean undo(final IPaintUndoRedo inkcanvas) {
        if (mPosition <= 0) {
            LogUtils.e(TAG, String.format("cannot undo. pos: %d    num: %d", mPosition, mNum));
            return false;
        }
        setCheckPoint(mCheckPoints.get(--mPosition), inkcanvas);

        LogUtils.e(TAG, String.format("undo. pos: %d    num: %d", mPosition, mNum));
        if (mPosition <= 0) {
            if (mMosaicUndoRedoLayout != null) {
                mMosaicUndoRedoLayout.setUndoRedo(false, true);
            }
        } else {
            if (mMosaicUndoRedoLayout != null) {
                mMosaicUndoRedoLayout.setUndoRedo(true, true);
            }
        }
        return true;
    }

    public boolean redo() {
        // At mNum - 1 there is nothing newer; after stepping forward, undo is always possible.
        if (mPosition >= mNum - 1) {
            LogUtils.e(TAG, String.format("cannot redo. pos: %d    num: %d", mPosition, mNum));
            return false;
        }

        setCheckPoint(mCheckPoints.get(++mPosition));

        if (mPosition >= mNum - 1) {
            if (mMosaicUndoRedoLayout != null) {
                mMosaicUndoRedoLayout.setUndoRedo(true, false);
            }
        } else {
            if (mMosaicUndoRedoLayout != null) {
                mMosaicUndoRedoLayout.setUndoRedo(true, true);
            }
        }

        return true;
    }

    public boolean redo(final IPaintUndoRedo inkcanvas) {
        if (mPosition >= mNum - 1) {
            LogUtils.e(TAG, String.format("cannot redo. pos: %d    num: %d", mPosition, mNum));
            return false;
        }

        setCheckPoint(mCheckPoints.get(++mPosition), inkcanvas);

        if (mPosition >= mNum - 1) {
            if (mMosaicUndoRedoLayout != null) {
                mMosaicUndoRedoLayout.setUndoRedo(true, false);
            }
        } else {
            if (mMosaicUndoRedoLayout != null) {
                mMosaicUndoRedoLayout.setUndoRedo(true, true);
            }
        }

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
        mNum = 0;
        // Resets the shared counter, which also affects other queues; the checkpoint list is kept,
        // but with mPosition at -1 none of it is reachable.
        downloadNumber = 0;
    }

    private SingleCheckPoint getCheckPoint(final Bitmap bitmap) {
        LogUtils.e(TAG, "getCheckPoint");
        // The listener lowers the pending-save count when this snapshot's save finishes.
        final SingleCheckPoint checkPoint = new SingleCheckPoint(mLayoutController.getScreenControl(), new SingleCheckPoint.OnSaveListener() {

            @Override
            public void onFinish() {
                minusNumber();
            }
        });
        checkPoint.setGroundBitmap(bitmap);
        return checkPoint;
    }

    private void setCheckPoint(final SingleCheckPoint checkPoint) {
        LogUtils.e(TAG, "setCheckPoint");
        try {
            // Exceptions during a restore are only logged, and the position change already made by
            // the caller stands.
            checkPoint.getGroundBitmap();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void setCheckPoint(final SingleCheckPoint checkPoint, final IPaintUndoRedo inkcanvas) {
        LogUtils.e(TAG, "setCheckPoint");
        try {
            checkPoint.getGroundBitmap(inkcanvas);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAllTempFiles() {
        SingleCheckPoint.clearTempFiles();
    }

    @Override
    public void onClick(final View v) {

    }

    public void setSavedFlag(final boolean saved) {
        mSavedFlag = saved;
    }

    public boolean getSavedFlag() {
        return mSavedFlag;
    }
}
