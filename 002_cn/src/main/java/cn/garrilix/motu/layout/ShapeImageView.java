/*
 * Draws a 1.5× magnified view of the photo being edited. On each draw it first paints its own
 * drawable, then each visible ImageControl overlay, mapped through the inverse of the ground
 * image's matrix and then through the caller-set mScale, mXTranslate, mYTranslate and mFit. It
 * then clips to the magnified image bounds and draws the holder's path and circle indicator.
 * setScreenControl must be called before the first draw. Any exception, including a missing screen
 * control, ends that frame's custom drawing and is only printed.
 */
package cn.garrilix.motu.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.effectlib.ZoomViewHolder;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.photowonder.ScreenControl;

@SuppressLint("DrawAllocation") public class ShapeImageView extends ImageView {
	public int mFit;
	public int mImageWidth;
	public int mImageHeight;
	private ZoomViewHolder mHolder = null;
	private MyPaint mStrokePaint = new MyPaint();
	private MyPaint mFillPaint = new MyPaint();
	/**
	 * Callers write mScale, mXTranslate, mYTranslate and mFit. An overlay point at ground-bitmap x
	 * lands at (x + mXTranslate)·mScale + mFit. For example, x = 200, mXTranslate = −100, mScale =
	 * 1.5 and mFit = 20 give 170.
	 */
	public float mScale;
	public int mXTranslate, mYTranslate;

	private ScreenControl mScreenControl;

	public MyPoint oriPostion;

	public void setScreenControl(ScreenControl screenControl) {
		mScreenControl = screenControl;
	}

	public ShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStrokePaint.setStyle(Style.STROKE);

		mStrokePaint.setARGB(255, 255, 255, 255);

		mStrokePaint.setStrokeWidth(4);

		mFillPaint.setStyle(Style.FILL);

		mFillPaint.setARGB(76, 255, 255, 255);
	}

	private Matrix matrix1 = new Matrix();
	private Matrix tempmatrix = new Matrix();
	MyPaint paint = new MyPaint();

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {

			// The ground bitmap's size sets the clip rectangle drawn later.
			mImageWidth = mScreenControl.getGroundImage().getBitmap().getWidth();
			mImageHeight = mScreenControl.getGroundImage().getBitmap().getHeight();
			float[] value = new float[9];
			int imgSize;
			int trans;
			if (mScreenControl.getImageControlArrayList() != null
					&& mScreenControl.getImageControlArrayList().size() > 0) {
				imgSize = mScreenControl.getImageControlArrayList().size();

				matrix1.reset();
				canvas.restoreToCount(canvas.getSaveCount());

				// matrix1 becomes the inverse of the ground image's screen matrix, so
				// concatenating it after an overlay's matrix moves that overlay into ground-bitmap
				// coordinates.
				mScreenControl.getGroundImage().getImageMatrix().invert(matrix1);

				Matrix m;
				ImageControl img;
				for (int idx = 0; idx < imgSize; ++idx) {
					img = mScreenControl.getImageControlArrayList().get(idx);
					// Overlays whose ImageView is not visible are skipped. The shared paint field
					// carries each visible overlay's own alpha.
					if (img.getImageView().getVisibility() == View.VISIBLE) {
						int alpha = img.getAlpha();
						paint.setAlpha(alpha);
						m = img.getImageMatrix();
						value = new float[9];
						m.getValues(value);
						tempmatrix.reset();
						tempmatrix.setValues(value);
						tempmatrix.postConcat(matrix1);
						tempmatrix.getValues(value);
						// trans is subtracted before scaling and added back after, so it cancels
						// out apart from the int truncation. The net result is the mapping
						// described on the fields above.
						trans = (int) (value[Matrix.MSCALE_X] * 100);
						tempmatrix.postTranslate(-value[Matrix.MTRANS_X], -value[Matrix.MTRANS_Y]);
						tempmatrix.postTranslate(-trans, -trans);
						tempmatrix.postScale(mScale, mScale);
						tempmatrix.postTranslate((int) ((trans + value[Matrix.MTRANS_X] + mXTranslate)
								* mScale + mFit), (int) ((trans + value[Matrix.MTRANS_Y] + mYTranslate)
								* mScale + mFit));

						canvas.drawBitmap(img.getBitmap(), tempmatrix, paint);
					}
				}

			}

			mScreenControl.getGroundImage().getImageMatrix().getValues(value);
			// value[0] is the ground matrix's x scale, magnified 1.5×. For example, a view width
			// of 400, mXTranslate = −100, value[0] = 0.5 and an image width of 800 give a scale of
			// 0.75, so the clip runs from 125 to 725.
			float scale = value[0] * 1.5f;

			float fleft = getWidth() / 2 + mXTranslate * scale;
			float fright = getWidth() / 2 + (mImageWidth + mXTranslate) * scale;
			float ftop = getHeight() / 2 + mYTranslate * scale;
			float fbottom = getHeight() / 2 + (mImageHeight + mYTranslate) * scale;

			// Saving before the clip lets the restore at the end drop it, so the clip never leaks
			// into later drawing.
			int saveCountOut = canvas.save();

			// 只在放大后的图片范围内绘制
			canvas.clipRect(fleft, ftop, fright, fbottom);

			// The path is drawn at 1.5×, shifted so that oriPostion lands at the translated
			// origin. oriPostion must be set whenever the holder shows its path.
			if (mHolder != null && mHolder.isShowPath()) {
				Path path = mHolder.getPath();
				MyPaint paint = mHolder.getPathPaint();
				mHolder.getStartPoint();
				int u = canvas.save();
				canvas.translate(getWidth() / 2, getHeight() / 2);
				canvas.scale(1.5f, 1.5f);
				canvas.translate(-oriPostion.x, -oriPostion.y);
				if (path != null) {
					canvas.drawPath(path, paint);
				}
				canvas.restoreToCount(u);
			}

			if (mScreenControl != null) {
				tempmatrix.reset();
				tempmatrix.postConcat(matrix1);
				tempmatrix.getValues(value);
				trans = (int) (value[Matrix.MSCALE_X] * 100);
				tempmatrix.postTranslate(-value[Matrix.MTRANS_X], -value[Matrix.MTRANS_Y]);
				tempmatrix.postTranslate(-trans, -trans);
				tempmatrix.postScale(mScale, mScale);
				tempmatrix.postTranslate((int) ((trans + value[Matrix.MTRANS_X] + mXTranslate) * mScale + mFit),
						(int) ((trans + value[Matrix.MTRANS_Y] + mYTranslate) * mScale + mFit));
			}

			if (mScreenControl != null) {
				tempmatrix.reset();
				tempmatrix.postConcat(matrix1);
				tempmatrix.getValues(value);
				trans = (int) (value[Matrix.MSCALE_X] * 100);
				tempmatrix.postTranslate(-value[Matrix.MTRANS_X], -value[Matrix.MTRANS_Y]);
				tempmatrix.postTranslate(-trans, -trans);
				tempmatrix.postScale(mScale, mScale);
				tempmatrix.postTranslate((int) ((trans + value[Matrix.MTRANS_X] + mXTranslate) * mScale + mFit),
						(int) ((trans + value[Matrix.MTRANS_Y] + mYTranslate) * mScale + mFit));
			}

			// The circle is centered in the view, with its radius scaled 1.5× to match the
			// magnification. The fill (alpha 76 of 255) is drawn first and the opaque white
			// 4-pixel stroke on top.
			if (mHolder != null && mHolder.isShowCircle()) {
				int radius = mHolder.getRadius();

				int centerX = getWidth() / 2;
				int centerY = getHeight() / 2;

				canvas.drawCircle(centerX, centerY, radius * 1.5f, mFillPaint);
				canvas.drawCircle(centerX, centerY, radius * 1.5f, mStrokePaint);
			}

			canvas.restoreToCount(saveCountOut);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setZoomViewHolder(ZoomViewHolder mHolder) {
		this.mHolder = mHolder;
	}

}
