/*
 * ImageControl shows a bitmap in an ImageView set to MATRIX scale type and keeps mTransformMatrix,
 * which maps bitmap pixels to view coordinates. The constructors set the layout size, taken from
 * the screen or passed in, and initializeData then works out the scale at which the whole image
 * fits. Gestures go through updateImageView into changeImageView, which post-concatenates zoom,
 * then move, then rotate, and pushes the result to the view. rebound clamps translation and scale
 * back inside the layout. mergeWithImageControls paints other controls onto this bitmap by mapping
 * their matrices through the inverse of this one.
 */
package cn.garrilix.motu.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;
import cn.garrilix.motu.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageControl {
	//保存具体对象的对象
	public ImageView mImageView = null;
	
	//图片对象
	protected Bitmap mBitmap = null;

	/**
	 * Picks which bitmap setIsPressed displays and which one getBitmap returns.
	 */
	private boolean mIsPressed = false;
	
	//图片按下时的样式
	public Bitmap mPressedBitmap = null;

	//当前图形的变换矩阵，getImageMatrix
	public Matrix mTransformMatrix = null;
	
	/**
	 * Read by updateImageView: when one of these is false, that part of a gesture stays an
	 * identity matrix and has no effect.
	 */
	protected Boolean mFlagMove = true;  //改变状态时更改
	protected Boolean mFlagZoom = true;
	protected Boolean mFlagRotate = true;
	
	//保存当前图片的信息
	public float mScale = 1.0f;
	
	//布局信息
	public int mLayoutHeight;
	public int mLayoutWidth;
	/**
	 * Cached bitmap size, used as the image corners by checkMatrix, getMidPoint, containsPoint,
	 * rebound and getImageRect. It must follow every bitmap change, as setBitmap does.
	 */
	public int bmpHeight;//位图的高和宽	
	public int bmpWidth;
	protected int mMarginX;
	protected int mMarginY;
	/**
	 * Ratio of layout size to bitmap size on each axis; the smaller of the two becomes
	 * mOriginImgScale.
	 */
	private double mHeightScale;//x，y分别的缩放比率
	private double mWidthScale;
	//第一次加载图片时，图片完整显示所需的缩放比例
	protected double mOriginImgScale;
	
	private ViewGroup.LayoutParams mBottomMenuLayout;
	
	private boolean isCampaignMaterial;
	protected ScreenControl mScreenControl;
	
	/**
	 * ImageControl对象的透明度
	 */
	private int mAlpha = 255;
	
	/**
	 * ImageControl是否可以操作，如果不可以将不会响应一系列触摸事件
	 */
	private boolean mControlEnabled = true;
	
	private String mTag = null;
	public String getmTag() {
		return mTag;
	}

	public void setmTag(String tag) {
		this.mTag = tag;
	}

	/**
	 * setSize returns early when the size is unchanged, so the layout is recomputed only on a real
	 * change.
	 */
	private ImageControlSize mSize = ImageControlSize.NORMAL_SIZE;

	public enum ImageControlSize {
		BIG_SIZE, NORMAL_SIZE, SMALL_SIZE
	}

	/**
	 * 构造函数，用一个已存在的ImageView初始化ImageControl
	 * 
	 * @param imageView
	 *            一个已存在的ImageView
	 * @param bitmap
	 *            添加的背景图片
	 * @param screenControl
	 *        管理者
	 */
	public ImageControl(ImageView imageView, Bitmap bitmap, ScreenControl screenControl) {
		// With a null view or manager, every field keeps its default, and methods that use
		// mImageView without a check will fail.
		if (imageView == null || screenControl == null) {
			return;
		} else {
			// Must run before initializeData, because the fit scale divides the layout size set
			// here by the bitmap size.
			initLayoutInfo(imageView.getContext(), screenControl);
			mImageView = imageView;
			mBitmap = bitmap;
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			initializeData();
		}

	}	
	
	/**
	 * 构造函数，用一个已存在的ImageView初始化ImageControl
	 * 
	 * @param imageView
	 *            一个已存在的ImageView
	 * @param bitmap
	 *            添加的背景图片
	 * @param viewWidth
	 *            用于限制ImageView的大小
	 * @param viewHeight
	 *            用于限制ImageView的大小
	 * @param screenControl
	 *        管理者
	 */
	public ImageControl(ImageView imageView, Bitmap bitmap, int viewWidth, int viewHeight, ScreenControl screenControl) {
		if (imageView == null || screenControl == null) {
			return;
		} else {
			mScreenControl = screenControl;
			// Uses the given size instead of the screen size; mBottomMenuLayout is not read on
			// this path.
			mLayoutHeight = viewHeight;
			mLayoutWidth = viewWidth;
			mImageView = imageView;
			mBitmap = bitmap;
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			initializeData();
		}

	}
	
	/**
	 * 构造函数，用一个已存在的ImageView初始化ImageControl
	 * 
	 * @param imageView
	 *            一个已存在的ImageView
	 * @param bitmap
	 *            添加的背景图片
	 * @param mviewSize
	 *             控件的大小 
	 * @param screenControl
	 *        管理者
	 */
	public ImageControl(ImageView imageView, Bitmap bitmap, Point mviewSize,ScreenControl screenControl) {
		if (imageView == null || screenControl == null) {
			return;
		} else {
			initLayoutInfo(imageView.getContext(), screenControl);
			mImageView = imageView;
			mBitmap = bitmap;
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			// The two-argument hook only returns true in this class, so mTransformMatrix and the
			// bitmap size stay unset unless a subclass override fills them.
			initializeData(mviewSize.x,mviewSize.y);
		}

	}	
	/**
	 * 构造函数，新建一个ImageView初始化ImageControl
	 * 
	 * @param context
	 *            用于创建ImageView
	 * @param bitmap
	 *            添加的背景图片
	 * @param mMatrix
	 *       变换矩阵
	 * @param screenControl
	 *        管理者 
	 */
	public ImageControl(Context context, Bitmap bitmap, Matrix mMatrix, ScreenControl screenControl) {
		// A null bitmap throws at getWidth after the view is built; the trace is printed and
		// mTransformMatrix stays null.
		try {
			initLayoutInfo(context, screenControl);		
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLayoutWidth, mLayoutHeight);
			mImageView = new ImageView(context);
			mImageView.setLayoutParams(params);
			mImageView.setImageBitmap(bitmap);

			mImageView.setScaleType(ImageView.ScaleType.MATRIX);
			mBitmap = bitmap;
			bmpWidth = bitmap.getWidth();
			bmpHeight = mBitmap.getHeight();
			mImageView.invalidate();
			// The matrix is kept by reference, so later changes the caller makes to mMatrix also
			// move this image.
			this.mTransformMatrix = mMatrix;
			mImageView.setImageMatrix(mTransformMatrix); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getPressedBitmap() {
		return mPressedBitmap;
	}

	public void setPressedBitmap(Bitmap pressedBitmap) {
		this.mPressedBitmap = pressedBitmap;
	}

	// 设置标志是够是素材中心
	public void setCampaignMaterial(boolean is) {
		this.isCampaignMaterial = is;
	}

	// 返回是不是素材中心的资源
	public boolean isCampaignMaterial() {
		return this.isCampaignMaterial;
	}

	public boolean isPressed() {
		return mIsPressed;
	}

	public void setIsPressed(boolean isPressed) {
		mIsPressed = isPressed;
		if (isPressed && mPressedBitmap != null) {
			mImageView.setImageBitmap(mPressedBitmap);
		} else {
			mImageView.setImageBitmap(mBitmap);
		}
	}

	private void initLayoutInfo(Context context, ScreenControl screenControl) {
		mScreenControl = screenControl;
		// Requires the layout controller and its bottom menu to exist already.
		mBottomMenuLayout = screenControl.getLayoutController().getBottomMenuLayout().getLayoutParams();
		
		mMarginX = 0;
		mMarginY = 0;
		mLayoutHeight = ScreenInfo.getScreenHeight();
		mLayoutWidth = ScreenInfo.getScreenWidth() - mMarginX*2;	
	}
	
	/**
	 * 按指定大小初始化数据，供子类重写
	 */
	protected boolean initializeData(float px,float py){
		return true;
	};
	/**
	 * 初始化数据，创建并初始化imageview
	 */
	public boolean initializeData() {
		// A new identity matrix on every call, so setSize, which calls this, discards any pan,
		// zoom or rotation.
		mTransformMatrix = new Matrix();

		try {
			mImageView.setImageBitmap(mBitmap);
			bmpWidth = mBitmap.getWidth();
			bmpHeight = mBitmap.getHeight();
			// Existing params are reused so the view keeps the LayoutParams type its parent gave
			// it.
			ViewGroup.LayoutParams params = mImageView.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(mLayoutWidth, mLayoutHeight);
			} else {
				params.height = mLayoutHeight;
				params.width = mLayoutWidth;
			}

			mImageView.setLayoutParams(params);

			// Example: layout 720x1280 and bitmap 1440x1920 give 0.5 and about 0.667, so
			// mOriginImgScale is 0.5 and the whole image fits. The matrix itself stays identity;
			// only rebound enforces this scale.
			mWidthScale = (double) (mLayoutWidth) * 1.0 / (double) (bmpWidth);
			mHeightScale = (double) (mLayoutHeight) * 1.0 / (double) (bmpHeight);
			mOriginImgScale = Math.min(mHeightScale, mWidthScale);
			mImageView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 请求重绘
	 */
	public void refresh() {
		if (mImageView == null)
			return;
		mImageView.postInvalidate();
	}

	public void setFlagMove(Boolean bool) {
		mFlagMove = bool;
	}

	public void setFlagZoom(Boolean bool) {
		mFlagZoom = bool;
	}

	public void setFlagRotate(Boolean bool) {
		mFlagRotate = bool;

	}

	public Matrix getImageMatrix() {
		return mTransformMatrix;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	/**
	 * A null bitmap is ignored. The old bitmap is not recycled, and neither the matrix nor
	 * mOriginImgScale is recomputed.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		mBitmap = bitmap;
		bmpWidth = mBitmap.getWidth();
		bmpHeight = mBitmap.getHeight();
		if (mImageView != null) {
			mImageView.setImageBitmap(mBitmap);
			mImageView.invalidate();
		}
	}

	/**
	 * ImageView.setAlpha(int) takes 0 to 255; the value is also kept for mergeWithImageControls.
	 */
	public void setAlpha(int alpha) {
		this.mAlpha = alpha;
		mImageView.setAlpha(alpha);
	}

	public int getAlpha() {
		return mAlpha;
	}

	/**
	 * While pressed with a pressed bitmap set, callers, including the merge, get the pressed
	 * image.
	 */
	public Bitmap getBitmap() {
		if (this.isPressed() && this.mPressedBitmap != null) {
			return mPressedBitmap;
		}
		return mBitmap;
	}

	/**
	 * 用于检查 移动后的坐标值
	 * 
	 * @param matrix
	 *            传入新的要设置的变换矩阵
	 * @return 图片四个角是否都已移到某一边界附近
	 */
	private boolean checkMatrix(Matrix matrix) {
		// getValues fills a row-major 3x3 array. Each corner (x, y) maps to x' = v0*x + v1*y + v2
		// and y' = v3*x + v4*y + v5, and the perspective row is ignored.
		float[] values = new float[9];
		matrix.getValues(values);

		float x1 = values[0] * 0 + values[1] * 0 + values[2];
		float y1 = values[3] * 0 + values[4] * 0 + values[5];

		float x2 = values[0] * bmpWidth + values[1] * 0 + values[2];
		float y2 = values[3] * bmpWidth + values[4] * 0 + values[5];

		float x3 = values[0] * 0 + values[1] * bmpHeight + values[2];
		float y3 = values[3] * 0 + values[4] * bmpHeight + values[5];

		float x4 = values[0] * bmpWidth + values[1] * bmpHeight + values[2];
		float y4 = values[3] * bmpWidth + values[4] * bmpHeight + values[5];
		// True when all four corners lie past a point 40 pixels inside the same edge. Example:
		// with layout width 720, every corner x above 680 means the image has almost left through
		// the right side.
		int borderBuf = 40;
		//应该是指背景图片的四边和前景图片之间空间的大小
		if ((x1 < borderBuf && x2 < borderBuf && x3 < borderBuf && x4 < borderBuf)
				|| (x1 > mLayoutWidth - borderBuf && x2 > mLayoutWidth - borderBuf && x3 > mLayoutWidth - borderBuf && x4 > mLayoutWidth - borderBuf)
				|| (y1 < borderBuf && y2 < borderBuf && y3 < borderBuf && y4 < borderBuf)
				|| y1 > mLayoutHeight - borderBuf && y2 > mLayoutHeight - borderBuf && y3 > mLayoutHeight - borderBuf && y4 > mLayoutHeight - borderBuf) {
			return true;
		}

		return false;
	}

	/**
	 * 改变图片控件
	 * 
	 * @param move
	 *            移动的matrix
	 * @param zoom
	 *            缩放的matrix
	 * @param rotate
	 *            旋转的matrix
	 */
	public void changeImageViewHasRange(Matrix move, Matrix zoom, Matrix rotate) {
		// The check runs on a copy, so a rejected change leaves mTransformMatrix untouched.
		Matrix matrix = new Matrix();
		matrix.set(mTransformMatrix);

		matrix.postConcat(zoom);
		matrix.postConcat(move);
		matrix.postConcat(rotate);

		boolean tempFlag = checkMatrix(matrix);

		// The whole gesture step is either applied or dropped; nothing is applied partly.
		if (!tempFlag) {
			mTransformMatrix.postConcat(zoom);
			mTransformMatrix.postConcat(move);
			mTransformMatrix.postConcat(rotate);
			mImageView.setImageMatrix(mTransformMatrix);
			mImageView.invalidate();
		}

	}

	/**
	 * 改变图片控件
	 * 
	 * @param move
	 *            移动的matrix
	 * @param zoom
	 *            缩放的matrix
	 * @param rotate
	 *            旋转的matrix
	 */
	public void changeImageView(Matrix move, Matrix zoom, Matrix rotate) {
		// Unlike changeImageViewHasRange there is no edge check. The order is zoom, move, rotate,
		// so scaling happens about the pivot worked out before the move.
		mTransformMatrix.postConcat(zoom);
		mTransformMatrix.postConcat(move);
		mTransformMatrix.postConcat(rotate);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	/**
	 * 获得ImageControl中间的点坐标
	 */
	public MyPoint getMidPoint() {
		MyPoint midPoint = new MyPoint();
		// Integer division truncates odd sizes, for example 101 / 2 = 50.
		midPoint.set(bmpWidth / 2, bmpHeight / 2);

		return midPoint.givePointAfterTransform(mTransformMatrix);
	}	

	public void setImageViewMatrix(Matrix matrix) {
		// Copies values, so the caller's matrix stays independent; mTransformMatrix must already
		// exist.
		mTransformMatrix.set(matrix);
		if (mImageView != null) {
			mImageView.setImageMatrix(mTransformMatrix);
			mImageView.invalidate();
		}
	}

	public void concatTransformMatrix(Matrix matrix) {
		mTransformMatrix.postConcat(matrix);
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	/**
	 * 移动底图
	 */
	public void translateImageView(float dx, float dy) {
		// Neither this nor rotateImageView pushes the matrix to the view; call inValidateImageView
		// afterwards.
		if (mTransformMatrix != null)
			mTransformMatrix.postTranslate(dx, dy);
	}

	/**
	 * 旋转底图
	 */
	public void rotateImageView(float sin, float cos) {
		// The pivot is the image centre in view coordinates. The caller must pass a matching sin
		// and cos pair, because setSinCos uses them as given.
		MyPoint midPoint = new MyPoint(bmpWidth / 2, bmpHeight / 2);
		midPoint = midPoint.givePointAfterTransform(mTransformMatrix);

		Matrix matrixTemp = new Matrix();
		matrixTemp.setSinCos(sin, cos, 
				midPoint.x, midPoint.y);

		mTransformMatrix.postConcat(matrixTemp);

	}

	/**
	 * 刷新
	 */
	public void inValidateImageView() {
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
	}

	/**
	 * 更新，一般情况下使用这个函数
	 * 
	 * @param dx
	 *            用于移动
	 * @param dy
	 *            用于移动
	 * @param scale
	 *            缩放
	 * @param needRotate
	 *            是否需要旋转
	 * @param oldPoint
	 *            用户坐标点用于旋转
	 * @param newPoint
	 *            用户坐标点用于旋转
	 */
	public void updateImageView(float dx, float dy, float scale, boolean needRotate, MyPoint oldPoint, MyPoint newPoint) {
		// The two extra arguments are not read by the longer overload, so their values do not
		// change the result.
		updateImageView(dx, dy, scale, needRotate, oldPoint, newPoint, false, 0);
	}

	/**
	 * 更新
	 * 
	 * @param dx
	 *            用于移动
	 * @param dy
	 *            用于移动
	 * @param scale
	 *            缩放
	 * @param needRotate
	 *            是否需要旋转
	 * @param oldPoint
	 *            用户坐标点用于旋转
	 * @param newPoint
	 *            用户坐标点用于旋转
	 */
	public void updateImageView(float dx, float dy, float scale, boolean needRotate, MyPoint oldPoint, MyPoint newPoint, boolean fromEditActivity,
			double editScale) {

		// Each matrix stays identity unless its flag enables it, so changeImageView can always
		// concatenate all three.
		Matrix matrixMove = new Matrix();
		Matrix matrixZoom = new Matrix();
		Matrix matrixRotate = new Matrix();

		if (mFlagZoom) {
			// The pivot comes from the matrix before this update, so the image centre stays fixed
			// while zooming; a scale of 1 changes nothing.
			MyPoint midPoint = new MyPoint(bmpWidth / 2, bmpHeight / 2);
			midPoint = midPoint.givePointAfterTransform(mTransformMatrix);
			
			
			matrixZoom.postScale(scale, scale, midPoint.x,
					midPoint.y);
		}

		if (mFlagRotate && needRotate) {
			MyPoint midPoint = new MyPoint(bmpWidth / 2, bmpHeight / 2);
			midPoint = midPoint.givePointAfterTransform(mTransformMatrix);
			// Rotates by the angle MyPoint.getSinCos derives from the old and new touch points
			// around the image centre.
			MyPoint sinCos = MyPoint.getSinCos(oldPoint, newPoint, midPoint);
			matrixRotate.setSinCos(sinCos.x, sinCos.y, 
					midPoint.x, midPoint.y);
		}

		if (mFlagMove)
			matrixMove.postTranslate(dx, dy);

		changeImageView(matrixMove, matrixZoom, matrixRotate);
	}

	/**
	 * 判断坐标点是否在图片的范围里
	 */
	public Boolean containsPoint(MyPoint point, int flag) {
		// Maps the point back into bitmap pixels with the inverse transform and tests the
		// half-open range [0, size). The flag argument is not read.
		MyPoint p = point.givePointBeforTransform(mTransformMatrix);
		if (p.x < 0 || p.x >= bmpWidth || p.y < 0 || p.y >= bmpHeight)
			return false;
		else
			return true;
	}

	/**
	 * 回弹为便于移动和缩放，背景容器比屏幕大，因此有时需要回弹以保证显示区域内有图片 或者延居中轴对称的方式放大和缩小
	 */
	public void rebound() {
		// values[0] and values[4] are treated as scale and values[2] and values[5] as translation;
		// with a rotated matrix the first two mix scale and rotation.
		float[] values = new float[9];
		mTransformMatrix.getValues(values);

		// 改，能允许放到中间，但不能超出边界
		double xscale = values[0];
		double yscale = values[4];
		double dx = values[2];
		double dy = values[5];

		// 左右边框都不小于屏幕
		if (dx > 0 && bmpWidth * xscale + dx > mLayoutWidth) {
			if (bmpWidth * xscale > mLayoutWidth) {
				dx = 0;
			} else {
				dx = (mLayoutWidth - bmpWidth * xscale) / 2;
			}
		}

		// Mirror case: the left edge overflows and the right edge falls short.
		if (dx < 0 && bmpWidth * xscale + dx < mLayoutWidth) {
			if (bmpWidth * xscale > mLayoutWidth) {
				dx = mLayoutWidth - bmpWidth * xscale;
			} else {
				dx = (mLayoutWidth - bmpWidth * xscale) / 2;
			}
		}

		// 上下边框 底下不高于屏幕
		if (dy > 0 && bmpHeight * yscale + dy > mLayoutHeight) {
			if (bmpHeight * yscale > mLayoutHeight) {
				dy = 0;
			} else {
				dy = (mLayoutHeight - bmpHeight * yscale) / 2;
			}
		}

		if (dy < 0 && bmpHeight * yscale + dy < mLayoutHeight) {
			if (bmpHeight * yscale > mLayoutHeight) {
				dy = mLayoutHeight - bmpHeight * yscale;
			} else {
				dy = (mLayoutHeight - bmpHeight * yscale) / 2;
			}
		}

		// 左右边框都不大于屏幕
		if (dx > 0 && bmpWidth * xscale + dx < mLayoutWidth) {
			dx = (mLayoutWidth - bmpWidth * xscale) / 2;
		}

		// 上下边框 头上有不要小于屏幕
		if (dy > 0 && bmpHeight * yscale + dy < mLayoutHeight) {
			dy = (mLayoutHeight - bmpHeight * yscale) / 2;
		}

		// 一定要大于最小的图片
		if (xscale < mOriginImgScale) {
			xscale = mOriginImgScale;
			dx = (mLayoutWidth - bmpWidth * mOriginImgScale) / 2;
		}
		if (yscale < mOriginImgScale) {
			yscale = mOriginImgScale;
			dy = (mLayoutHeight - bmpHeight * mOriginImgScale) / 2;
		}

		// Only these four entries are replaced; the skew and perspective entries keep their old
		// values.
		values[Matrix.MSCALE_X] = (float) xscale;
		values[Matrix.MSCALE_Y] = (float) yscale;
		values[Matrix.MTRANS_X] = (float) dx;
		values[Matrix.MTRANS_Y] = (float) dy;
		mTransformMatrix.setValues(values);
		inValidateImageView();
	}

	/**
	 * 获取ImageControl所对应的Rect
	 */
	public MyRect getImageRect() {
		// Corners in the order (0,0), (0,h), (w,h), (w,0), mapped into view coordinates.
		MyRect rect = new MyRect();
		rect.p1 = new MyPoint(0, 0);
		rect.p2 = new MyPoint(0, bmpHeight);
		rect.p3 = new MyPoint(bmpWidth, bmpHeight);
		rect.p4 = new MyPoint(bmpWidth, 0);

		rect = rect.giveRectAfterTransform(mTransformMatrix);
		return rect;
	}

	public void release() {

		// The view lets go of the bitmap before it is recycled, so it never draws recycled pixels.
		// Afterwards mImageView is null.
		mImageView.setImageBitmap(null);
		mImageView = null;
		releaseBitmap();
	}

	public void releaseBitmap() {
		if (mBitmap != null) {

			// Only mBitmap is recycled; mPressedBitmap is left as it is.
			mBitmap.recycle();
			mBitmap = null;

		}
	}

	public boolean isControlEnabled() {
		return mControlEnabled;
	}

	public void setControlEnabled(boolean controlEnabled) {
		mControlEnabled = controlEnabled;
	}
	
	public ImageControlSize getSize() {
		return mSize;
	}
	
	public void setSize(ImageControlSize size){
		if (mSize == size) {
			return;
		}
		// Only the height changes and the width is kept. initializeData then resets the matrix and
		// recomputes the fit scale for the new height.
		int marginY = mImageView.getContext().getResources().getDimensionPixelSize(R.dimen.imageViewMarginVertical);
		mSize = size;
		switch(mSize){
		case NORMAL_SIZE:
			mLayoutHeight = ScreenInfo.getScreenHeight();
			break;
		case SMALL_SIZE:
			// Small size also takes away the bottom frame height, on top of the ad height and the
			// vertical margin.
			int bottomHeight = mImageView.getContext().getResources()
					.getDimensionPixelSize(R.dimen.frame_bottom_height);
			mLayoutHeight = ScreenInfo.getScreenHeight()-getAdLayoutHeight()
					-bottomHeight
					-marginY;
			break;
		case BIG_SIZE:
			mLayoutHeight = ScreenInfo.getScreenHeight()-marginY
					-getAdLayoutHeight();
			break;
		}
		initializeData();
	}
	
	public int getAdLayoutHeight(){
		// The ad height counts only when the ad view exists and is VISIBLE; its LayoutParams
		// height is returned as it is.
		View adLayout = mScreenControl.getLayoutController().getAdLayout();
		if (adLayout == null) {
			return 0;
		}
		if (adLayout.getVisibility() != View.VISIBLE) {
			return 0;
		}
		return adLayout.getLayoutParams().height;
	}
	
	public int getMarginTop(){
		return mImageView.getContext().getResources()
				.getDimensionPixelSize(R.dimen.imageViewMarginVertical);	
	}
	
	/**
	 * A single control goes through the list path; with null, the bitmap comes back unchanged.
	 */
	public Bitmap mergeWithImageControl(ImageControl imageControl) {
		if (imageControl == null) {
			return getBitmap();
		}
		List<ImageControl> ics = new ArrayList<ImageControl>();
		ics.add(imageControl);
		return mergeWithImageControls(ics);
	}
	
	public Bitmap mergeWithImageControls(List<ImageControl> imageControls) {
		if (imageControls == null || imageControls.isEmpty()) {
			return getBitmap();
		}
		// Canvas needs a mutable bitmap, so an immutable one is returned with nothing drawn on it.
		if (!getBitmap().isMutable()) {
			return getBitmap();
		}
		Canvas canvas = new Canvas(getBitmap());
		MyPaint paint = new MyPaint();
		Matrix matrix = new Matrix();
		// The inverse maps view coordinates into this bitmap's pixels. Joined with another
		// control's bitmap-to-view matrix, it places that bitmap in this one's pixel space.
		this.getImageMatrix().invert(matrix);
		for (int i = 0; i < imageControls.size(); ++i) {
			try {
				ImageControl imageControl = imageControls.get(i);
				// Skips this control itself and any control whose view is hidden.
				if (imageControl != this) {
					if (imageControl.getImageView().getVisibility() == View.VISIBLE) {
						paint.setAlpha(imageControl.getAlpha());
						Matrix m = new Matrix(imageControl.getImageMatrix());
						m.postConcat(matrix);
						canvas.drawBitmap(imageControl.getBitmap(), m, paint);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the same bitmap object, now with the other images painted onto it.
		return getBitmap();
	}
}
