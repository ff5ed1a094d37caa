/*
 * Runs a magnifier that appears in either a left or a right frame. showZoomView picks the side
 * from the touch point and builds an image matrix that scales the ground image around (x, y) and
 * centres that point in the view. The same values are copied onto the ShapeImageView. init finds
 * all views in the activity, so its layout must contain them. getPath, getStartPoint and
 * getPathPaint read from the BeautifyRoundView and need setBeautifyRoundView to have run.
 */
package cn.garrilix.motu.effectlib;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.View;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.layout.BeautifyRoundView;
import cn.garrilix.motu.layout.ShapeImageView;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;
import cn.garrilix.motu.utils.ScreenInfo;

public class ZoomViewHolder {
	//左右两侧的放大镜视图
	private ShapeImageView mZoomViewLeft;
	private ShapeImageView mZoomViewRight;
	
	private View mZoomFrameLeft;
	private View mZoomFrameRight;
	
	/**
	 * Side length of the magnifier in pixels; its half centres the zoom, and its full length
	 * bounds the corner zones in changePosition.
	 */
	private int mViewLength;
	//放大倍数
	public static final float SCALE_RATE = 1.5f;
	private int mRadius = 0;
	
	private boolean mIsShowCircle = false;
	private boolean mIsShowPath = false;
	
	private BeautifyRoundView mBeautifyRoundView =null;
	
	private ScreenControl mScreenControl;
	private Activity mActivity;
	
	//放大镜是否显示在左侧
	private boolean mIsLeft = true;
	
	public ZoomViewHolder(Activity activity,ScreenControl screenControl){
		mActivity = activity;
		mScreenControl = screenControl;
		init(activity);
	}
	
	private void init(Activity activity){
		mZoomViewLeft = (ShapeImageView) activity.findViewById(R.id.zoom_view_left);
		mZoomViewLeft.setScreenControl(mScreenControl);
		mZoomViewLeft.setZoomViewHolder(this);
		
		mZoomViewRight = (ShapeImageView) activity.findViewById(R.id.zoom_view_right);
		mZoomViewRight.setScreenControl(mScreenControl);
		mZoomViewRight.setZoomViewHolder(this);
		
		mZoomFrameLeft = activity.findViewById(R.id.zoom_frame_left);
		mZoomFrameRight = activity.findViewById(R.id.zoom_frame_right);
		
		mViewLength = (int) PhotoAPIProxy.getResources().getDimension(
				R.dimen.zoom_view_width);
	}

	// 参数顺序不同的重载
	public void showZoomView(int x, int y,MyPoint oriPoint,Matrix mainMatrix){
		showZoomView(x,y,mainMatrix,oriPoint);
	}
	
	public void showZoomView(int x, int y, Matrix mainMatrix,MyPoint oriPoint) {
		// 根据触摸的点与屏幕的关系决定显示区域的左侧还是右侧
		changePosition(oriPoint);

		// Index 0 is Matrix.MSCALE_X, the horizontal scale of the main image, reused for both axes
		// of the zoom.
		float[] mainMatrixValues = new float[9];
		mainMatrix.getValues(mainMatrixValues);

		ShapeImageView zoomView;
		
		if(mIsLeft){
			zoomView = mZoomViewLeft;
			
			mZoomFrameLeft.setVisibility(View.VISIBLE);
			mZoomFrameRight.setVisibility(View.GONE);
		}else{
			zoomView = mZoomViewRight;
			
			mZoomFrameLeft.setVisibility(View.GONE);
			mZoomFrameRight.setVisibility(View.VISIBLE);
		}
		
		zoomView.setImageBitmap(null);
		// 以触摸点为中心放大，再移到放大镜中央
		Matrix m = zoomView.getImageMatrix();
		m.reset();
		int fix = mViewLength / 2;
		// With mViewLength 200 and main scale 2, the zoom scale is 3: (x, y) maps to (100, 100)
		// and (x+10, y) to (130, 100).
		m.postTranslate(-x, -y);
		m.postScale(mainMatrixValues[0] * SCALE_RATE,mainMatrixValues[0]  * SCALE_RATE);
		m.postTranslate(fix, fix);
		zoomView.setImageMatrix(m);

		// 换值
		zoomView.mScale = mainMatrixValues[0]  * SCALE_RATE;
		zoomView.mXTranslate = -x;
		zoomView.mYTranslate = -y;
		zoomView.mFit = fix;
		zoomView.oriPostion = oriPoint;
		zoomView.setImageBitmap(mScreenControl.getGroundImageBitmap());
		zoomView.invalidate();
	}
	
	private void changePosition(MyPoint oriPoint){
		// 触摸点进入放大镜所在的顶部区域时切换到另一侧
		if(oriPoint.y <= mViewLength){
			if(oriPoint.x <= mViewLength){
				mIsLeft = false;
			}else if(ScreenInfo.getScreenWidth(mActivity) - oriPoint.x < mViewLength)
				mIsLeft = true;
		}
	}

	/**
	 * Only hides the frames; the views keep their bitmap and matrix until the next showZoomView.
	 */
	public void hideZoomView(){
		mZoomFrameLeft.setVisibility(View.GONE);
		mZoomFrameRight.setVisibility(View.GONE);
	}
	
	public void setRadius(int radius) {
		mRadius = radius;
	}

	public int getRadius() {
		return mRadius;
	}

	public void setShowCircle(boolean showCircle) {
		mIsShowCircle = showCircle;
	}

	public boolean isShowCircle() {
		return mIsShowCircle;
	}

	public void setShowPath(boolean showPath) {
		mIsShowPath = showPath;
	}

	public boolean isShowPath() {
		return mIsShowPath;
	}
	
    public void setBeautifyRoundView(BeautifyRoundView beautifyRoundView) {
        this.mBeautifyRoundView = beautifyRoundView;
    }
    
    public Path getPath(){
    	return mBeautifyRoundView.mPath;
    }
    /**
     * 放大镜相关的回调
     */
    public interface ZoomViewCallback{
		/**
		 * 重置状态
		 */
		void reset();

		/**
		 * 改变坐标，重新绘画路径
		 */
		void changePosition(int x,int y,int radius);

		/**
		 * 在恰当的点显示放大镜,并改变放大镜显示内容
		 *
		 * @param x
		 * @param y
		 * @param oriPoint 原图操作后的保存点
		 */
		void showZoomView(int x,int y,MyPoint oriPoint);

		void hideZoomView();

		void setLastOperaionTime(long time);
    }

	public MyPoint getStartPoint() {
		return mBeautifyRoundView.startPoint;
	}

	public MyPaint getPathPaint() {
		return mBeautifyRoundView.mPathPaint;
	}
}
