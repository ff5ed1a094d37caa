/*
 * Runs the interactive crop tool: perform installs a crop bar, a crop view and handle images over
 * the ground image, then lays a default rectangle over the image's on-screen bounds. The rectangle
 * lives in the shared static CropSymbolImage.mCropPoints, with indices 0 to 3 as the corners in
 * clockwise order from top-left and 4 as the centre. onTouch turns gestures into edits of those
 * points: one finger on a handle drags that corner, one finger elsewhere moves the whole
 * rectangle, and two pointers rotate and scale it about the centre. Each edit is checked against
 * the ground image bounds and CropSymbolImage.isScaleOk and rolled back if it fails, after which
 * updateCropSymbolPostions redraws the handles. onOk stores the crop result and onCancel discards
 * it; both tear the crop views and menu layout down.
 */
package cn.garrilix.motu.effectlib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import cn.garrilix.motu.image.CropSymbolImage;
import cn.garrilix.motu.image.CropView;
import cn.garrilix.motu.layout.CropBarLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.R;

/**
 * Registered in perform both as the crop bar's ratio listener (changeCropScale) and as the ground
 * image view's touch listener (onTouch).
 */
public class CropEffect extends Effect implements CropBarLayout.OnCropScaleChanged,View.OnTouchListener{
	/**
	 * Handle images, one per crop point; updateCropSymbolPostions pairs mCropSymbolImages[i] with
	 * mCropPoints[i], so both arrays must have the same length. Filled in perform and dropped in
	 * onOk.
	 */
	private CropSymbolImage[] mCropSymbolImages = null;
	CropView mCropView;

	/**
	 * Crop aspect ratio as width divided by height, with 0 meaning free-form. It shapes the
	 * default rectangle and selects which corner-drag algorithm updateCropSymbolValues uses.
	 */
	private float mScale = 0;
	
	protected static final float MAX_ONE_STEP_SCALE_LIMIT = 1.05f;
	
	/**
	 * Reused wrapper; setEvent loads each MotionEvent before its action, pointer count and
	 * coordinates are read.
	 */
	protected PwMotion mEvent = new PwMotionHigh();
	
	/**
	 * Last pointer position seen; move and corner modes apply newPoint minus oldPoint and then
	 * copy newPoint into oldPoint, so each ACTION_MOVE adds only the increment since the previous
	 * event.
	 */
	private MyPoint 	oldPoint = new MyPoint();
	private MyPoint 	newPoint = new MyPoint();
	
	float mGroundWidth;
	float mGroundHeight;
	/**
	 * Current gesture: NONE_MODE, MOVE_MODE, ROTATE_MODE or a ZOOM constant. The corner a ZOOM
	 * constant refers to is the digit in its name, not its value: ZOOM0_MOOD is 2 but drives
	 * corner 0.
	 */
	private int 		cropMode = -1;
	
    private final int ROTATE_MODE = 10;
    private final int MOVE_MODE = 5;
    private final int NONE_MODE = -1;
    
    private final int ZOOM0_MOOD = 2;
    private final int ZOOM1_MOOD = 0;
    private final int ZOOM2_MOOD = 3;
    private final int ZOOM3_MOOD = 1;
	
	private MyPoint		oldFirstPointer = new MyPoint();
	private MyPoint 	newFirstPointer = new MyPoint();
	private MyPoint		oldSecondPointer = new MyPoint();
	private MyPoint		newSecondPointer = new MyPoint();
	/**
	 * Pointer angle and distance at the previous event; ROTATE_MODE applies only the change since
	 * then and overwrites these.
	 */
	private double	preAngle;
	private double	postAngle;
	private double	preDistance;
	private double	postDistance;

	private CropBarLayout mMenuLayout = null;
	public CropEffect( LayoutController lc ){
		super(lc);
		mShouldDetectFace = true;
	}
	
	/**
	 * Always returns true. When the ground image view is hidden (0 is View.VISIBLE) it keeps a
	 * copy of the preview bitmap instead of cropping and shows the view again; otherwise it stores
	 * the result of doCrop. Either way the crop view is released and the layout is left holding
	 * only the ground image view.
	 */
	public boolean onOk() {
		if (getGroundImage().getImageView().getVisibility() != 0){
			Bitmap bmp = Bitmap.createBitmap(getScreenControl().getPreviewImage().getBitmap());
    		getGroundImage().setBitmap(bmp);
    		
    		if(mCropView != null){
    			mCropView.release();
    			mCropView = null;
    		}
	    	getScreenControl().getRelativeLayout().removeAllViews();
	    	getScreenControl().getGroundImage().getImageView().setVisibility(View.VISIBLE);
	    	getScreenControl().getRelativeLayout().addView(getGroundImage().getImageView());
	    	for(int i = 0; i < mCropSymbolImages.length; i++){
	    		mCropSymbolImages[i] = null;
	    	}
	    	mCropSymbolImages = null;
    	}else{
	    	// A failing doCrop only skips setting the bitmap, since the inner catch lets the
	    	// teardown below still run. This holds for an OutOfMemoryError from doCrop as well.
	    	try{
		    	try{
		    		Bitmap bmp = getScreenControl().doCrop();
		    		getGroundImage().setBitmap(bmp);
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}catch(java.lang.OutOfMemoryError e){
		    		e.printStackTrace();
		    	}

	    		if(mCropView != null){
	    			mCropView.release();
	    			mCropView = null;
	    		}
		    	getScreenControl().getRelativeLayout().removeAllViews();
		    	getScreenControl().getRelativeLayout().addView(getGroundImage().getImageView());
		    	for(int i = 0; i < mCropSymbolImages.length; i++){
		    		mCropSymbolImages[i] = null;
		    	}
		    	mCropSymbolImages = null;
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}catch(java.lang.OutOfMemoryError e){
	    		e.printStackTrace();
			}
    	}
		releaseMenuLayout();
		return true;
	}

	/**
	 * Restores the ground view's visibility and the layout as onOk does, but leaves the ground
	 * bitmap unchanged; always returns true.
	 */
	public boolean onCancel() {
		if (this.getGroundImage().getImageView().getVisibility() != 0)
			this.getGroundImage().getImageView().setVisibility(View.VISIBLE);
		if(mCropView != null){
			mCropView.release();
			mCropView = null;
		}
		getScreenControl().getRelativeLayout().removeAllViews();
    	getScreenControl().getRelativeLayout().addView(getGroundImage().getImageView());

		releaseMenuLayout();
		return true;
	}

	/**
	 * Nulls mMenuLayout after removing it, so a second onOk or onCancel does not remove it again.
	 */
	private void releaseMenuLayout(){
		if ( mMenuLayout != null ){
			removeMenuLayout(mMenuLayout);
			mMenuLayout = null;
		}
	}
	
	@Override
	public void perform(){
		// Turns off the ground image's own move and zoom so touches on its view only edit the crop
		// rectangle.
		getGroundImage().initializeData();
		getGroundImage().setFlagMove(false);
		getGroundImage().setFlagZoom(false);
		
		// The crop bar reports ratio choices through changeCropScale, which uses mMenuLayout, so
		// the layout is created before the listener is set.
		mMenuLayout = new CropBarLayout(getLayoutController().getActivity(),null);
		mMenuLayout.setScreenControl(getScreenControl());
		addMenuLayout(mMenuLayout);
		mMenuLayout.resetCropBar();
		mMenuLayout.setVisibility(View.VISIBLE);
		mMenuLayout.setCropScaleChangedListener(this);
		// The crop view and handle images must exist before initializeCropSymbolValues, which
		// reads mCropSymbolImages[0] and repositions every handle.
		mCropView = getScreenControl().addCropView();
		mCropSymbolImages = getScreenControl().addCreateCropSymbolImages();
		
		// Half a handle bitmap's width: the offset that centres each handle on its crop point.
		CropSymbolImage.setPixelLength(mCropSymbolImages[0].bmpWidth/2);
		getGroundImage().getImageView().setOnTouchListener(this);
		initializeCropSymbolValues();
	}
	/**
	 * Builds the default rectangle: the bitmap corners are mapped to screen space, opposite edges
	 * are averaged into an upright box, and the crop is inset 10% per side, or fitted to mScale at
	 * 80% of the limiting side.
	 */
	private void initializeCropSymbolValues(){
		float left	= 0;
		float right	= getGroundImage().bmpWidth;
		float top	= 0;
		float bot	= getGroundImage().bmpHeight;
		//在坐标系还没有经过平移和旋转之前，位图中未超出的四个点
		MyPoint tPreLeftTop = new MyPoint(left,top);
		MyPoint tPreRightBot = new MyPoint(right,bot);
		MyPoint tPreLeftBot = new MyPoint(left,bot);
		MyPoint tPreRightTop = new MyPoint(right,top);
		
		//分别表示未超出的位图的左上，右下，左下，右上四个顶点转化后的坐标位置
		tPreLeftTop = tPreLeftTop.givePointAfterTransform(getGroundImage().getImageMatrix());
		tPreRightBot = tPreRightBot.givePointAfterTransform(getGroundImage().getImageMatrix());
		tPreLeftBot = tPreLeftBot.givePointAfterTransform(getGroundImage().getImageMatrix());
		tPreRightTop = tPreRightTop.givePointAfterTransform(getGroundImage().getImageMatrix());
		
		//此处坐标以最终显示为参考坐标系，经过平移和旋转之后的一个矩形。
		left = (tPreLeftTop.x+tPreLeftBot.x)/2;
		top = (tPreLeftTop.y+tPreRightTop.y)/2;
		right = (tPreRightBot.x+tPreRightTop.x)/2;
		bot = (tPreRightBot.y+tPreLeftBot.y)/2;
		
		//宽度的80%，高度的80%
		float deltaWidth = 0.1f*(right-left);
		float deltaHeight = 0.1f*(bot-top);
		// With a ratio, only the side that would overflow is shrunk. Example: a box of 1000 by 500
		// with mScale 1 gives 500 > 1000 as false, so deltaHeight = 50 and deltaWidth = (1000 -
		// 400) / 2 = 300, a centred 400 by 400 crop.
		if(mScale!=0){
			if( (bot-top)*mScale > (right-left)){
				deltaWidth = (right-left)*0.1f;
				deltaHeight = (bot-top-0.8f*(right-left)/mScale )/2.0f;
			}else{
				deltaHeight = (bot-top)*0.1f;
				deltaWidth = (right-left-0.8f*(bot-top)*mScale )/2.0f;
			}
		}
		
		// Corner indices run clockwise from top-left and point 4 is the centre; the handle hit
		// tests and updateCropSymbolValues depend on this order.
		CropSymbolImage.mCropPoints[0].set(left+deltaWidth, top+deltaHeight);
		CropSymbolImage.mCropPoints[2].set(right-deltaWidth, bot-deltaHeight);
		CropSymbolImage.mCropPoints[1].set(right-deltaWidth, top+deltaHeight);
		CropSymbolImage.mCropPoints[3].set(left+deltaWidth,bot-deltaHeight);
		CropSymbolImage.mCropPoints[4].set(MyPoint.midPoint(CropSymbolImage.mCropPoints[0],CropSymbolImage.mCropPoints[2]));
		
		CropSymbolImage.setPixelLength(mCropSymbolImages[0].bmpWidth/2);

		updateCropSymbolPostions();
	}
	
	/**
	 * Places each handle so its centre sits on the matching crop point, then invalidates the crop
	 * view and ground image so the outline and handles repaint.
	 */
	private void updateCropSymbolPostions(){
		for ( int i = 0 ; i < mCropSymbolImages.length ; i ++ )
			mCropSymbolImages[i].updatePosition(CropSymbolImage.mCropPoints[i].x-CropSymbolImage.getPixelLength(), CropSymbolImage.mCropPoints[i].y-CropSymbolImage.getPixelLength());
		mCropView.invalidate();
		getGroundImage().inValidateImageView();
	}
	
	/**
	 * Called by the crop bar. With isReset the stored ratio is kept and only the rectangle is
	 * rebuilt. Undo is disabled here and enabled again on the next ACTION_DOWN.
	 */
	public void changeCropScale(float scale, boolean isReset) {
		if (!isReset) {
			mScale = scale;
		}
		initializeCropSymbolValues();
		mMenuLayout.setViewState(R.id.cropbar_undo, false);
		mCropView.init(getScreenControl());
	}

	/**
	 * Returns true for down and move events; up and all other actions reset or end the gesture and
	 * return false.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		mEvent.setEvent(event);
		int action = mEvent.getAction();
        int pointerCount = mEvent.getPointerCount();
        
        switch (action & MotionEvent.ACTION_MASK){
        	//移动或缩放CropSymbol
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:{	
            	//先把上一次按下的角还原成原状
            	if(cropMode == ZOOM0_MOOD){
            		changeCropImage(0, false);
            	}else if(cropMode == ZOOM1_MOOD){
            		changeCropImage(1, false);
            	}else if(cropMode == ZOOM2_MOOD){
            		changeCropImage(2, false);
            	}else if(cropMode == ZOOM3_MOOD){
            		changeCropImage(3, false);
            	}
            	
            	// Handles are hit-tested in the order 1, 3, 0, 2 with a tolerance of 20, so when
            	// handles overlap on a small rectangle the first match wins.
            	if(pointerCount == 1){
            		
        			oldPoint.set(mEvent.getX(0), mEvent.getY(0));
        			newPoint.set(mEvent.getX(0), mEvent.getY(0));
        	
        			if(mCropSymbolImages[1].containsPoint(oldPoint, 20)){
        				cropMode = ZOOM1_MOOD;
        				changeCropImage(1,true);
        			}else if(mCropSymbolImages[3].containsPoint(oldPoint, 20)){
        				cropMode = ZOOM3_MOOD;
        				changeCropImage(3,true);
        			}else if(mCropSymbolImages[0].containsPoint(oldPoint, 20)){
        				cropMode = ZOOM0_MOOD;
        				changeCropImage(0,true);
        			}else if(mCropSymbolImages[2].containsPoint(oldPoint, 20)){
        				cropMode = ZOOM2_MOOD;
        				changeCropImage(2,true);
        			}
        			else {                          //　没有按在四个角上
        				cropMode = MOVE_MODE;        //　则移动模式
        			
        			}
            	}else if(pointerCount == 2){
            		
            		// The starting angle and distance are recorded so ACTION_MOVE can apply
            		// rotation and scale relative to them.
            		cropMode = ROTATE_MODE;

            		oldFirstPointer.set(mEvent.getX(0), mEvent.getY(0));
            		newFirstPointer.set(mEvent.getX(0), mEvent.getY(0));
            		oldSecondPointer.set(mEvent.getX(1), mEvent.getY(1));
            		newSecondPointer.set(mEvent.getX(1), mEvent.getY(1));
            		
            		preAngle = PointsCaculation.caculateTwoPointsAngle(mEvent);
                	preDistance = PointsCaculation.caculateTwoPointsDis(mEvent);
            		
            	}
            	mMenuLayout.setViewState(R.id.cropbar_undo, true);    //　总是允许undo操作
            	return true;                                         //　由于在一个对象上注册触摸消息，需要返回true以继续获得后续事件。
            }
                
            // 取消触摸
	    	case MotionEvent.ACTION_UP: { 
		    	// Restores the released handle's normal image and ends the gesture.
		    	if(cropMode == ZOOM0_MOOD){
		    		changeCropImage(0, false);
		    	}else if(cropMode == ZOOM1_MOOD){
		    		changeCropImage(1, false);
		    	}else if(cropMode == ZOOM2_MOOD){
		    		changeCropImage(2, false);
		    	}else if(cropMode == ZOOM3_MOOD){
		    		changeCropImage(3, false);
		    	}
	    		cropMode = NONE_MODE;
	    		break;
	    	}
	    	case MotionEvent.ACTION_MOVE: {
	    		
	    		if(cropMode == ROTATE_MODE){
	    			
	    			newFirstPointer.set(mEvent.getX(0), mEvent.getY(0));
	        		newSecondPointer.set(mEvent.getX(1), mEvent.getY(1));
	        		
	    			// Rotates by the angle change and scales by the distance ratio, both about
	    			// centre point 4. Example: pointers going from 200 to 220 apart while the
	    			// angle changes by 5 scale every point by 1.1 and turn it 5 degrees, since
	    			// postRotate takes degrees.
	    			Matrix rotateMatrix = new Matrix();
	    			
	    			postAngle = PointsCaculation.caculateTwoPointsAngle(mEvent);
	            	postDistance = PointsCaculation.caculateTwoPointsDis(mEvent);
	            	
	            	float zScale = (float)(postDistance / preDistance);
	            	
	            	
	    			rotateMatrix.postRotate((float)(postAngle - preAngle), 
	    					CropSymbolImage.mCropPoints[4].x, CropSymbolImage.mCropPoints[4].y);
	    			rotateMatrix.postScale(zScale, zScale, CropSymbolImage.mCropPoints[4].x, CropSymbolImage.mCropPoints[4].y);

	    			for(int i = 0; i < CropSymbolImage.mCropPoints.length; i ++){
		    			// The array entries are reassigned to the returned points, so code must
		    			// not hold element references across a rotate step.
		    			CropSymbolImage.mCropPoints[i] = CropSymbolImage.mCropPoints[i].givePointAfterTransform(rotateMatrix);
	    			}
	    			
	    			// If isScaleOk rejects the result, or a point lies outside the ground image
	    			// with tolerance 20, the points are mapped back through
	    			// givePointBeforTransform to undo this step.
	    			if(CropSymbolImage.isScaleOk(getScreenControl())){
			    		for(int i=0;i<CropSymbolImage.mCropPoints.length;i++){
			    			if(!getGroundImage().containsPoint(CropSymbolImage.mCropPoints[i], 20)){
			    				for (int j = 0; j < CropSymbolImage.mCropPoints.length; j ++){
			    					CropSymbolImage.mCropPoints[j] = CropSymbolImage.mCropPoints[j].givePointBeforTransform(rotateMatrix);
			    				}
			    			}
			    		}
			    	}else{
			    		for (int j = 0; j < CropSymbolImage.mCropPoints.length; j ++){
	    					CropSymbolImage.mCropPoints[j] = CropSymbolImage.mCropPoints[j].givePointBeforTransform(rotateMatrix);
	    				}
			    	}						
	    			
	    			// Updated even when the step was undone, so the next move is measured from the
	    			// current pointer positions.
	    			preAngle = postAngle;
	            	preDistance = postDistance;
	            	updateCropSymbolPostions();
	            	
	    		}else if(cropMode == MOVE_MODE){
	    			
		   			// MOVE_MODE translates the whole rectangle by the pointer delta.
		   			newPoint.set(mEvent.getX(0), mEvent.getY(0));
		   			float dx = newPoint.x - oldPoint.x;
		   			float dy = newPoint.y - oldPoint.y;
			    	
	        		moveCropSymbol(dx, dy);

	        		oldPoint.set(newPoint);
        			updateCropSymbolPostions();
	    			
	    		}else if(cropMode == ZOOM0_MOOD
	    				|| cropMode == ZOOM1_MOOD
	    				|| cropMode == ZOOM2_MOOD
	    				|| cropMode == ZOOM3_MOOD){
	    			
	    			newPoint.set(mEvent.getX(0), mEvent.getY(0));
	    			if(newPoint.x==oldPoint.x && newPoint.y==oldPoint.y)return true;	//保护超负荷工作
	    			updateCropSymbolValues(oldPoint, newPoint);	
	    			oldPoint.set(newPoint);
        			updateCropSymbolPostions();
	    		}		
	    		return true;
	    	}
	    	default:{
	    		cropMode = NONE_MODE;
	    		break;
	    	}
        }
        return false;
	}
	
	/**
	 * Swaps handle i's bitmap: getCropSymbol(1) while pressed and getCropSymbol(2) otherwise.
	 */
	private void changeCropImage(int i, boolean isPressed){
		Bitmap tBitmap;
		if (isPressed){
			tBitmap = getScreenControl().getCropSymbol(1);
		}else{
			tBitmap = getScreenControl().getCropSymbol(2);
		}
		
		mCropSymbolImages[i].getImageView().setImageBitmap(tBitmap);
		mCropSymbolImages[i].getImageView().invalidate();
	}
	
	//以拖动点的对角点为固定点，结合dx，dy计算伸缩比例
	private boolean updateCropSymbolValues(MyPoint preP, MyPoint postP){
		// Returns false only when cropMode is not a corner mode, and onTouch ignores the result.
		// The p-prefixed points are references into mCropPoints, so set() on them edits the
		// rectangle directly; the tOld copies keep the previous values for rollback.
		float dx = postP.x-preP.x;
		float dy = postP.y-preP.y;
		
		MyPoint pDynamicPoint 		= null;
		MyPoint pFixedPoint 		= null;
		MyPoint pHorizontalPoint 	= null;
		MyPoint pVerticalPoint 		= null;
		
		MyPoint tNewDynamicPoint 		= new MyPoint();
		
		//这三个点保存缩放前的位置，用于恢复原状
		MyPoint tOldPDynamicPoint 		= null;
		MyPoint tOldPHorizontalPoint 	= null;
		MyPoint tOldPVerticalPoint 		= null;
		
		
		// For dragged corner k, the horizontal point is k+1, the fixed point k+2 and the vertical
		// point k+3, all modulo 4.
		if(cropMode == ZOOM0_MOOD){
			pDynamicPoint 		= CropSymbolImage.mCropPoints[0];
			pHorizontalPoint 	= CropSymbolImage.mCropPoints[1];
			pFixedPoint 		= CropSymbolImage.mCropPoints[2];
			pVerticalPoint 		= CropSymbolImage.mCropPoints[3];
			
			tOldPDynamicPoint = new MyPoint(CropSymbolImage.mCropPoints[0]);
			tOldPHorizontalPoint = new MyPoint(CropSymbolImage.mCropPoints[1]);
			tOldPVerticalPoint = new MyPoint(CropSymbolImage.mCropPoints[3]);
		}
		else if(cropMode == ZOOM1_MOOD){
			pDynamicPoint 		= CropSymbolImage.mCropPoints[1];
			pHorizontalPoint 	= CropSymbolImage.mCropPoints[2];
			pFixedPoint 		= CropSymbolImage.mCropPoints[3];
			pVerticalPoint 		= CropSymbolImage.mCropPoints[0];
			
			tOldPDynamicPoint = new MyPoint(CropSymbolImage.mCropPoints[1]);
			tOldPHorizontalPoint = new MyPoint(CropSymbolImage.mCropPoints[2]);
			tOldPVerticalPoint = new MyPoint(CropSymbolImage.mCropPoints[0]);
		}
		else if(cropMode == ZOOM2_MOOD){
			pDynamicPoint 		= CropSymbolImage.mCropPoints[2];
			pHorizontalPoint 	= CropSymbolImage.mCropPoints[3];
			pFixedPoint 		= CropSymbolImage.mCropPoints[0];
			pVerticalPoint 		= CropSymbolImage.mCropPoints[1];
			
			tOldPDynamicPoint = new MyPoint(CropSymbolImage.mCropPoints[2]);
			tOldPHorizontalPoint = new MyPoint(CropSymbolImage.mCropPoints[3]);
			tOldPVerticalPoint = new MyPoint(CropSymbolImage.mCropPoints[1]);
		}
		else if(cropMode == ZOOM3_MOOD){
			pDynamicPoint 		= CropSymbolImage.mCropPoints[3];
			pHorizontalPoint 	= CropSymbolImage.mCropPoints[0];
			pFixedPoint 		= CropSymbolImage.mCropPoints[1];
			pVerticalPoint 		= CropSymbolImage.mCropPoints[2];
			
			tOldPDynamicPoint = new MyPoint(CropSymbolImage.mCropPoints[3]);
			tOldPHorizontalPoint = new MyPoint(CropSymbolImage.mCropPoints[0]);
			tOldPVerticalPoint = new MyPoint(CropSymbolImage.mCropPoints[2]);
		}
		MyPoint pPrevious = CropSymbolImage.mCropPoints[4];
		
		MyPoint tOldPPrevious = new MyPoint(CropSymbolImage.mCropPoints[4]);
	
		if((pHorizontalPoint == null || pVerticalPoint == null 
				|| pDynamicPoint == null|| pFixedPoint == null))return false;

		MyPoint tNewHorizontalPoint;
		MyPoint tNewVerticalPoint;
		MyPoint tNewPrevious;
    	MyPoint tAlpha = new MyPoint();
		// Free-form: the dragged corner follows the pointer exactly, and each neighbour is scaled
		// about the fixed corner by the part of the drag that getSinCos gives for its side.
		// Example: a side of 200 with AD of 20 gives scale (200 - 20) / 200 = 0.9 for the
		// horizontal neighbour.
		if ( mScale == 0 ){
			tNewDynamicPoint.set(pDynamicPoint);
			tNewDynamicPoint.add(dx, dy);
			MyPoint horizontal = new MyPoint(pHorizontalPoint.x-pDynamicPoint.x,pHorizontalPoint.y-pDynamicPoint.y);
			MyPoint Vertical = new MyPoint(pVerticalPoint.x-pDynamicPoint.x,pVerticalPoint.y-pDynamicPoint.y);
			
			MyPoint horAlpha = MyPoint.getSinCos(new MyPoint(dx,dy), horizontal, new MyPoint());
			MyPoint verAlpha = MyPoint.getSinCos(new MyPoint(dx,dy), Vertical, new MyPoint());
			
			float previousH = MyPoint.distance(pDynamicPoint, tNewDynamicPoint);
			float AD = verAlpha.y * previousH;
			float CD = horAlpha.y * previousH;
			// 计算原来的x方向和y方向的宽
			float cautionWidth = MyPoint.distance(pFixedPoint, pHorizontalPoint);
			float cautionHeight = MyPoint.distance(pFixedPoint, pVerticalPoint);
			
			//以固定点为中心分别缩放两个相邻点
			Matrix matrix = new Matrix();
			float scale = (cautionWidth - AD) / cautionWidth;
			matrix.setScale(scale,scale,pFixedPoint.x,pFixedPoint.y);
			tNewHorizontalPoint = pHorizontalPoint.givePointAfterTransform(matrix);
			
			matrix.reset();
			
			scale = (cautionHeight - CD) / cautionHeight;
			matrix.setScale(scale,scale,pFixedPoint.x,pFixedPoint.y);
			tNewVerticalPoint = pVerticalPoint.givePointAfterTransform(matrix);
			
			//新的中点
			tNewPrevious = MyPoint.midPoint(pFixedPoint, tNewDynamicPoint);
		}else{
			// Fixed ratio: everything is scaled uniformly about the fixed corner, so the shape is
			// kept. The scale is (diagonal + drag length times the getSinCos y value) / diagonal;
			// a diagonal of 100 and a product of 10 give 1.1, moving the dragged corner, both
			// neighbours and the centre 10% further from the fixed corner.
			MyPoint tPreTopRight = new MyPoint(pDynamicPoint);
			//拖动点相对固定点的向量
			MyPoint tBaseTopRight = new MyPoint(pDynamicPoint.x-pFixedPoint.x,pDynamicPoint.y-pFixedPoint.y);
			//表示移动的向量
			MyPoint dMyPoint = new MyPoint(dx,dy);
			//拖动的那个点往移动方向移动。刚好结果就是移动后的位置。
			tPreTopRight.add(dx, dy);
			
			//求两向量夹角
			tAlpha = MyPoint.getSinCos(tBaseTopRight, dMyPoint, new MyPoint());
			float dist1 = MyPoint.distance(pDynamicPoint, pFixedPoint);
			float dist2 = MyPoint.distance(pDynamicPoint, tPreTopRight)*tAlpha.y;
			float sidePlus = dist1+dist2;
			
			float zoomScale = sidePlus / (dist1);
			
			Matrix matrix=new Matrix();
			
			matrix.postScale(zoomScale,zoomScale,pFixedPoint.x,pFixedPoint.y);
			
			tNewDynamicPoint = pDynamicPoint.givePointAfterTransform(matrix);
			tNewHorizontalPoint = pHorizontalPoint.givePointAfterTransform(matrix);
			tNewVerticalPoint = pVerticalPoint.givePointAfterTransform(matrix);
			tNewPrevious = pPrevious.givePointAfterTransform(matrix);
			
		}
		//验证缩放后的点是否都在图像范围之内，都在才应用
		if(getGroundImage().containsPoint(tNewDynamicPoint,20) &&
				getGroundImage().containsPoint(tNewVerticalPoint,20) &&
				getGroundImage().containsPoint(tNewHorizontalPoint,20)){
			
			pDynamicPoint.set(tNewDynamicPoint);
			pVerticalPoint.set(tNewVerticalPoint);
			pHorizontalPoint.set(tNewHorizontalPoint);
			pPrevious.set(tNewPrevious);
		}
		
		//如果缩放后结果不对，恢复原状
		if(!CropSymbolImage.isScaleOk(getScreenControl())){
			pDynamicPoint.set(tOldPDynamicPoint);
			pVerticalPoint.set(tOldPVerticalPoint);
			pHorizontalPoint.set(tOldPHorizontalPoint);
			pPrevious.set(tOldPPrevious);
		}
		
		return true;
	}
	
	/**
	 * Moves along x and y separately so a blocked axis does not cancel the other: at the left
	 * edge, a drag of (-5, 8) drops the x step but still moves the rectangle 8 down.
	 */
	private void moveCropSymbol(float dx, float dy){
	
    	subMoveCropSymbol(dx,0);
    	subMoveCropSymbol(0,dy);
    	
	}
	/**
	 * All-or-nothing: the five shifted copies are checked against the ground image with tolerance
	 * 20 before any crop point changes. It expects mCropPoints to hold the same five points as
	 * pointList.
	 */
	private void subMoveCropSymbol(float dx,float dy){
		
    	MyPoint[] pointList = new MyPoint[5];
		for(int i = 0; i < pointList.length; i ++){
			pointList[i] = new MyPoint();
			pointList[i].set(CropSymbolImage.mCropPoints[i]);
			pointList[i].add(dx,dy);
		}
		
		for(int i = 0; i < CropSymbolImage.mCropPoints.length; i ++){
			
			//只要5个点里有一个点在Ground之外，则停止执行移动程序
			if(!getGroundImage().containsPoint(pointList[i], 20)){
				for(int j = 0; j < pointList.length; j ++){
					pointList[j] = null;
				}
				return;
			}
		
		}
		for(int i = 0; i < CropSymbolImage.mCropPoints.length; i ++){
			CropSymbolImage.mCropPoints[i].set(pointList[i]);
		}
		for(int j = 0; j < pointList.length; j ++){
			pointList[j] = null;
		}
	
	}
}
