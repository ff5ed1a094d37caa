/*
 * Shows a translucent circle with a white outline at a moving point, clipped to the area where the
 * ground image appears on screen, and can also record the pointer's track as a smoothed stroke.
 * setRadius sets the circle size and the stroke widths. setMidPoint moves the circle, extends the
 * paths and invalidates only the affected region. mPath holds the stroke in screen coordinates,
 * and mSmoothPath holds the same stroke mapped back into image coordinates. resetPath makes the
 * next point start a new stroke.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.image.GroundImage;
import cn.garrilix.motu.photowonder.ScreenControl;
import cn.garrilix.motu.utils.MathUtil;

public class BeautifyRoundView extends View {
	/**
	 * Draws mPath on screen; its width equals the circle diameter in screen pixels.
	 */
	public MyPaint mPathPaint;
	/**
	 * Its width equals the circle diameter in image pixels, matching the coordinates of
	 * mSmoothPath.
	 */
	public MyPaint mPathPaintDouble;
	public Path mPath;
	public Path mSmoothPath;
	private MyPaint mFillPaint;
	private MyPaint mStrokePaint;
	private int mRadius;
	public MyPoint startPoint;
	private MyPoint midPoint;
	private int last_X;
	private int last_Y;
	/**
	 * End point of the previous screen segment, used to bound the next dirty region.
	 */
	private int refresh_LastX;
	private int refresh_LastY;
	private int last_X_New;
	private int last_Y_New;
	private int refresh_LastX_New;
	private int refresh_LastY_New;

	private int preRadius;
	private ScreenControl mScreenControl;

	private boolean mIsPathShow;

	private MyPoint mLTPoint;
	private MyPoint mRBPoint;

	public BeautifyRoundView(Context context, boolean isPathShow,
			ScreenControl screenC) {
		super(context);
		mFillPaint = new MyPaint();
		mStrokePaint = new MyPaint();
		mPathPaint = new MyPaint();
		mPathPaintDouble = new MyPaint();
		mPath = new Path();
		mSmoothPath = new Path();
		mScreenControl = screenC;
		mIsPathShow = isPathShow;
		init();
	}

	/**
	 * While true, the next setMidPoint starts new paths instead of extending the current ones.
	 */
	private boolean mIsFirst = true;
	private MyPoint mInvalidetaTLPoint = new MyPoint();
	private MyPoint mInvalidetaRBPoint = new MyPoint();

	public void init() {
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setARGB(255, 255, 255, 255);
		mStrokePaint.setStrokeWidth(4);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setARGB(76, 255, 255, 255);
		mPathPaint.setStrokeWidth(4);
		mPathPaint.setARGB(180, 255, 255, 255);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeMiter(90);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);

		mPathPaintDouble.setStrokeWidth(4);
		mPathPaintDouble.setARGB(180, 255, 255, 255);
		mPathPaintDouble.setStrokeJoin(Paint.Join.ROUND);
		mPathPaintDouble.setStrokeMiter(90);
		mPathPaintDouble.setStyle(Paint.Style.STROKE);
		mPathPaintDouble.setStrokeCap(Paint.Cap.ROUND);

		mPath.reset();
		mSmoothPath.reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			GroundImage image = mScreenControl.getGroundImage();
			mLTPoint = new MyPoint(0, 0).givePointAfterTransform(image
					.getImageMatrix());
			mRBPoint = new MyPoint(image.bmpWidth, image.bmpHeight)
					.givePointAfterTransform(image.getImageMatrix());
			// Clipping to the image bounds, projected through the image matrix, keeps the circle
			// and path inside the visible image.
			canvas.clipRect(mLTPoint.x, mLTPoint.y, mRBPoint.x, mRBPoint.y);
			if (mIsPathShow) {
				canvas.drawPath(mPath, mPathPaint);
			}
			canvas.drawCircle(midPoint.x, midPoint.y, mRadius, mFillPaint);
			canvas.drawCircle(midPoint.x, midPoint.y, mRadius, mStrokePaint);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void setMidPoint(MyPoint nPoint) {
		midPoint = nPoint;

		float pen = mStrokePaint.getStrokeWidth();
		// The dirty margin is the radius plus half the outline width plus 2px; a radius of 20 with
		// an outline of 4 gives 24.
		int delta = (int) (mRadius + pen / 2.0f) + 2;

		if (mIsPathShow) {
			MyPoint newMidPoint = nPoint.givePointBeforTransform(mScreenControl
					.getGroundImage().getImageMatrix());
			if (mIsFirst) {
				mIsFirst = false;
				startPoint = new MyPoint(nPoint);

				mPath.reset();
				mPath.moveTo(nPoint.x, nPoint.y);

				mSmoothPath.reset();
				mSmoothPath.moveTo(newMidPoint.x, newMidPoint.y);

				refresh_LastX = (int) (nPoint.x);
				refresh_LastY = (int) (nPoint.y);

				last_X_New = (int) newMidPoint.x;
				last_Y_New = (int) newMidPoint.y;
			} else {
				// Each new point adds a quadratic curve that uses the previous raw point as its
				// control and ends at the midpoint between the previous and current points. Going
				// from (10,10) to (20,30), the curve ends at (15,20), which rounds off corners.
				int endX = (int) ((nPoint.x + last_X) / 2);
				int endY = (int) ((nPoint.y + last_Y) / 2);
				mPath.quadTo(last_X, last_Y, endX, endY);

				refresh_LastX_New = (int) ((newMidPoint.x + last_X_New) / 2);
				refresh_LastY_New = (int) ((newMidPoint.y + last_Y_New) / 2);
				mSmoothPath.quadTo(last_X_New, last_Y_New, refresh_LastX_New,
						refresh_LastY_New);

				last_X_New = (int) (newMidPoint.x);
				last_Y_New = (int) (newMidPoint.y);

				// The curve stays inside the box of its start, control and end points, so that
				// box, widened by delta, is repainted.
				int left = MathUtil.findMin(refresh_LastX, last_X, endX)
						- delta;
				int right = MathUtil.findMax(refresh_LastX, last_X, endX)
						+ delta;
				int top = MathUtil.findMin(refresh_LastY, last_Y, endY) - delta;
				int bottom = MathUtil.findMax(refresh_LastY, last_Y, endY)
						+ delta;
				invalidate(left, top, right, bottom);

				refresh_LastX = endX;
				refresh_LastY = endY;

			}
		} else {
			// With no path recorded, only the box spanning the old and new centers is repainted,
			// grown by the change in radius so that a shrinking circle is fully erased.
			int l = (int) (last_X < nPoint.x ? last_X : nPoint.x);
			int t = (int) (last_Y < nPoint.y ? last_Y : nPoint.y);

			int r = (int) (last_X > nPoint.x ? last_X : nPoint.x);
			int b = (int) (last_Y > nPoint.y ? last_Y : nPoint.y);

			int deltaRadius = Math.abs(preRadius - mRadius);
			this.invalidate(l - delta - deltaRadius, t - delta - deltaRadius, r
					+ delta + deltaRadius, b + delta + deltaRadius);
		}
		// Stores the previous raw position, which the next call reads in both branches.
		last_X = (int) nPoint.x;
		last_Y = (int) nPoint.y;

	}

	/**
	 * Call this before setMidPoint so the dirty margin uses the new radius; it does nothing until
	 * a ground image exists.
	 */
	public void setRadius(int nRadius) {
		if (mScreenControl.getGroundImage() == null) {
			return;
		}
		preRadius = mRadius;
		mRadius = nRadius;

		mPathPaint.setStrokeWidth(nRadius * 2);

		float res[] = new float[9];
		mScreenControl.getGroundImage().getImageMatrix().getValues(res);
		// res[0] is the matrix x scale, so dividing by it converts the screen radius into image
		// pixels; a radius of 20 at scale 2 gives 10, and the result never falls below 1.
		int pathPaintStrokeWidth = (int) ((float) mRadius / res[0]);
		if (pathPaintStrokeWidth < 1) {
			pathPaintStrokeWidth = 1;
		}
		mPathPaintDouble.setStrokeWidth(pathPaintStrokeWidth * 2);
	}

	/**
	 * Has an effect only when paths are being recorded.
	 */
	public void resetPath() {
		if (mIsPathShow)
			mIsFirst = true;
	}

}
