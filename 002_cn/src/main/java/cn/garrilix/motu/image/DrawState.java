/*
 * Records a one-finger stroke as a smoothed quadratic path and paints it straight onto mCanvas,
 * then repaints only the part of the image view that changed. mouseDown starts the path, mouseMove
 * adds segments, and mouseUp draws the last segment and commits the result. In mosaic mode the
 * bitmap is committed as a checkpoint in the operation queue; otherwise it is drawn onto the ink
 * canvas and cleared. While enabled, a lazily created zoom view follows the finger. setM must be
 * called before mouseDown, because mouseDown reads that matrix to scale the stroke width.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.effectlib.ZoomViewHolder;
import cn.garrilix.motu.photowonder.SingleOperationQueue;
import cn.garrilix.motu.utils.MathUtil;

/**
 * The difference between this class and its subClass is that this class only
 * simply draw the path on canvas according to the point from mouseMove and the
 * current paint. But subclass maybe add something to draw more beautiful paths.
 */
public class DrawState {
	
	public static final int DEFAULT_COLOR = Color.rgb(255, 106, 106);
	
	/**
	 * Smallest move, in canvas pixels along either axis, that adds a segment; smaller moves are
	 * ignored until the finger goes further.
	 */
	protected static final int TOUCH_TOLERANCE = 10;
	
	protected int last_X, last_Y;
	/**
	 * refresh_X/Y holds the midpoint that ends the newest segment, and refresh_LastX/Y holds the
	 * one before it; together with last_X/Y they bound the area to repaint.
	 */
	protected int refresh_LastX, refresh_LastY, refresh_X, refresh_Y;
	protected Canvas mCanvas;
	protected Bitmap mBitmap;
	protected Path mPath;
	protected MyPaint paint;
	private int penWidth;
	/**
	 * Base width used by EraserState in place of penWidth.
	 */
	public int eraserWidth = 30;
	public int penColor = DEFAULT_COLOR;
	private MyPoint tlPoint = new MyPoint(), rbPoint = new MyPoint();
	protected ImageView mImageView;
	protected boolean mIsMosaic;
	private SingleOperationQueue mSingleOperationQueue;
	
	public DrawState(Canvas canvas, ImageView view, Bitmap bm, boolean isMosaic, SingleOperationQueue soq) {
		paint = new MyPaint();
		mPath = new Path();
		penWidth = 10;
		mSingleOperationQueue = soq;
		// init the values
		mCanvas = canvas;
		mImageView = view;
		mIsMosaic = isMosaic;
		setmBitmap(bm);

		// init the brush
		paint.setStrokeWidth(getPenWidth());
		paint.setColor(getPenColor());
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeMiter(90);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	protected SingleOperationQueue getSingleOperationQueue() {
		return mSingleOperationQueue;
	}
	
	/**
	 * Must run before mouseMove, because it resets the path and seeds all last and refresh
	 * coordinates at the touch point.
	 */
	public void mouseDown(MyPoint point) {
		int x = (int) point.x;
		int y = (int) point.y;
		last_X = x;
		last_Y = y;
		mPath.reset();
		mPath.moveTo(last_X, last_Y);
		
		refresh_X = x;
		refresh_Y = y;
		refresh_LastX = x;
		refresh_LastY = y;
		
		// 设置画笔宽度
		float matrixValue[] = new float[9];
		getM().getValues(matrixValue);
		// Divides by the first matrix value, the x scale of an unrotated matrix, so the on-screen
		// width stays constant; for example penWidth 10 at zoom 2 draws 5 canvas pixels.
		paint.setStrokeWidth(getPenWidth() / matrixValue[0]);
		
		if (getmZoomView() != null) {
			ImageView imageview = mSingleOperationQueue.getLayoutController().getScreenControl().getGroundImage().getImageView();
			Matrix matrix = imageview.getImageMatrix();
			// Without a matrix the zoom view is not shown, but the stroke has already started.
			if (matrix == null) return;
			MyPoint matrixPoint = point.givePointAfterTransform(matrix);
			setZoomViewRadius(getPenWidth());
			getmZoomView().showZoomView((int) point.x, (int) point.y, matrix, matrixPoint);
		}
	}
	
	/**
	 * Canvas-to-screen matrix; only its scale is read, in mouseDown.
	 */
	private Matrix m;
	
	public Matrix getM() {
		return m;
	}

	public void setM(Matrix m) {
		this.m = m;
	}

	/**
	 * Returns true only when a segment was drawn; multi-touch moves never draw.
	 */
	public boolean mouseMove(MyPoint point, int pointerCount) {
		int x = (int) point.x;
		int y = (int) point.y;
		
		float dx = Math.abs(x - last_X);
		float dy = Math.abs(y - last_Y);

		if ((dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) && pointerCount == 1) {
			// Ends each segment at the midpoint and uses the raw touch point as control point,
			// which smooths the curve. From last (0,0) to (12,4): dx=12≥10, so quadTo(0,0, 6,2) is
			// added and last becomes (12,4). A move to (5,5) gives dx=dy=5 and draws nothing.
			refresh_X = (x + last_X) / 2;
			refresh_Y = (y + last_Y) / 2;
			mPath.quadTo(last_X, last_Y, refresh_X, refresh_Y);
			mCanvas.drawPath(mPath, paint);
			// Must run before last_* and refresh_Last* are overwritten, since it reads the old
			// values.
			invalidateWhenMove((int) Math.ceil(paint.getStrokeWidth() / 2));
			last_X = x;
			last_Y = y;

			refresh_LastX = refresh_X;
			refresh_LastY = refresh_Y;
			
			if (getmZoomView() != null) {
				ImageView imageview = mSingleOperationQueue.getLayoutController().getScreenControl().getGroundImage().getImageView();
				Matrix matrix = imageview.getImageMatrix();
				if (matrix == null) return true;;
				MyPoint matrixPoint = point.givePointAfterTransform(matrix);
				setZoomViewRadius(getPenWidth());
				getmZoomView().showZoomView((int) point.x, (int) point.y, matrix, matrixPoint);
			}
			return true;
		}

		return false;
	}
	
	/**
	 * Finishes the stroke with a straight line to the lift point. It always commits, even after a
	 * multi-touch gesture where no final segment is drawn.
	 */
	public void mouseUp(MyPoint point, int pointerCount) {
		int x = (int) point.x;
		int y = (int) point.y;
		if (pointerCount == 1) {
			mPath.lineTo(x, y);
			mCanvas.drawPath(mPath, paint);
			mImageView.invalidate();
		}
		if (mIsMosaic) {
			mSingleOperationQueue.addCheckPoint(getmBitmap(), false);			
		} else {
			mSingleOperationQueue.getLayoutController().getScreenControl().mBitmapInkCanvas.drawBitmap(getmBitmap());
			// Clears the bitmap so the next stroke starts on a transparent layer; its content now
			// lives on the ink canvas.
			getmBitmap().eraseColor(Color.TRANSPARENT);
		}
		
		if (getmZoomView() != null) {
			getmZoomView().hideZoomView();
		}
	}
	
	/**
	 * Same as mouseUp, except that committing is skipped when needSaveToSingleOperation is false,
	 * so the stroke stays on the bitmap.
	 */
	public void mouseUp(MyPoint point, int pointerCount, boolean needSaveToSingleOperation) {
		int x = (int) point.x;
		int y = (int) point.y;
		if (pointerCount == 1) {
			mPath.lineTo(x, y);
			mCanvas.drawPath(mPath, paint);
			mImageView.invalidate();
		}
		if (needSaveToSingleOperation) {
			if (mIsMosaic) {
				mSingleOperationQueue.addCheckPoint(getmBitmap(), false);			
			} else {
				mSingleOperationQueue.getLayoutController().getScreenControl().mBitmapInkCanvas.drawBitmap(getmBitmap());
				getmBitmap().eraseColor(Color.TRANSPARENT);
			}
		}
		
		if (getmZoomView() != null) {
			getmZoomView().hideZoomView();
		}
	}

	public void setPenWidth(int pWidth) {
		penWidth = pWidth;
		paint.setStrokeWidth(getPenWidth());
	}

	public int getPenWidth() {
		return penWidth;
	}

	public void setPenColor(int penColor) {
		this.penColor = penColor;
		paint.setColor(penColor);
	}

	public int getPenColor() {
		return penColor;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}
	
	public void resetPath() {
		mPath.reset();
	}
	
	/**
	 * Takes the bounding box of the old midpoint, control point and new midpoint, pads it by
	 * strokeWidth, and maps both corners through the image matrix into screen coordinates for a
	 * partial invalidate.
	 */
	public void invalidateWhenMove(int strokeWidth) {
		int left   = MathUtil.findMin(refresh_LastX, last_X, refresh_X) - strokeWidth;
		int right  = MathUtil.findMax(refresh_LastX, last_X, refresh_X) + strokeWidth;
		int top    = MathUtil.findMin(refresh_LastY, last_Y, refresh_Y) - strokeWidth;
		int bottom = MathUtil.findMax(refresh_LastY, last_Y, refresh_Y) + strokeWidth;
		
		tlPoint.set(left, top);
		tlPoint = tlPoint.givePointAfterTransform(mImageView.getImageMatrix());
		rbPoint.set(right, bottom);
		rbPoint = rbPoint.givePointAfterTransform(mImageView.getImageMatrix());
		mImageView.invalidate((int)tlPoint.x, (int)tlPoint.y, (int)rbPoint.x, (int)rbPoint.y);
	}
	
	private boolean mIsShowZoomView = true;
	
	private ZoomViewHolder mZoomView = null;
	
	public boolean ismIsShowZoomView() {
		return mIsShowZoomView;
	}

	public void setmIsShowZoomView(boolean mIsShowZoomView) {
		this.mIsShowZoomView = mIsShowZoomView;
	}

	/**
	 * Returns null whenever the zoom view is disabled. Otherwise it builds the holder on first use
	 * with a circle shown, so later calls reuse it.
	 */
	public ZoomViewHolder getmZoomView() {
		if (!ismIsShowZoomView())
			return null;
		if (mZoomView == null) {
			mZoomView = new ZoomViewHolder(mSingleOperationQueue.getLayoutController().getActivity(),
					mSingleOperationQueue.getLayoutController().getScreenControl());
			mZoomView.setShowCircle(true);
		}
		return mZoomView;
	}
	
	protected void setZoomViewRadius(int zoomSize) {
		if (getmZoomView() != null) {
			getmZoomView().setRadius(getPenWidth()/2);
		}
	}
}
