/*
 * Base for effects that change the whole ground image. perform stops panning and zooming and keeps
 * the current bitmap plus a copy for subclasses to render previews from; onOk or onCancel recycles
 * that copy.
 */
package cn.garrilix.motu.effectlib;

import android.graphics.Bitmap;

import cn.garrilix.ImageEditConstants;
import cn.garrilix.ImageEditSdk;
import cn.garrilix.motu.layout.LayoutController;

public abstract class GlobalEffect extends Effect implements SeekBarAction.OnProgressChangedListener {
    protected Bitmap mOriginBitmap = null;
    /**
     * Reference to the ground image bitmap as it was when perform ran, kept beside the copy in
     * mOriginBitmap.
     */
    protected Bitmap mPreStateBitmap;
    protected PwMotion mEvent = new PwMotionHigh();
    protected int pointerCnt = 0;

    public GlobalEffect(LayoutController controller) {
        super(controller);
    }

    @Override
    public void perform() {
        getGroundImage().initializeData();
        getGroundImage().setFlagMove(false);
        getGroundImage().setFlagZoom(false);
        try {
            mPreStateBitmap = getScreenControl().getGroundImageBitmap();
            // On OutOfMemoryError the SDK result is set to an error code and the activity is
            // closed.
            mOriginBitmap = Bitmap.createBitmap(getScreenControl().getGroundImageBitmap());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ImageEditSdk.getInstance().setResult(ImageEditConstants.RESULT_CODE_OTHER_ERROR, null);
            getLayoutController().finishActivity();
        }
    }

    @Override
    public boolean onCancel() {
        if (mOriginBitmap != null) {
            mOriginBitmap.recycle();
            mOriginBitmap = null;
        }
        return true;
    }

    @Override
    public boolean onOk() {
        if (mOriginBitmap != null) {
            mOriginBitmap.recycle();
            mOriginBitmap = null;
        }
        return true;
    }

    /**
     * Maps a value in min..max to a 0..100 percentage with integer truncation, e.g. value 50, min
     * 0, max 200 gives 50*100/200 = 25; max must differ from min.
     */
    protected int getDegreeFromValue(int value, int min, int max) {
        return (value - min) * 100 / (max - min);
    }

    /**
     * Inverse of getDegreeFromValue: degree 25 with min 0 and max 200 gives 200*25/100+0 = 50.
     */
    protected int getValueFromDegree(int degree, int min, int max) {
        return (max - min) * degree / 100 + min;
    }
}
