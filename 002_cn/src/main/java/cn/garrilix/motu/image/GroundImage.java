/*
 * Holds the base photo of an editing screen, fits and centers its bitmap in the layout, and turns
 * pan and pinch input into changes to the shared transform matrix. After each change, the overlay
 * layers held by the ScreenControl are moved by a delta matrix (old inverse, then new) so they
 * stay attached to the photo. The adding*Update variants decide how overlays follow a zoom: fully,
 * size-preserving, or halfway. An optional watermark layer is placed in bitmap coordinates and
 * re-laid after every matrix or bitmap change. initializeData must run first, since it creates the
 * gesture detector and sets the move and zoom flags.
 */
package cn.garrilix.motu.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.model.Watermark;
import cn.garrilix.motu.photowonder.ScreenControl;

/**
 * The gesture callbacks mostly decline events and pass taps on to the ScreenControl.
 */
public class GroundImage extends ImageControl implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener{
	@SuppressWarnings("unused")
	private static final String TAG = "GroundImage";
	
	private GestureDetector mGestureDetector = null;
	private ImageControl mWatermarkImageLayer = null;
	/**
	 * Compared by identity in showWatermarkLayer, so showing the same instance again does not
	 * rebuild the layer.
	 */
	private Watermark mWatermark;
	// picture bound
	protected float mMaxScaleLimit = 20;
	protected float mMinScaleLimit = 0.05f;

	public GroundImage(ImageView imageview,Bitmap bmp, int layoutWidth,
			int layoutHeight, ScreenControl sc) {
		super(imageview,bmp,layoutWidth,layoutHeight,sc);		
	}
	
	public GroundImage(ImageView imageview,Bitmap bmp, ScreenControl sc) {
		super(imageview,bmp,sc);		
	}
	
	/**
	 * A square bitmap counts as not landscape.
	 */
	public boolean isLand() {
		if (bmpWidth > bmpHeight) {
			return true;
		}
		else {
			return false;
		}
	}
	
    //***************************************************
    //configuration initialization: centers the bitmap and sets up gesture handling
    public boolean initializeData(){
    	boolean isOk = super.initializeData();
    	// If the base setup fails, the matrix, the detector and the flags are all left untouched.
    	if(!isOk)
    		return false;
    	// Leftover space is split evenly; e.g. layout width 1080, bitmap 2000 at scale 0.5 gives
    	// 1000 px and locationX 40.
    	double locationX = (mLayoutWidth - bmpWidth * mOriginImgScale)/2;
    	double locationY = (mLayoutHeight - bmpHeight * mOriginImgScale)/2;
    	
    	// Scaling before translating keeps the centering offset in screen pixels.
    	mTransformMatrix.postScale((float)mOriginImgScale, (float)mOriginImgScale);
    	mTransformMatrix.postTranslate((float)locationX,  (float)locationY);
    	
    	mImageView.setImageMatrix(mTransformMatrix);
    	mImageView.invalidate();
    	
    	// Until this runs, getGestureDetector returns null.
    	mGestureDetector = new GestureDetector(this);
    	mGestureDetector.setOnDoubleTapListener(this);
       	
    	this.setFlagMove(true);
    	this.setFlagZoom(true);
    	// With rotation off, the rotation branch of updateImageView is skipped unless this flag is
    	// changed.
    	this.setFlagRotate(false);        
    	updateWatermarkLayer();
    	
        return true;
    }
    
    //*****************************************************
    //use the parameter to update the matrix
    public void updateImageView(float transferX, float transferY, float dScale, boolean bRotated, MyPoint firstRotatePointer, MyPoint newFirstPointer, MyPoint zoomCenterPoint){
    	//get the inverseMatrix
    	Matrix inverseMatrix = new Matrix();
    	mTransformMatrix.invert(inverseMatrix);

    	//get the center of the picture
    	MyPoint pointCenBmp = new MyPoint(bmpWidth/2, bmpHeight/2);
    	// The bitmap center in screen coordinates, before this step's zoom; it is the default zoom
    	// pivot and the rotation pivot.
    	pointCenBmp = pointCenBmp.givePointAfterTransform(mTransformMatrix);
    	
    	if(mFlagZoom){
    		float[] temValues = new float[9];
    		mTransformMatrix.getValues(temValues);
    		// sqrt(a² + b²) of the first matrix row gives the scale even when rotated; e.g.
    		// entries 0.6 and 0.8 give 1.0.
    		float curScale = (float) (Math.sqrt(temValues[0] * temValues[0] + temValues[1] * temValues[1]));
			// An out-of-range step is dropped, not clamped: with bitmap and layout both 1000 wide,
			// curScale 19.5 and dScale 1.1 give 21450 > 20000, so dScale becomes 1 and only the
			// pan applies.
			if(!this.canZoomIn(dScale*curScale) || !this.canZoomOut(dScale*curScale))
				dScale = 1.0f;    		
    		if(zoomCenterPoint != null)
    			mTransformMatrix.postScale(dScale, dScale, zoomCenterPoint.x, zoomCenterPoint.y);
    		else
    			mTransformMatrix.postScale(dScale, dScale,pointCenBmp.x, pointCenBmp.y);
    	}

		if(mFlagRotate == true && bRotated == true){
			MyPoint sinCos = MyPoint.getSinCos(firstRotatePointer, newFirstPointer, pointCenBmp);
			this.rotateImageView(sinCos.x, sinCos.y);
		}
		
		if(mFlagMove){
			// Translating after scaling keeps the finger movement in unscaled screen pixels.
			mTransformMatrix.postTranslate(transferX, transferY);
		}
		
		
		mImageView.setImageMatrix(mTransformMatrix);
		mImageView.invalidate();
		
		// inverse·new maps a point's old screen position to its new one; the overlays concatenate
		// this so they move exactly with the photo.
		inverseMatrix.postConcat(mTransformMatrix);
		mScreenControl.concatMatrixToImageLayers(inverseMatrix);
		updateWatermarkLayer();
    }
    
	/**
	 * Passing false lets the caller move the overlay layers itself, as the text, blush and shape
	 * updates do.
	 */
	public void concatTransformMatrix(Matrix matrix, boolean rebound) {
		super.concatTransformMatrix(matrix);
		if(rebound)
			mScreenControl.concatMatrixToImageLayers(matrix);
	}
	
	@Override
	public void concatTransformMatrix(Matrix matrix) {
		concatTransformMatrix(matrix, true);
	}
	
	@Override
	public void setBitmap(Bitmap bmp) {
		super.setBitmap(bmp);
		// The watermark is sized from the bitmap, so a new bitmap needs a new layout.
		updateWatermarkLayer();
	}
	
	public void showWatermarkLayer(Watermark pen) {
		
    	// A missing pen or bitmap removes any current watermark.
    	if(pen == null || pen.getBitmap() == null){
    		this.hideWatermarkLayer();
    		return;
    	}

    	if(pen == mWatermark)
    		return;
    	if(mWatermark != null){
    		// The old view is removed first, so the ScreenControl never holds two watermark views.
    		this.hideWatermarkLayer();
    	}
    	mWatermark = pen;
		ImageView view = new ImageView(PhotoAPIProxy.getBaseActivity());
		// MATRIX scale type makes the view draw with the matrix that updateWatermarkLayer sets.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		mWatermarkImageLayer = new ImageControl(view, mWatermark.getBitmap(), mScreenControl);
		mScreenControl.addView(mWatermarkImageLayer.getImageView());		
		updateWatermarkLayer();
	}
	
	/**
	 * Sizes the watermark to a quarter of the bitmap width and places it 25 px from the
	 * bottom-right corner in bitmap space, then applies the ground transform. E.g. bitmap
	 * 2000x1500 and watermark 400x100 give width 500, s 1.25, height 125 and offset (1475, 1350).
	 */
	private void updateWatermarkLayer() {
		if(mWatermarkImageLayer == null)
			return;
		Matrix matrix = new Matrix();
		float bitmapWidth = mWatermarkImageLayer.getBitmap().getWidth();
		float bitmapHeight = mWatermarkImageLayer.getBitmap().getHeight();
		float distMarginRight = 25.0f;
		// Integer division: the width is divided by 4 before conversion to float.
		float watermarkWidth = mBitmap.getWidth()/4;
    	float s = watermarkWidth / bitmapWidth;
    	float watermarkHeight = bitmapHeight * s;
        matrix.postScale(s, s);
		matrix.postTranslate(mBitmap.getWidth() - watermarkWidth - distMarginRight, 
				mBitmap.getHeight() - watermarkHeight - distMarginRight);
		mWatermarkImageLayer.setImageViewMatrix(matrix);	
		// Applying the bitmap-space placement first and the ground transform second keeps the
		// watermark fixed on the photo during pan and zoom.
		mWatermarkImageLayer.concatTransformMatrix(mTransformMatrix);
	}
	
	public void hideWatermarkLayer() {
		if(mWatermarkImageLayer != null){
			mScreenControl.removeView(mWatermarkImageLayer.getImageView());
			mWatermarkImageLayer = null;
			// Clearing mWatermark too means showing the same pen again rebuilds the layer.
			mWatermark = null;			
		}	
	}

	
	public Boolean watermarkContainsPoint(MyPoint pointS) {
		if(mWatermarkImageLayer != null) {
			return mWatermarkImageLayer.containsPoint(pointS, 0);  
		}
		else {
			// No watermark layer means no hit.
			return false;
		}
	}
	
	public Bitmap getWatermarkedBitmap() {
		return mergeWithImageControl(mWatermarkImageLayer);
	}
	
	@Override
	public void inValidateImageView() {
		super.inValidateImageView();
		updateWatermarkLayer();
	}

    public void addingAccessoryRebound(){
    	// Copied so the pre-rebound transform is still available after rebound() runs.
    	Matrix orgMatrix = new Matrix(mTransformMatrix);
    	Matrix inverseMatrix = new Matrix();
    	orgMatrix.invert(inverseMatrix);
    	
    	this.rebound();

    	// Same old-to-new delta as in updateImageView, so the overlays follow the rebound.
    	Matrix newMatrix = new Matrix(inverseMatrix);
    	newMatrix.postConcat(mTransformMatrix);
    	mScreenControl.concatMatrixToImageLayers(newMatrix);
    }

    public void addingAccessoryUpdate(float transferX, float transferY, float dScale, Boolean bRotated, MyPoint firstRotatePointer, MyPoint newFirstPointer){
    	Matrix moveMatrix = new Matrix();
    	Matrix zoomMatrix = new Matrix();

    	// Starts from the matrix the view currently reports, not the stored field.
    	mTransformMatrix = mImageView.getImageMatrix();
    	Matrix orgMatrix = new Matrix(mTransformMatrix);
    	
    	if(mFlagZoom){
    		float[] temValues = new float[9];
    		mTransformMatrix.getValues(temValues);
    		float curScale = (float) (Math.sqrt(temValues[0] * temValues[0] + temValues[1] * temValues[1]));
			if(!this.canZoomIn(dScale*curScale) || !this.canZoomOut(dScale*curScale))
				dScale = 1.0f;    	
			MyPoint pointCenBmp = new MyPoint();
	    	pointCenBmp.set(bmpWidth/2, bmpHeight/2);
	    	// The pivot comes from the snapshot, so it is the center before this step.
	    	pointCenBmp = pointCenBmp.givePointAfterTransform(orgMatrix);	
	    	zoomMatrix.postScale(dScale, dScale,pointCenBmp.x, pointCenBmp.y);
    	}
    		
		if(mFlagMove){
			moveMatrix.postTranslate(transferX,  transferY);
		}
		// Zoom and then move are merged into one delta; the one-argument concat also applies it to
		// the overlay layers. The rotation arguments are not used.
		zoomMatrix.postConcat(moveMatrix);
		concatTransformMatrix(zoomMatrix);
    }    
    
    
    public void addingTextRebound(){
    	Matrix orgMatrix = new Matrix(mTransformMatrix);
    	Matrix inverseMatrix = new Matrix();
    	orgMatrix.invert(inverseMatrix);
    	
    	this.rebound();

    	Matrix newMatrix = new Matrix(inverseMatrix);
    	newMatrix.postConcat(mTransformMatrix);
    	mScreenControl.concatMatrixToImageLayers(newMatrix);
    }

    /**
     * Like the accessory update, but it accepts an optional pivot and moves the layers directly
     * instead of calling back through the ScreenControl.
     */
    public void addingTextUpdate(float transferX, float transferY, float dScale, Boolean bRotated, MyPoint firstRotatePointer, MyPoint newFirstPointer, MyPoint zoomCenterPoint){
    	Matrix moveMatrix = new Matrix();
    	Matrix zoomMatrix = new Matrix();

    	mTransformMatrix = mImageView.getImageMatrix();
    	Matrix orgMatrix = new Matrix(mTransformMatrix);
    	
    	if(mFlagZoom){
    		float[] temValues = new float[9];
    		mTransformMatrix.getValues(temValues);
    		float curScale = (float) (Math.sqrt(temValues[0] * temValues[0] + temValues[1] * temValues[1]));
			if(!this.canZoomIn(dScale*curScale) || !this.canZoomOut(dScale*curScale))
				dScale = 1.0f;    	
			MyPoint pointCenBmp = new MyPoint();
	    	pointCenBmp.set(bmpWidth/2, bmpHeight/2);
	    	pointCenBmp = pointCenBmp.givePointAfterTransform(orgMatrix);	 
	    	if(zoomCenterPoint == null)
	    		zoomMatrix.postScale(dScale, dScale,pointCenBmp.x, pointCenBmp.y);
	    	else
	    		zoomMatrix.postScale(dScale, dScale,zoomCenterPoint.x, zoomCenterPoint.y);
    	}
   		
		if(mFlagMove){
			moveMatrix.postTranslate(transferX,  transferY);
		}
		zoomMatrix.postConcat(moveMatrix);
		concatTransformMatrix(zoomMatrix, false);	
		for (final ImageControl tree : mScreenControl.getImageControlArrayList()){
			Matrix curMatrix = tree.getImageMatrix();
			// Every layer receives the same delta, so text stays in place on the photo.
			curMatrix.postConcat(zoomMatrix);
			tree.setImageViewMatrix(curMatrix);		
		}	
    }      
    
    /**
     * Moves the layers with the photo like the text update does; when no face adjustment is in
     * effect, it also undoes the zoom on each layer.
     */
    public void addingBlushUpdate(float transferX, float transferY, float dScale, Boolean bRotated, MyPoint firstRotatePointer, MyPoint newFirstPointer, MyPoint zoomCenterPoint){
    	Matrix moveMatrix = new Matrix();
    	Matrix zoomMatrix = new Matrix();

    	mTransformMatrix = mImageView.getImageMatrix();
    	Matrix orgMatrix = new Matrix(mTransformMatrix);
    	
    	if(mFlagZoom){
    		float[] temValues = new float[9];
    		mTransformMatrix.getValues(temValues);
    		float curScale = (float) (Math.sqrt(temValues[0] * temValues[0] + temValues[1] * temValues[1]));
			if(!this.canZoomIn(dScale*curScale) || !this.canZoomOut(dScale*curScale))
				dScale = 1.0f;    	
			MyPoint pointCenBmp = new MyPoint();
	    	pointCenBmp.set(bmpWidth/2, bmpHeight/2);
	    	pointCenBmp = pointCenBmp.givePointAfterTransform(orgMatrix);	 
	    	if(zoomCenterPoint == null)
	    		zoomMatrix.postScale(dScale, dScale,pointCenBmp.x, pointCenBmp.y);
	    	else
	    		zoomMatrix.postScale(dScale, dScale,zoomCenterPoint.x, zoomCenterPoint.y);
    	}
   		
		if(mFlagMove){
			moveMatrix.postTranslate(transferX,  transferY);
		}
		zoomMatrix.postConcat(moveMatrix);
		concatTransformMatrix(zoomMatrix, false);	
		for (final ImageControl tree : mScreenControl.getImageControlArrayList()){
			Matrix curMatrix = tree.getImageMatrix();
			curMatrix.postConcat(zoomMatrix);
			tree.setImageViewMatrix(curMatrix);	
			if (mScreenControl.isNoFaceAdjust()) {
				// keep the layer at its on-screen size while the ground image zooms
				tree.updateImageView(0, 0, 1.0f/dScale, false, firstRotatePointer, newFirstPointer);
			}
		}	
		
    } 
    
    
    
    /**
     * Takes the smaller axis limit, so both sides stay within 20 layouts; e.g. layout 1000x1000
     * and bitmap 2000x1000 give 10 and 20, so 10.
     */
    public float getMaxScaleLimit(){
    	float maxScaleX = mMaxScaleLimit*mLayoutWidth/bmpWidth;
    	float maxScaleY = mMaxScaleLimit*mLayoutHeight/bmpHeight;
    	
    	if(maxScaleX < maxScaleY)
    		return maxScaleX;
    	else
    		return maxScaleY;
	}

    /**
     * Takes the larger axis limit, so both sides stay above the minimum; the same example gives
     * 0.025 and 0.05, so 0.05.
     */
    public float getMinScaleLimit(){
    	float minScaleX = mMinScaleLimit*mLayoutWidth/bmpWidth;
    	float minScaleY = mMinScaleLimit*mLayoutHeight/bmpHeight;
    	
    	if(minScaleX > minScaleY)
    		return minScaleX;
    	else
    		return minScaleY;
	}
    
	/**
	 * True while the scaled bitmap stays within the upper bound on both axes.
	 */
	public boolean canZoomOut(float scale){
		if(bmpWidth*scale > mMaxScaleLimit*mLayoutWidth)
			return false;
		
		if(bmpHeight*scale > mMaxScaleLimit*mLayoutHeight)
			return false;
		
		return true;
	}
	
	/**
	 * True while the scaled bitmap stays at or above the lower bound on both axes.
	 */
	public boolean canZoomIn(float scale){
		if(bmpWidth*scale < mMinScaleLimit*mLayoutWidth)
			return false;
		
		if(bmpHeight*scale < mMinScaleLimit*mLayoutHeight)
			return false;
		
		return true;
	}
	
	public void addingShapeUpdate(float transferX, float transferY, float dScale, Boolean bRotated, MyPoint firstRotatePointer, MyPoint newFirstPointer, MyPoint zoomCenterPoint){
		Matrix moveMatrix = new Matrix();
    	Matrix zoomMatrix = new Matrix();

    	mTransformMatrix = mImageView.getImageMatrix();
    	Matrix orgMatrix = new Matrix(mTransformMatrix);
    	
    	if(mFlagZoom) {
    		float[] temValues = new float[9];
    		mTransformMatrix.getValues(temValues);
    		float curScale = (float) (Math.sqrt(temValues[0] * temValues[0] + temValues[1] * temValues[1]));
			if(!this.canZoomIn(dScale*curScale) || !this.canZoomOut(dScale*curScale))
				dScale = 1.0f;    	
			MyPoint pointCenBmp = new MyPoint();
	    	pointCenBmp.set(bmpWidth/2, bmpHeight/2);
	    	pointCenBmp = pointCenBmp.givePointAfterTransform(orgMatrix);	 
	    	if(zoomCenterPoint == null)
	    		zoomMatrix.postScale(dScale, dScale,pointCenBmp.x, pointCenBmp.y);
	    	else
	    		zoomMatrix.postScale(dScale, dScale,zoomCenterPoint.x, zoomCenterPoint.y);
    	}
   		
		if(mFlagMove){
			moveMatrix.postTranslate(transferX,  transferY);
		}
		zoomMatrix.postConcat(moveMatrix);
		
		concatTransformMatrix(zoomMatrix, false);	
		// shapes only follow half of the zoom
		float midScale = (( (1+dScale)/2 ));
		
		float returnScale = midScale/dScale;
		for (final ImageControl tree:mScreenControl.getImageControlArrayList()){						
			Matrix curMatrix = tree.getImageMatrix();
			curMatrix.postConcat(zoomMatrix);
			tree.setImageViewMatrix(curMatrix);		
			tree.updateImageView(0, 0, returnScale, false, firstRotatePointer, newFirstPointer);	
		}	

	}	
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// GestureDetector calls this for the down, move and up of a double tap, so each of those
		// events is forwarded as a tap.
		return mScreenControl.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {		
		return mScreenControl.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(mScreenControl != null)
			mScreenControl.singleTapped();
		return false;
	}

	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}

	public Rect getGroundImageRect() {
		// The layout area shifted by the margins, not the bitmap's on-screen bounds, so it does
		// not change with zoom.
		Rect rect = new Rect(mMarginX, mMarginY, mMarginX + mLayoutWidth, mLayoutHeight + mMarginY);
		return rect;
	}
}
