/*
 * Sharpens the whole image with an adjustable strength. perform shows a processing dialog and
 * sharpens a copy of the original on a background thread; the slider then blends that sharpened
 * copy with the original, starting at 50 once processing ends. onOk and onCancel remove the menu
 * and recycle the sharpened bitmap before the base class recycles the original copy.
 */
package cn.garrilix.motu.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.UnshapeMenuLayout;

public class GlobalUnsharpEffect extends GlobalEffect {

    private UnshapeMenuLayout mMenuLayout = null;
    /**
     * Sharpened copy of mOriginBitmap; null until the background task assigns it, so update does
     * nothing before then.
     */
    private Bitmap mSharpBitmap;
    protected Dialog mDialog;

    public GlobalUnsharpEffect(LayoutController controller) {
        super(controller);
    }

    @Override
    public void update(int progress) {
        if (mSharpBitmap != null) {
            // The blend weight is progress / 100, e.g. 50 gives 0.5; if mergeBitmap returns null
            // the current preview is kept.
            Bitmap temp = ImageProcessUtils.mergeBitmap(mSharpBitmap, mOriginBitmap, ((double) progress) / 100, getScreenControl());
            if (temp == null) return;
            getGroundImage().setBitmap(temp);
            getGroundImage().refresh();
        }
    }

    @Override
    public boolean onCancel() {
        releaseMenuLayout();
        return super.onCancel();
    }
    
    @Override
    public boolean onOk() {
        releaseMenuLayout();
        return super.onOk();
    }
    
    private void releaseMenuLayout() {
        if (mMenuLayout != null) {
            removeMenuLayout(mMenuLayout);
            mMenuLayout = null;
        }

        if (mSharpBitmap != null) {
            mSharpBitmap.recycle();
            mSharpBitmap = null;
        }
    }

    @Override
    public void perform() {
        super.perform();
        mMenuLayout = new UnshapeMenuLayout(getLayoutController().getActivity(), null);
        addMenuLayout(mMenuLayout);
        // Registers this effect as the slider listener with a starting value of 50, matching the
        // update(50) applied after sharpening.
        new SeekBarAction(mMenuLayout.getDegreeBarLayout(), this, 50);
        mDialog = getLayoutController().createEffectProcessingDialog();
        mDialog.show();
        new BackProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void stopUpdate(int progress, boolean touch) {
        // Releasing the slider applies the blend at its final position.
        update(progress);
    }

    protected class BackProcess extends AsyncTask<Void, Void, Boolean> {
        
        @Override
        protected Boolean doInBackground(Void... arg) {
            try {
                // A mutable copy, so the sharpened pixels can be written into it below.
                mSharpBitmap = mOriginBitmap.copy(mOriginBitmap.getConfig(), true);        
                
                int width = mOriginBitmap.getWidth();
                int height = mOriginBitmap.getHeight();
                int[] originImageData = new int[width * height];
                mOriginBitmap.getPixels(originImageData, 0, width, 0, 0, width, height);
                CMTProcessor.sharpenEffect(originImageData, width, height, 6);
                mSharpBitmap.setPixels(originImageData, 0, width, 0, 0, width, height);
                return true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return false;
            }
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            
            // The dialog is dismissed either way; the default 50 blend is shown only when
            // sharpening succeeded.
            if (result) {
                update(50);
            }
        }
    }

}
