/*
 * Drawing effect that lets the user paint a pixelated copy of the photo over the image. Choosing a
 * brush starts a background task that composites the ground image with the ink canvas's
 * pathBitmap, turns it into the brush's source bitmap, and hands the brush to the canvas on the UI
 * thread. mMosaicBitmap and mPaintingBitmap are shared between that task and the UI thread.
 * Building one of them recycles the other, so only one full-size buffer of the two is kept.
 * Touching the image switches the menu into draw state.
 */
package cn.garrilix.motu.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import cn.garrilix.lib.filters.GaussianBlur;
import cn.garrilix.motu.image.InkCanvas;
import cn.garrilix.motu.layout.BottomItemLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.SettingUtil;

public class MosaicEffect extends DrawEffect implements InkCanvas.TouchImageListener {

    /**
     * Side length in pixels of each averaged block: a 1200-pixel-wide image gives 100 block
     * columns.
     */
    private final static int MOSAIC_RANGE = 12;

    private LayoutController mLayoutController;
    private Bitmap mPaintingBitmap;
    private Bitmap mMosaicBitmap;

    public MosaicEffect(LayoutController mainMenuLayout) {
        super(mainMenuLayout);
        mLayoutController = mainMenuLayout;
    }

    @Override
    protected void addInkCanvas() {
        // The ink canvas is created with this effect as its touch listener, which is what routes
        // touches to onTouchImage.
        inkCanvas = getScreenControl().addInkCanvasMosaic(this);
    }

    @Override
    protected void addCheckPoint() {
        // A non-negative stored brush id overrides the default position, so the previously used
        // brush is restored. If no brush exists at that position, both the selection and the
        // checkpoint are skipped.
        if (defaultBrushId >= 0)
            defaultBrushPosition = mAdapter.getPostionById(defaultBrushId);
        DrawBrush db = mAdapter.getBrushByPosition(defaultBrushPosition);
        if(db == null)
        	return;
        chooseBrush(mAdapter.getBrushByPosition(defaultBrushPosition));
        if (defaultBrushId > -1)
            mAdapter.setSelected(defaultBrushPosition);
        // Records the current stroke layer as an undo state, after the brush has been chosen.
        getLayoutController().getSingleOperationQueue().addCheckPoint(inkCanvas.pathBitmap, false);
    }

    @Override
    protected void saveBrush(DrawBrush b) {
        // Persists the product id so the same mosaic brush can be restored later.
        SettingUtil.setLastMosaic(b.getProductId());
    }

    @Override
    protected void drawInkCanvas() {
        getScreenControl().drawInkCanvas(inkCanvas.pathBitmap);
    }

    @Override
    protected void chooseBrush(DrawBrush b) {
        if (b == null) {
            return;
        }
        // The task reads and rewrites every pixel of a full-size image, so it runs off the UI
        // thread, one task at a time. The brush only reaches the canvas in onPostExecute.
        new UpdateMosaicBitmapAsyncTask(b).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        getScreenControl().bringTextBoxToFront();
    }
    
    private class UpdateMosaicBitmapAsyncTask extends AsyncTask<Object, Void, Object> {
        private Dialog mDialog;
        private DrawBrush mBrush;

        public UpdateMosaicBitmapAsyncTask (DrawBrush db) {
            mBrush = db;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread once the bitmap is built, so the brush, the pen width and the seek
         * bar change only after the brush's data drawable is set. The canvas gets the width scaled
         * by PEN_WIDTH_FACTOR, while the seek bar shows the width minus MIN_PEN_WIDTH.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            // With no menu layout there is nothing to update, and the canvas keeps its previous
            // brush.
            if (mMenuLayout == null) {
                return;
            }

			inkCanvas.setPenBrush(mBrush);
            mMenuLayout.setCurrentBrush(mBrush);
            inkCanvas.setPenWidth((int)(mPenWidth * PEN_WIDTH_FACTOR));
            mMenuLayout.getDegreeBarLayout().getSeekBar().setProgress(mPenWidth - MIN_PEN_WIDTH);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Brush types: 8 = mosaic, 11 = blurred mosaic, 10 = painting
            mBrush.setBrushType(ScrawlConstants.MOSAIC_PEN_NORMAL);
            // Because the type was just set to 8, this is the branch taken for every brush, as
            // long as getBrushType returns the value that was set.
            if (mBrush.getBrushType() == ScrawlConstants.MOSAIC_PEN_NORMAL) {
                updateMosaicBitmap();
                // The brush receives the bitmap even when building failed, in which case it
                // receives null.
                mBrush.setDataDrawable(mMosaicBitmap);
                if (mMosaicBitmap == null) {
                    return null;
                }
            } else if(mBrush.getBrushType() == ScrawlConstants.MOSAIC_PEN_BLUR) {
                updateMosaicBlurBitmap();
                mBrush.setDataDrawable(mMosaicBitmap);
                if (mMosaicBitmap == null) {
                    return null;
                }
            } else if (mBrush.getBrushType() == ScrawlConstants.MOSAIC_PEN_PAINT) {
                updatePaintingBitmap();
                if (mPaintingBitmap == null) {
                    return null;
                }
                // setmGroundBaseBitmap acts on the view, so it is posted to the UI thread instead
                // of being called from the worker.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        inkCanvas.setmGroundBaseBitmap(mPaintingBitmap);
                    }
                });
            }
            return null;
        }
    }

    @Override
    public void onTouchImage() {
        if (mLayoutController != null) {
            mMenuLayout.setDrawState(true);
        }
    }

    /**
     * Composites the ground photo and the current strokes into a fresh full-size ARGB_8888 bitmap
     * with no further filtering. Returns early and leaves the field unchanged when there is no
     * ground image or bitmap.
     */
    private void updatePaintingBitmap() {
        try {
            if (getGroundImage() == null) {
                return;
            }
            if (getGroundImage().getBitmap() == null) {
                return;
            }
            if (mMosaicBitmap != null && !mMosaicBitmap.isRecycled()) {
                mMosaicBitmap.recycle();
                mMosaicBitmap = null;
            }
            mPaintingBitmap = Bitmap.createBitmap(getGroundImage().getBitmap().getWidth(),
                    getGroundImage().getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mPaintingBitmap);

            //新建绘图窗口,把所设定的参数存储在画布(canvas)对象中
            MyPaint paint = new MyPaint();
            canvas.drawBitmap(getGroundImage().getBitmap(), new Matrix(), paint);
            // pathBitmap is drawn after the photo, so strokes already painted sit on top in the
            // composite and become part of the source.
            canvas.drawBitmap(inkCanvas.pathBitmap, new Matrix(), paint);
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void updateMosaicBitmap() {
        try {
            if (getGroundImage() == null) {
                return;
            }
            if (getGroundImage().getBitmap() == null) {
                return;
            }
            if (mPaintingBitmap != null && !mPaintingBitmap.isRecycled()) {
                mPaintingBitmap.recycle();
                mPaintingBitmap = null;
            }
            mMosaicBitmap = Bitmap.createBitmap(getGroundImage().getBitmap().getWidth(),
                    getGroundImage().getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mMosaicBitmap);

            //新建绘图窗口,把所设定的参数存储在画布(canvas)对象中
            MyPaint paint = new MyPaint();
            canvas.drawBitmap(getGroundImage().getBitmap(), new Matrix(), paint);
            canvas.drawBitmap(inkCanvas.pathBitmap, new Matrix(), paint);

            int w = mMosaicBitmap.getWidth();
            int h = mMosaicBitmap.getHeight();
            // One int per pixel, so memory grows with the image: a 2000 by 1500 photo needs
            // 3,000,000 ints, about 12 MB, on top of the bitmap itself.
            int[] pixels = new int[w * h];

            mMosaicBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // mosaic edits this array in place and returns the same array, which is then written
            // back into the bitmap.
            int[] mosaicPixels = mosaic(pixels, w, h, MOSAIC_RANGE);
            mMosaicBitmap.setPixels(mosaicPixels, 0, w, 0, 0, w, h);

        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void updateMosaicBlurBitmap() {
        try {
            if (getGroundImage() == null) {
                return;
            }
            if (getGroundImage().getBitmap() == null) {
                return;
            }
            if (mPaintingBitmap != null && !mPaintingBitmap.isRecycled()) {
                mPaintingBitmap.recycle();
                mPaintingBitmap = null;
            }
            mMosaicBitmap = Bitmap.createBitmap(getGroundImage().getBitmap().getWidth(),
                    getGroundImage().getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mMosaicBitmap);

            //新建绘图窗口,把所设定的参数存储在画布(canvas)对象中
            MyPaint paint = new MyPaint();
            canvas.drawBitmap(getGroundImage().getBitmap(), new Matrix(), paint);
            canvas.drawBitmap(inkCanvas.pathBitmap, new Matrix(), paint);
            // The bitmap returned by fastBlur with radius 50 becomes mMosaicBitmap.
            mMosaicBitmap = GaussianBlur.fastBlur(mMosaicBitmap, 50);
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Pixelates the array in place. It walks the image in bands of rows and, within each band, in
     * blocks of range by range pixels. It averages A, R, G and B separately over each block with
     * integer division and writes that average to every pixel of the block.
     */
    private int[] mosaic(int[] pixels, int w, int h, int range) {
        int[] tempP = pixels;
        // 宽高
        int totalLine = (tempP.length / w) - 1; // y
        int totalColume = (tempP.length / h) - 1;// x
        int realRangeLine, realRangeColume;// 真实计算范围
        int lineNumber = 0; // 范围块行数
        int columeNumber = 0; // 范围块列数
        int color; // 颜色值

        int aver = range;
        int d = 0;
        int a = 0, r = 0, g = 0, b = 0;

        // 处理区块，计算范围内的色值 循环到剩余范围
        while (lineNumber <= totalLine) {
            // realRangeLine is the band height minus one: 11 for a full band, or the rows left up
            // to totalLine. With h = 30, bands start at rows 0, 12 and 24, and the last covers
            // rows 24 to 29.
            realRangeLine = lineNumber + aver - 1 <= totalLine ? aver - 1 : totalLine - lineNumber;
            while (columeNumber <= totalColume) {
                // Columns are cut the same way: with w = 30, blocks span columns 0-11, 12-23 and
                // then the narrower 24-29.
                realRangeColume = columeNumber + aver - 1 <= totalColume ? aver - 1 : totalColume
                        - columeNumber;

                // 范围内求平均值
                d = 0;
                a = r = g = b = 0;
                for (int i = 0; i <= realRangeLine; i++) {
                    for (int j = 0; j <= realRangeColume; j++) {
                        d = (lineNumber + i) * w + columeNumber + j;
                        a = a + ((tempP[d] >> 24) & 0xFF);
                        r = r + ((tempP[d] >> 16) & 0xFF);
                        g = g + ((tempP[d] >> 8) & 0xFF);
                        b = b + (tempP[d] & 0xFF);

                    }
                }
                // Dividing by the block's actual pixel count keeps edge blocks right: a 6 by 12
                // block divides by 72, a full block by 144.
                int alpha = a / ((realRangeLine + 1) * (realRangeColume + 1));

                int red = r / ((realRangeLine + 1) * (realRangeColume + 1));
                int green = g / ((realRangeLine + 1) * (realRangeColume + 1));
                int blue = b / ((realRangeLine + 1) * (realRangeColume + 1));

                // 色值加入到像素数组
                for (int i1 = 0; i1 <= realRangeLine; i1++) {
                    for (int j1 = 0; j1 <= realRangeColume; j1++) {
                        // Each average is at most 255, so repacking as ARGB never spills one
                        // channel into its neighbour.
                        d = alpha << 24 | red << 16 | green << 8 | blue;
                        color = d;
                        pixels[(lineNumber + i1) * w + (columeNumber + j1)] = color;
                    }
                }
                columeNumber += realRangeColume + 1;
            }
            lineNumber += realRangeLine + 1;
            // The column position restarts at the left edge for each new band of rows.
            columeNumber = 0;
        }
        return pixels; // 处理后的像素数组
    }

    @Override
    protected void setNewStateBack() {
        // Marks the mosaic feature as seen, then clears the "new" badge on the edit button and
        // shows the bounce gallery anchored to that button. A missing or mistyped view is caught
        // with the other exceptions and printed.
        SettingUtil.setMosaicNewShowed(true);
        try {
        	if(SettingUtil.getMosaiceNewShowed()){
        		View bottomMenuView = getLayoutController().getBottomMenuLayout();
        		((BottomItemLayout)bottomMenuView.findViewById(R.id.edit_button_layout)).setNew(false);
        	}
        	getLayoutController().showBounceGallery(getLayoutController().getBottomMenuLayout().findViewById(R.id.edit_button_layout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
