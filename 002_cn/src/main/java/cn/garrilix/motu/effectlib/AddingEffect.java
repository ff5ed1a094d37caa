/*
 * Base for sticker-style effects that blend overlay images onto the ground image. The constructor
 * takes the context, screen layout and operation queue from the controller. perform resets the
 * ground image and lets it zoom and move. onOk merges the screen control's image controls into the
 * ground image, or shows a toast when none were added. mergeImages redraws each entry of
 * mImageList onto a canvas in ground-image coordinates, and clear rebuilds the layout and recycles
 * those bitmaps before emptying the list.
 */
package cn.garrilix.motu.effectlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.OperationQueue;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.ToastMaker;

import java.util.ArrayList;

public abstract class AddingEffect extends Effect {
	protected RelativeLayout mRelativeLayout;
	protected Context mContext;
	protected ArrayList<ImageControl> mImageList = new ArrayList<ImageControl>();	// 需要融合的图片
	protected PwMotion mEvent = new PwMotionHigh();
	protected OperationQueue mOperationQueue;
	public AddingEffect(LayoutController controller) {
		super(controller);
		mContext = getGroundImage().getImageView().getContext();
		// The context is cast to Activity, so the ground image's view must belong to an Activity
		// whose layout holds R.id.screenLayout.
		mRelativeLayout = (RelativeLayout)((Activity) mContext).findViewById(R.id.screenLayout);
		mOperationQueue = controller.getOperationQueue();
		mShouldDetectFace = true;
	}
	
	/**
	 * 这是一个添加贴纸类效果的基类，所有贴纸类型的效果可以继承这个类
	 * 该类的主要功能是帮助对imageList中的图片进行混合
	 */	
	@Override
	public void perform() {
		// reinitialize the ground image and enable zooming and moving
		getGroundImage().initializeData();
        getGroundImage().setFlagZoom(true);
        getGroundImage().setFlagMove(true);
    }
	
	/**
	 * Null-guarded so cancel and ok both work without a screen control; it empties the added
	 * accessories and switches off the accessory and blush adding modes.
	 */
	private void restoreScreenControlStatus() {
		if (getScreenControl() != null) {
			getScreenControl().clearAddingAccessory();
			getScreenControl().setAddingAccessory(false);
			getScreenControl().setAddingBlush(false);
		}
	}
	
	@Override
	public boolean onCancel() {
		restoreScreenControlStatus();
		return true;
	}
	
	@Override
	public boolean onOk() { 
		// Returning false reports that nothing was merged; status is restored only after merging,
		// so the overlays stay until they are baked into the ground image.
		if (getScreenControl() != null && !getScreenControl().getImageControlArrayList().isEmpty()) {
			getScreenControl().getGroundImage().mergeWithImageControls(getScreenControl().getImageControlArrayList());
			restoreScreenControlStatus();
			return true;
		} else {
			ToastMaker.showToastShort(PhotoAPIProxy.getString(R.string.no_meterial_added));
			return false;
		}
	}	
	
	/**
	 * 将imageList内贴纸图层混合到一张画布中
	 * 这个方法可以将贴纸本身调整的角度、位移、缩放等信息也带入进去。所以最终调用这个方法得到的根据贴纸信息”重画“一次的贴纸图层
	 */
	protected void mergeImages(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		/* 将imageList的图片信息合并到画布上  */
		Matrix invertMatrix = getInvertMatrix();
		for (int i = 0; i < mImageList.size(); i++) {
			try {
				ImageControl iaTemp = mImageList.get(i);
				Matrix imageMatrix = iaTemp.getImageMatrix();
				imageMatrix.postConcat(invertMatrix);
				canvas.drawBitmap(iaTemp.getBitmap(), imageMatrix, paint);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}
	
	protected Matrix getInvertMatrix() {
		Matrix invertMatrix = new Matrix();
		Matrix imageMatrix = getGroundImage().getImageMatrix();
		// If the ground matrix cannot be inverted, Matrix.invert leaves the new matrix unchanged,
		// so the identity is returned.
		imageMatrix.invert(invertMatrix);
		return invertMatrix;
	}
	
	/**
	 * 将处理的贴纸Image从屏幕中删掉
	 */
	protected void clear() {
		if (mImageList.isEmpty()) {
    		return;
    	}
		// Resets the layout to just the ground and preview views, dropping every sticker view.
		mRelativeLayout.removeAllViews();
    	mRelativeLayout.addView(getGroundImage().getImageView());
    	mRelativeLayout.addView(getPreviewImage().getImageView());
    	for (int i = 0; i < mImageList.size(); i++) {
    		try {
				ImageControl iaTemp = mImageList.get(i);
				Bitmap temp = iaTemp.getBitmap();
				// Don't recycle the ground image
				if (iaTemp != getGroundImage()) {
					temp.recycle();
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
    	}
    	mImageList.clear();
	}
}
