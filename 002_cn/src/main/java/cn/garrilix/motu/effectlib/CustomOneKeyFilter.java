/*
 * Applies a material's ordered list of filter steps to a bitmap. If the material asks for
 * smoothing, automatic skin smoothing runs on the bitmap first. The pixels are then copied into an
 * int buffer, and each initialized step runs on that buffer in list order, chosen by its type
 * code. The result is written back into the bitmap. setmImageFilters must be called before apply;
 * until then apply returns the input untouched.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CurveSingleFilter;
import cn.garrilix.lib.filters.LayerSingleFilter;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.SmoothSingleFilter;
import cn.garrilix.lib.filters.ThreeDlutSingleFilter;
import cn.garrilix.lib.filters.onekey.EffectSmoothSkinAuto;
import cn.garrilix.motu.material.model.ImageFilters;

import java.util.ArrayList;

public class CustomOneKeyFilter extends OneKeyFilter {
    private ImageFilters mImageFilters;
    private boolean originalLandmarksHasChanged = false;
    private boolean needRedetectFace = false;

    public void setmImageFilters(ImageFilters mImageFilters) {
        this.mImageFilters = mImageFilters;
        // The description becomes the filter's tag, so the argument must not be null.
        this.tag = mImageFilters.mDescription;
    }

    @Override
    public Bitmap apply(Context cx, Bitmap bm) {
        if (mImageFilters != null) {
            if (mImageFilters.isSmooth()) {
                // Works on bm in place; the returned bitmap is not used
                EffectSmoothSkinAuto smoothSkinFilter = new EffectSmoothSkinAuto();
                smoothSkinFilter.apply(cx, bm);
            }

            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            // One ARGB int per pixel, row-major with a stride equal to the width; a 100x50 bitmap
            // gives 5000 ints.
            int[] bmBuffer = new int[bmWidth * bmHeight];
            int[] dataSize = new int[]{bmWidth, bmHeight};
            bm.getPixels(bmBuffer, 0, dataSize[0], 0, 0, dataSize[0], dataSize[1]);

            ArrayList<ImageFilterStep> mStepList = mImageFilters.getmStepList();
            if (mStepList != null && mStepList.size() > 0) {
                // Steps run in list order and each one sees the previous step's output, so
                // reordering the list changes the result.
                for (int i = 0; i < mStepList.size(); ++i) {
                    ImageFilterStep step = mStepList.get(i);

                    if (step != null) {
                        // Steps with no unit, or with a unit that is not initialized, are skipped
                        // silently.
                        if (step.getUnit() != null && step.getUnit().isInitialized()) {
                            // Codes 1 (curve), 2 to 6 (layers), 8 (3D LUT) and 9 (smoothing) are
                            // handled; any other code leaves the buffer unchanged.
                            switch (step.getStepType()) {
                                case 1:
                                    (new CurveSingleFilter(mImageFilters.getPath(), mImageFilters.isAssetType(), step.getUnit())).perform(bmBuffer, dataSize[0], dataSize[1], cx);
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    (new LayerSingleFilter(mImageFilters.getPath(), mImageFilters.isAssetType(), step.getUnit())).perform(bmBuffer, dataSize[0], dataSize[1], cx);
                                    break;
                                case 8:
                                    (new ThreeDlutSingleFilter(mImageFilters.getPath(), mImageFilters.isAssetType(), step.getUnit())).perform(bmBuffer, dataSize[0], dataSize[1], cx);
                                    break;
                                case 9:
                                    (new SmoothSingleFilter(step.getUnit())).perform(bmBuffer, dataSize[0], dataSize[1], cx);
                            }
                        }
                    }
                }
            }

            // When the size is unchanged, the pixels go back into the caller's bitmap, which must
            // be mutable because setPixels rejects immutable bitmaps. Otherwise a new ARGB_8888
            // bitmap is built from the buffer.
            if (bmWidth == dataSize[0] && bmHeight == dataSize[1]) {
                bm.setPixels(bmBuffer, 0, dataSize[0], 0, 0, dataSize[0], dataSize[1]);

                return bm;
            } else {
                Bitmap bmp = Bitmap.createBitmap(bmBuffer, 0, dataSize[0], dataSize[0], dataSize[1], Bitmap.Config.ARGB_8888);
                return bmp;
            }
        } else {
            return bm;
        }
    }

    public boolean isOriginalLandmarksHasChanged() {
        return originalLandmarksHasChanged;
    }

    public void setOriginalLandmarksHasChanged(boolean originalLandmarksHasChanged) {
        this.originalLandmarksHasChanged = originalLandmarksHasChanged;
    }

    private void redetectFace(int bmBuffer[], int dataWidth, int dataHeight) {
    }
}
