/*
 * Renders an enlarged view of the image being edited. On top of the ImageView's own content it
 * redraws every visible overlay held by the ScreenControl, then the ink bitmaps, an optional brush
 * path and a brush-size circle. Each overlay's matrix is first mapped into ground-bitmap
 * coordinates through the inverse of the ground image matrix, then scaled by mScale and shifted by
 * mXTranslate, mYTranslate and mFit. Everything after the overlays is clipped to the ground
 * bitmap's rectangle at 1.5x around the view centre. setScreenControl must be called before the
 * first draw, otherwise the exception is caught and the frame is skipped.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.effectlib.ZoomViewHolder;
import cn.garrilix.motu.image.ImageControl;

public class ShapeImageView extends ImageView {

    /**
     * mFit, mScale, mXTranslate and mYTranslate are public and never written in this class; onDraw
     * reads them to place content, mapping a ground-space x to (x + mXTranslate) * mScale + mFit.
     */
    public int mFit;
    public float mScale;
    public int mXTranslate;
    public int mYTranslate;
    /**
     * Refreshed from the ground bitmap at the start of every draw, so values written from outside
     * are overwritten.
     */
    public int mImageWidth;
    public int mImageHeight;
    /**
     * Ground-space point that the path drawing moves to the translated origin before scaling; it
     * must be non-null whenever the holder shows a path.
     */
    public MyPoint oriPostion;
    private ZoomViewHolder mHolder = null;

    private MyPaint mStrokePaint = new MyPaint();
    private MyPaint mFillPaint = new MyPaint();

    private ScreenControl mScreenControl;

    /**
     * Holds the inverse of the ground image matrix; kept as a field and reset per draw so onDraw
     * does not allocate a matrix each frame.
     */
    private Matrix matrix1 = new Matrix();
    private Matrix tempmatrix = new Matrix();
    /**
     * Shared by overlays and ink bitmaps; its alpha is set per overlay and not reset, so the ink
     * bitmaps are drawn with the alpha of the last visible overlay, or the default if none.
     */
    MyPaint paint = new MyPaint();

    public ShapeImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Brush circle outline is opaque white, 4 px wide; the fill below is white with alpha 76
        // of 255, about 30 percent.
        this.mStrokePaint.setStyle(Paint.Style.STROKE);
        this.mStrokePaint.setARGB(255, 255, 255, 255);
        this.mStrokePaint.setStrokeWidth(4.0f);
        this.mFillPaint.setStyle(Paint.Style.FILL);
        this.mFillPaint.setARGB(76, 255, 255, 255);
    }

    public void setScreenControl(ScreenControl screenControl) {
        mScreenControl = screenControl;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        try {
            mImageWidth = mScreenControl.getGroundImage().getBitmap().getWidth();
            mImageHeight = mScreenControl.getGroundImage().getBitmap().getHeight();


            float[] tempValues = new float[9];

            // matrix1 is refreshed every frame, so the ink bitmaps below use the current inverse
            // even when there are no overlays.
            matrix1.reset();
            mScreenControl.getGroundImage().getImageMatrix().invert(matrix1);
            if (mScreenControl.getImageControlArrayList() != null && mScreenControl.getImageControlArrayList().size() > 0) {

                int arrayListSize = mScreenControl.getImageControlArrayList().size();

                matrix1.reset();
                canvas.restoreToCount(canvas.getSaveCount());
                // Inverting the ground matrix turns view coordinates into ground-bitmap
                // coordinates; concatenated after an overlay's matrix it gives the overlay's
                // placement relative to the ground bitmap.
                mScreenControl.getGroundImage().getImageMatrix().invert(matrix1);

                for (int i = 0; i < arrayListSize; ++i) {
                    ImageControl image = (ImageControl) mScreenControl.getImageControlArrayList().get(i);

                    if (image.getImageView().getVisibility() == View.VISIBLE) {
                        final int imageAlpha = image.getAlpha();
                        paint.setAlpha(imageAlpha);
                        final Matrix matrix = image.getImageMatrix();
                        tempValues = new float[9];
                        matrix.getValues(tempValues);
                        tempmatrix.reset();
                        tempmatrix.setValues(tempValues);
                        tempmatrix.postConcat(matrix1);

                        tempmatrix.getValues(tempValues);
                        // The realWidth shift R cancels out: with x' from the concatenated matrix
                        // and T its translation, x becomes (x' - T - R) * mScale + (R + T +
                        // mXTranslate) * mScale + mFit = (x' + mXTranslate) * mScale + mFit, apart
                        // from int truncation of transX. Example: scale 0.5 gives R = 50; T = 20,
                        // mXTranslate = 10, mScale = 2, mFit = 5 give transX = 165, so x' = 100
                        // lands at (100 - 70) * 2 + 165 = 225.
                        int realWidth = (int) (tempValues[Matrix.MSCALE_X] * 100);
                        tempmatrix.postTranslate(-tempValues[Matrix.MTRANS_X], -tempValues[Matrix.MTRANS_Y]);
                        tempmatrix.postTranslate(-realWidth, -realWidth);
                        tempmatrix.postScale(mScale, mScale);
                        final int transX = (int) (((realWidth + tempValues[Matrix.MTRANS_X]) + mXTranslate) * mScale + mFit);
                        final int transY = (int) (((realWidth + tempValues[Matrix.MTRANS_Y]) + mYTranslate) * mScale + mFit);

                        tempmatrix.postTranslate(transX, transY);
                        canvas.drawBitmap(image.getBitmap(), tempmatrix, paint);
                    }
                }
            }
            // tempValues is reused here for the ground matrix itself; only its x scale is read,
            // and the 1.5 factor matches the scale applied to the path and circle below.
            mScreenControl.getGroundImage().getImageMatrix().getValues(tempValues);
            final float scalemy = tempValues[Matrix.MSCALE_X] * 1.5f;
            // The clip rectangle is the ground bitmap in this view's space, offset from the view
            // centre. Example: width 400, mXTranslate -100, ground scale 1 and bitmap width 200
            // give scalemy 1.5, startx 200 - 150 = 50 and endx 200 + 150 = 350.
            final float startx = getWidth() / 2 + mXTranslate * scalemy;
            final float endx = getWidth() / 2 + (mImageWidth + mXTranslate) * scalemy;
            final float starty = getHeight() / 2 + mYTranslate * scalemy;
            final float endy = getHeight() / 2 + (mImageHeight + mYTranslate) * scalemy;

            // Saved so the clip can be undone at the end of the frame.
            final int sc = canvas.save();

            canvas.clipRect(startx, starty, endx, endy);

            if (null != mHolder && mHolder.isShowPath()) {
                final Path path = mHolder.getPath();
                final MyPaint paint = mHolder.getPathPaint();
                mHolder.getStartPoint();
                // Nested save so the path transform is dropped before the ink bitmaps and circle,
                // which use the plain clipped canvas.
                final int count = canvas.save();
                // 移动坐标系
                canvas.translate(getWidth() / 2, getHeight() / 2);
                // 缩放坐标系
                canvas.scale(1.5f, 1.5f);
                // 平移坐标系
                canvas.translate(-oriPostion.x, -oriPostion.y);
                // 绘制路径
                if (null != path) {
                    canvas.drawPath(path, paint);
                }
                // 恢复坐标系统
                canvas.restoreToCount(count);
            }

            // The ink bitmap uses the same mapping as an overlay whose own matrix is identity, so
            // its pixels are taken as ground-bitmap coordinates.
            if (null != mScreenControl && null != mScreenControl.mInkCanvas) {
                tempmatrix.reset();
                tempmatrix.postConcat(matrix1);

                tempmatrix.getValues(tempValues);
                int realWidth = (int) (tempValues[Matrix.MSCALE_X] * 100);
                tempmatrix.postTranslate(-tempValues[Matrix.MTRANS_X], -tempValues[Matrix.MTRANS_Y]);
                tempmatrix.postTranslate(-realWidth, -realWidth);
                tempmatrix.postScale(mScale, mScale);
                final int transX = (int) (((realWidth + tempValues[Matrix.MTRANS_X]) + mXTranslate) * mScale + mFit);
                final int transY = (int) (((realWidth + tempValues[Matrix.MTRANS_Y]) + mYTranslate) * mScale + mFit);
                tempmatrix.postTranslate(transX, transY);

                canvas.drawBitmap(mScreenControl.mInkCanvas.pathBitmap, tempmatrix, paint);

            }
            if (null != mScreenControl && null != mScreenControl.mBitmapInkCanvas) {
                tempmatrix.reset();
                tempmatrix.postConcat(matrix1);

                tempmatrix.getValues(tempValues);
                int realWidth = (int) (tempValues[Matrix.MSCALE_X] * 100);
                tempmatrix.postTranslate(-tempValues[Matrix.MTRANS_X], -tempValues[Matrix.MTRANS_Y]);
                tempmatrix.postTranslate(-realWidth, -realWidth);
                tempmatrix.postScale(mScale, mScale);
                final int transX = (int) (((realWidth + tempValues[Matrix.MTRANS_X]) + mXTranslate) * mScale + mFit);
                final int transY = (int) (((realWidth + tempValues[Matrix.MTRANS_Y]) + mYTranslate) * mScale + mFit);
                tempmatrix.postTranslate(transX, transY);

                canvas.drawBitmap(mScreenControl.mBitmapInkCanvas.pathBitmap, tempmatrix, paint);
            }
            // The circle stays at the view centre and is drawn fill first, then outline, both at
            // 1.5x the radius and inside the clip.
            if (null != mHolder && mHolder.isShowCircle()) {
                // 半径
                final int radius = mHolder.getRadius();
                // 圆心x坐标
                final int cx = getWidth() / 2;
                // 圆心y坐标
                final int cy = getHeight() / 2;
                // 填充的圆
                canvas.drawCircle(cx, cy, radius * 1.5f, mFillPaint);
                // 圆边界
                canvas.drawCircle(cx, cy, radius * 1.5f, mStrokePaint);
            }

            canvas.restoreToCount(sc);
        } catch (Exception e) {
            // Any failure, such as a missing ScreenControl or ground bitmap, only logs and ends
            // the frame early.
            e.printStackTrace();
        }

    }

    public void setZoomViewHolder(final ZoomViewHolder holder) {
        mHolder = holder;
    }
}
