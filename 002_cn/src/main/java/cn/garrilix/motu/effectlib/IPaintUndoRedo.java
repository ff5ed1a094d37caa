/*
 * A drawing layer that undo and redo hand the restored bitmap to.
 */
package cn.garrilix.motu.effectlib;

import android.graphics.Bitmap;

public interface IPaintUndoRedo {
    void reset(Bitmap bitmap);
}
