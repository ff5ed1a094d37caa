/*
 * Lets the user keep a circle or a band of the photo in focus while the area around it is blurred
 * and faded toward translucent white. perform() blurs a copy of the original once, lays it over
 * the photo as the mask ImageControl, and installs the blur bar, seek bar and touch listener.
 * While the user drags, pinches or slides, updateMask() draws a quick preview: the original with a
 * white gradient outside the focus area. When the gesture or slider stops, a Timer task posts
 * UPDATE_UI to mHandler, and updateBitmap() rebuilds the mask through CMTProcessor. onOk() merges
 * the mask into the ground image, while onCancel() drops it.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.BlurBarLayout;
import cn.garrilix.motu.layout.DegreeBarLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The class listens to three sources: the seek bar (update/stopUpdate), touches on the ground
 * image (onTouch) and the circle/line switch (changeBlurType). All three write the same shared
 * state: center, radius, angle and mode.
 */
public class GlobalBlurEffect extends GlobalEffect implements SeekBarAction.OnProgressChangedListener,
            View.OnTouchListener,BlurBarLayout.OnBlurTypeChangeListener{

	private final String TAG = GlobalBlurEffect.class.getSimpleName();

	/**
	 * The only message code mHandler acts on; any other what value is ignored.
	 */
	private final int UPDATE_UI = 0x00;
    /**
     * Both delays are zero, so a delayed update only hops from the Timer thread to mHandler's
     * thread before it runs.
     */
    private final int MASK_DELAY_TIME = 0 ;
    private final int MASK_DELAY_TIME_SHORT = 0;
	
	/**
	 * The two-finger angle from the previous pinch sample, in radians, kept so updateAngle can
	 * return the change since then.
	 */
	private double mTwoFingerAngle = 0;
	/**
	 * The total rotation of the focus band, in radians, summed from pinch deltas; it is used only
	 * when mBlurType is not ByCircle.
	 */
	private double mAngle = 0;
	
	protected RelativeLayout mRelativeLayout;
    private ScreenControl mScreenControl;
    /**
     * The overlay view that shows either the preview or the computed blur above the ground image;
     * onOk merges it into the photo.
     */
    private ImageControl mMask = null;
	/**
	 * The whole original image blurred once in perform(); every updateBitmap() starts again from a
	 * fresh copy of its pixels.
	 */
	private Bitmap mBlurBitmap = null;
	private Context mContext;
	private BlurBarLayout.BlurType mBlurType = BlurBarLayout.BlurType.ByCircle;
	
	/**
	 * The constructor only caches the screen, layout and context. The bitmaps, views and listeners
	 * wait until perform().
	 */
	public GlobalBlurEffect(LayoutController parent){
		super(parent);
		mScreenControl = parent.getScreenControl();
        mRelativeLayout = mScreenControl.getRelativeLayout();
        mContext = getGroundImage().getImageView().getContext();
	}
	
	@Override
	public void perform(){		
		super.perform();
		
		RelativeLayout.LayoutParams layoutParams;
		mBlurBarLayout = new BlurBarLayout(mContext, null);
		
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.bottomMargin = (int) PhotoAPIProxy.getResources().getDimension(R.dimen.blur_bar_margin_bottom);
		addMenuLayout(mBlurBarLayout, layoutParams);		
		
		mBlurBarLayout.setType(0);
		mSeekBar = mBlurBarLayout.getBlurSeekBar();
		
		// mMax is the longer side and mMin a tenth of it; for 800x600 that gives 800 and 80. The
		// seek bar maps the focus diameter onto this range.
		mWidth = mOriginBitmap.getWidth();
		mHeight = mOriginBitmap.getHeight();
		mMax = mWidth > mHeight ? mWidth: mHeight;
		mMin = mMax / 10;
		
		// The pixel array is blurred with parameter 7 and then turned straight into mBlurBitmap,
		// so the code relies on fastAverageBlur writing its result back into the same array.
		int[] pixel = new int[mWidth * mHeight];
		mOriginBitmap.getPixels(pixel, 0, mWidth, 0, 0, mWidth, mHeight);
		CMTProcessor.fastAverageBlur(pixel, mWidth, mHeight, 7);		
		mBlurBitmap = Bitmap.createBitmap(pixel, mWidth, mHeight, Bitmap.Config.ARGB_8888);
		// The mask uses the ground image's matrix so that it lines up with the photo on screen.
		mMask = new ImageControl(mContext, mBlurBitmap, getGroundImage().getImageMatrix(), getScreenControl());

		// The starting radius is a quarter of the width, so the starting diameter is half the
		// width.
		mSolidRadius = mWidth / 4;
		
		// The mask view is added after the ground image so it draws on top of it. The text box is
		// brought forward afterwards so it stays above the mask.
		mRelativeLayout.addView(mMask.getImageView());
		getScreenControl().bringTextBoxToFront();
		
		mBlurBarLayout.setOnBlurTypeChangeListener(this);
		// The seek bar starts at the degree for the diameter (mSolidRadius * 2), the same measure
		// update() halves back into a radius.
		new SeekBarAction(mSeekBar, this, 
				getDegreeFromValue(mSolidRadius * 2, mMin, mMax));
		mBlurBarLayout.setVisibility(View.VISIBLE);
		// The focus center starts in the middle of the bitmap, in bitmap pixel coordinates.
		mX = mWidth/2;
		mY = mHeight/2;
		mPaint = new Paint();
		mPaint.setColor(mBgColor);
		mPaint.setStyle(Paint.Style.FILL);
		
		// Touches on the photo now steer the focus area. updateMask() then shows the first preview
		// at once.
		getGroundImage().getImageView().setOnTouchListener(this);
		mMode = DRAG;
		updateMask();
	}
	
	/**
	 * Safe to call more than once: the null check and the reset to null mean the bar is removed
	 * and released only a single time.
	 */
	private void releaseMenuLayout() {
		if (mBlurBarLayout != null) {
			removeMenuLayout(mBlurBarLayout);
			mBlurBarLayout.release();
			mBlurBarLayout = null;
		}
	}
	
	@Override
	public void update(int i) {
		mMode = NONE;
		mSolidRadius = getValueFromDegree(i, mMin, mMax)/2;
		updateMask();
	}

	@Override
	public void stopUpdate(int i, boolean isFromUser) {
		if (mMode == ZOOM) {
			return;
		}
		mSolidRadius = getValueFromDegree(i, mMin, mMax) / 2;
		updateMask();
		updateBitmapDelay(true);
	}
	
	@Override
	public void changeBlurType(BlurBarLayout.BlurType type) {
		if(mTimer != null){
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mBlurType = type;
		updateMask();
		updateBitmapDelay(true);	
	}

	/**
	 * 设置画笔绘制渐变区域大小
	 * @param screenWidth
	 * @param screenHeight
	 * @param solidRadius
	 */
	private int getGradualSize(int screenWidth, int screenHeight, int solidRadius) {
		// The width of the soft edge, returned as mMin no matter what the arguments are. For an
		// 800-pixel long side the gradient band is 80 pixels wide.
		return mMin;
	}
	
	/**
	 * 取消当前操作
	 */
	@Override
	public boolean onCancel() {
		super.onCancel();
		if(mTimer != null){
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mMode = NONE;
		updateBitmap();
		mRelativeLayout.removeView(mMask.getImageView());
		
		if (mBlurBitmap != null) {
			mBlurBitmap.recycle();
			mBlurBitmap = null;
		}
		releaseMenuLayout();
        return true;
	}

	/**
	 * 确认当前操作
	 */
	@Override
	public boolean onOk() {
		super.onOk();
		try {
			
			if(mTimer != null){
				mTimer.cancel();
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mMode = NONE;
			updateBitmap();

			Bitmap map;
			if(mMask != null)
			{
				// The map bitmap has the original image's size, so the merge works in bitmap
				// pixels, not screen pixels.
				map = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(map);
				merge(canvas);
			
				Bitmap temp = getGroundImage().getBitmap(); 
			
				getGroundImage().setBitmap(map);
				// The old ground bitmap is recycled only when it is a different object, so the
				// bitmap just set is never recycled.
				if(temp != map)
					temp.recycle();
			}
			mRelativeLayout.removeView(mMask.getImageView());
			if (mBlurBitmap != null) {
				mBlurBitmap.recycle();
				mBlurBitmap = null;
			}
			releaseMenuLayout();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
        return true;
	}

    /**
     * Builds the quick preview. It copies the original and paints a translucent white wash outside
     * the focus circle or band, leaving the focus area clear. No blur is computed here.
     */
    private void updateMask() {
    	try{
	    	Bitmap temp = mOriginBitmap.copy(Bitmap.Config.ARGB_8888, true);
	        Canvas canvas = new Canvas(temp);
	        if (mBlurType == BlurBarLayout.BlurType.ByCircle) {
		        // The radial gradient runs from transparent at the center, to faint white at
		        // mSolidRadius, to mBgColor at mSolidRadius + mMin. With CLAMP, everything past
		        // that stays mBgColor. For radius 200 and mMin 80 the middle stop is at 200/280,
		        // about 0.714.
		        Shader shader = new RadialGradient(mX, mY, 
	                					           mSolidRadius + getGradualSize(mWidth, mHeight, 
	                               									         mSolidRadius), 
	                					           new int[]{Color.TRANSPARENT, 
	                    									 Color.argb(10,255,255,255), 
	                    									 mBgColor}, 
	                					           new float[]{0, 
	                    				                       mSolidRadius*1.0f / (mSolidRadius + 
	                    				                       getGradualSize(mWidth, mHeight,
	                    				                       mSolidRadius)),
	                    				                       1}, 
	                					           Shader.TileMode.CLAMP); 
			    mPaint.setShader(shader);
                // pEnd is the image corner farthest from the center. A center in the upper-left
                // quadrant picks the bottom-right corner, and so on; the default (0,0) covers a
                // center in the lower-right quadrant.
                Point pEnd = new Point(0,0);
                if(mX <= mWidth/2 && mY <= mHeight/2){
                	pEnd = new Point(mWidth,mHeight);
                }
                else if(mX >= mWidth/2 && mY <= mHeight/2){
                	pEnd = new Point(0,mHeight);
                }
                else if(mX <= mWidth/2 && mY >= mHeight/2){
                	pEnd = new Point(mWidth,0);
                }
                Point pStart = new Point(mX,mY);
                // The circle radius is the distance from MyPoint.distance plus 2, so the filled
                // circle covers the whole bitmap. For an 800x600 image centered at (100,100), the
                // distance to (800,600) is about 860, giving 862.
                int radius = (int)MyPoint.distance(pStart, pEnd) + 2;
		        //圆形模糊
		        canvas.drawCircle(mX, mY, radius, mPaint);
	        } else {
	        	// The band's center line is y*k - x*b = c through (mX,mY), with k = cos(mAngle)
	        	// and b = sin(mAngle). At angle 0 that is the horizontal line y = mY.
	        	float k = (float)Math.cos(mAngle);
	        	float b = (float)Math.sin(mAngle);
		        float c = mY * k -mX * b;
		        drawLinearRect(canvas, k, b, c, mSolidRadius, mPaint);
	        }
	        mMask.setBitmap(temp);
	        mMask.refresh();
    	}catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}	

    }
    	
	/**
	 * 绘制一条直线。
	 * @param canvas
	 * @param k
	 * @param b
	 * @param c
	 * @param gap  直线两边区域距离
	 * @param paint 
	 */
	private void drawLinearRect(Canvas canvas, float k, float b, float c, float gap,
			Paint paint) {
		// Shifting c by ±gap gives the two band edges. Because k² + b² = 1, each edge lies exactly
		// gap pixels from the center line, measured at right angles to it.
		float topGap = c + gap; 
		float bottomGap = c - gap;
		float xLeftTop = 0l;
		float yLeftTop = 0l;
		float xLeftBottom = 0l;
		float yLeftBottom = 0l;
		float xRightBottom = 0l;
		float yRightBottom = 0l;
		float xRightTop = 0l;
		float yRightTop = 0l;
		// When cos is near zero the band is almost vertical and y = (x*b + c)/k cannot be used, so
		// the band becomes the columns mX ± gap. Each side is filled separately.
		if (Math.abs(k) < 0.001) {
			
			xLeftTop = mX - gap;
			xLeftBottom = mX - gap;
			xRightBottom = mX + gap;
			xRightTop = mX + gap;
			
			yLeftTop = 0;
			yLeftBottom = canvas.getHeight();
			yRightTop = 0;
			yRightBottom = canvas.getHeight();
			
			// The left panel is drawn only if the band's left edge is inside the image. Its
			// gradient fades from faint white at the edge to mBgColor one mMin further left.
			if (xLeftTop > 0) {
				float gradientEndX = xLeftTop - getGradualSize(mWidth, mHeight, mSolidRadius);
		        Shader linearShader = new LinearGradient(xLeftTop, 0,
		        					                gradientEndX, 0,
				                                    new int[]{  Color.argb(10, 255,255,255), 
				                         	            mBgColor},
						                            new float[]{0,1}, 
						                            Shader.TileMode.CLAMP);
		        
	            Path left = new Path();
	            left.moveTo(xLeftTop, yLeftTop);
	            left.lineTo(xLeftBottom, yLeftBottom);
	            left.lineTo(0, mHeight);
	            left.lineTo(0, 0);
	            left.close();
	            mPaint.setShader(linearShader);
		        canvas.drawPath(left, paint);
			}
			
			// The same as the left panel, mirrored: it is drawn only when the right edge is left
			// of the image's right side, and it fades toward the right.
			if (xRightTop <mWidth) {
	            
				float gradientEndX = xRightTop + getGradualSize(mWidth, mHeight, mSolidRadius);
		        Shader linearShader = new LinearGradient(xRightTop, yRightTop, 
		        					                gradientEndX, 0, 
				                                    new int[]{  Color.argb(10, 255,255,255), 
				                         	            mBgColor},
						                            new float[]{0,1}, 
						                            Shader.TileMode.CLAMP);    
		        
	            Path rightPath = new Path();
	            rightPath.moveTo(xRightTop, yRightTop);
	            rightPath.lineTo(mWidth, 0);
	            rightPath.lineTo(mWidth, mHeight);
	            rightPath.lineTo(xRightBottom, yRightBottom);
	            rightPath.close();
	            mPaint.setShader(linearShader);
		        canvas.drawPath(rightPath, paint);
			}
		} else {
			// For a sloped band, each edge line is solved for y at x = 0 and at x = canvas width.
			// That gives two crossings on the left side of the image and two on the right.
			xLeftTop = 0;
			xLeftBottom = canvas.getWidth();
			xRightTop = canvas.getWidth();
			xRightBottom = 0;
			
			yLeftTop = bottomGap/k;
			yLeftBottom = (xLeftBottom*b + bottomGap)/k;
			yRightBottom = (xRightBottom*b + topGap)/k;
			yRightTop = (xRightTop*b + topGap)/k;
			
			Point pointLeftTop;
			Point pointLeftBottom;
			Point pointRightTop;
			Point pointRightBottom;
			
			// The crossings are sorted by y on each side. pointLeftTop and pointLeftBottom are the
			// upper and lower crossings at x = 0, and pointRightTop and pointRightBottom are those
			// at the right side. This holds whether k is positive or negative.
			if (yLeftTop < yRightBottom) {
				pointLeftTop = new Point((int)xLeftTop, (int)yLeftTop);
				pointLeftBottom = new Point((int)xRightBottom,(int)yRightBottom);
			} else {
				pointLeftTop = new Point((int)xRightBottom, (int)yRightBottom);
				pointLeftBottom = new Point((int)xLeftTop,(int)yLeftTop);
			}
			
			if (yLeftBottom < yRightTop) {
				pointRightTop = new Point((int)xLeftBottom, (int)yLeftBottom);
				pointRightBottom = new Point((int)xRightTop,(int)yRightTop);
			} else {
				pointRightTop = new Point((int)xRightTop,(int)yRightTop);
				pointRightBottom = new Point((int)xLeftBottom, (int)yLeftBottom);
			}
			
            Path mPathTop;
            Path mPathBottom;
            
            Point pointsTop[] = null;
            Point pointsBottom[] = null;
            
            paint.setShader(null);
	            
            // This checks the slope of the band: the line is higher on the right than on the left.
            // Each branch picks a polygon above the band and one below it, cut off at the image
            // corners from where the crossings lie. A full-image rectangle is used when an edge
            // lies entirely off the image.
            if(yLeftTop >= yLeftBottom)
            {
            	if(pointRightTop.y < 0)
            	{
            		pointsTop = new Point[4];
            		pointsTop[0] = new Point(0, 0);
            		pointsTop[1] = new Point(mWidth, 0);
            		pointsTop[2] = pointRightTop;
            		pointsTop[3] = pointLeftTop;
            	}
            	else if(pointRightTop.y > 0 && pointRightTop.y <= mHeight)
            	{
            		pointsTop = new Point[4];
            		pointsTop[0] = new Point(0, 0);
            		pointsTop[1] = new Point(mWidth, 0);
            		pointsTop[2] = pointRightTop;
            		pointsTop[3] = pointLeftTop;
            	}
            	else if(pointRightTop.y > mHeight)
            	{
            		pointsBottom = new Point[4];
            		pointsBottom[0] = new Point(0, 0);
            		pointsBottom[1] = new Point(mWidth, 0);
            		pointsBottom[2] = new Point(mWidth, mHeight);
            		pointsBottom[3] = new Point(0, mHeight);
            	}
            	if(pointLeftBottom.y > 0 && pointLeftBottom.y <= mHeight)
            	{
            		pointsBottom = new Point[4];
            		pointsBottom[0] = pointLeftBottom;
            		pointsBottom[1] = pointRightBottom;
            		pointsBottom[2] = new Point(mWidth, mHeight);
            		pointsBottom[3] = new Point(0, mHeight);
            	}
            	else if(pointLeftBottom.y > mHeight)
            	{
            		pointsBottom = new Point[3];            		
            		pointsBottom[0] = pointLeftBottom;
            		pointsBottom[1] = pointRightBottom;
            		pointsBottom[2] = new Point(mWidth, mHeight);            		
            	}
            	else if(pointLeftBottom.y <= 0)
            	{
            		pointsBottom = new Point[4];
            		pointsBottom[0] = new Point(0, 0);
            		pointsBottom[1] = new Point(mWidth, 0);
            		pointsBottom[2] = new Point(mWidth, mHeight);
            		pointsBottom[3] = new Point(0, mHeight);
            	}
            }
            else
            {
            	if(pointLeftTop.y < 0)		//LeftTop位于图片上方
            	{
            		pointsTop = new Point[3];
            		pointsTop[0] = new Point(mWidth, 0);
            		pointsTop[1] = pointRightTop;
            		pointsTop[2] = pointLeftTop;
            	}
            	else if(pointLeftTop.y > 0 && pointLeftTop.y <= mHeight)	//LeftTop位于图片中间
            	{
            		pointsTop = new Point[4];
            		pointsTop[0] = new Point(0, 0);
            		pointsTop[1] = new Point(mWidth, 0);
            		pointsTop[2] = pointRightTop;
            		pointsTop[3] = pointLeftTop;
            	}
            	else if(pointLeftTop.y > mHeight)	//LeftTop位于图片下方
            	{
            		pointsBottom = new Point[4];
            		pointsBottom[0] = new Point(0, 0);
            		pointsBottom[1] = new Point(mWidth, 0);
            		pointsBottom[2] = new Point(mWidth, mHeight);
            		pointsBottom[3] = new Point(0, mHeight);
            	}
            	if(pointRightBottom.y > 0 && pointRightBottom.y <= mHeight)
            	{
            		pointsBottom = new Point[4];
            		pointsBottom[0] = pointLeftBottom;
            		pointsBottom[1] = pointRightBottom;
            		pointsBottom[2] = new Point(mWidth, mHeight);
            		pointsBottom[3] = new Point(0, mHeight);
            	}
            	else if(pointRightBottom.y > mHeight)
            	{
            		pointsBottom = new Point[3];
            		pointsBottom[0] = pointLeftBottom;            		
            		pointsBottom[1] = pointRightBottom;
            		pointsBottom[2] = new Point(0, mHeight);
            	}
            	else if(pointRightBottom.y <= 0)
            	{
            		pointsBottom = new Point[4];
            		pointsBottom[0] = new Point(0, 0);
            		pointsBottom[1] = new Point(mWidth, 0);
            		pointsBottom[2] = new Point(mWidth, mHeight);
            		pointsBottom[3] = new Point(0, mHeight);
            	}
            }
            
			// The gradient for each side starts on a band edge, mSolidRadius from the center along
			// (b,-k) or (-b,k). It ends mMin further out, so both washes fade perpendicular to the
			// band.
			Point gradualStart = new Point((int)(mX+mSolidRadius*b), (int)(mY-mSolidRadius*k));
			Point gradualEnd = new Point((int)(mX+(mSolidRadius+getGradualSize(mWidth, mHeight, mSolidRadius))*b),
															(int)(mY-(mSolidRadius+getGradualSize(mWidth, mHeight,mSolidRadius))*k));
			Point gradualStart2 = new Point((int)(mX-mSolidRadius*b), 
											(int)(mY+mSolidRadius*k));
			Point gradualEnd2 = new Point((int)(mX-(mSolidRadius+getGradualSize(mWidth, mHeight,mSolidRadius))*b),
								  (int)(mY+(mSolidRadius+getGradualSize(mWidth, mHeight, mSolidRadius))*k));
			
			// 保证上方渐变起点位于下方渐变起点之上
			if (gradualStart.y > gradualStart2.y) {
				int temp = 0;
				temp = gradualStart.x;
				gradualStart.x = gradualStart2.x;
				gradualStart2.x = temp;
				temp = gradualStart.y;
				gradualStart.y = gradualStart2.y;
				gradualStart2.y = temp;
				temp = gradualEnd.x;
				gradualEnd.x = gradualEnd2.x;
				gradualEnd2.x = temp;
				temp = gradualEnd.y;
				gradualEnd.y = gradualEnd2.y;
				gradualEnd2.y = temp;
			}
			
			// The upper polygon is filled with the gradient from gradualStart. paint is the same
			// object as mPaint here, so the shader set on it is the one this draw uses.
			if(pointsTop != null && pointsTop.length > 0)
			{
	            mPathTop = new Path();
	            mPathTop.moveTo(pointsTop[0].x, pointsTop[0].y);
	            for(int i = 1; i < pointsTop.length; i++)
	            {
	            	mPathTop.lineTo(pointsTop[i].x, pointsTop[i].y);
	            }
	            mPathTop.close();
	            
	            Shader linearShader = new LinearGradient(gradualStart.x, gradualStart.y, 
		                         gradualEnd.x, gradualEnd.y, 
		                         new int[]{  Color.argb(10, 255,255,255), 
		                 	            mBgColor},
				                 new float[]{0,1}, 
				                 Shader.TileMode.CLAMP);
				paint.setShader(linearShader);						        
				
				canvas.drawPath(mPathTop, paint);
			}
			
			// The lower polygon uses the second gradient, which after the swap starts at the lower
			// band edge.
			if(pointsBottom != null && pointsBottom.length > 0)
			{
	            mPathBottom = new Path();
	            mPathBottom.moveTo(pointsBottom[0].x, pointsBottom[0].y);
	            for(int i = 1; i < pointsBottom.length; i++)
	            {
	            	mPathBottom.lineTo(pointsBottom[i].x, pointsBottom[i].y);
	            }
	            mPathBottom.close();
	            Shader linearShader = new LinearGradient(gradualStart2.x, gradualStart2.y, 
						                     gradualEnd2.x, gradualEnd2.y, 
						                     new int[]{  Color.argb(10, 255,255,255), 
						             	            mBgColor},
						                     new float[]{0,1}, 
						                     Shader.TileMode.CLAMP);
				paint.setShader(linearShader);			        
				
				canvas.drawPath(mPathBottom, paint);
			}
						
		}
    }

	/**
	 * The Timer and task are replaced on every updateBitmapDelay call and cancelled by touch, type
	 * change, OK, cancel and the handler itself.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	private void initTimerTask() {
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's thread and only posts UPDATE_UI, so updateBitmap(),
				// which touches the mask view, runs on mHandler's thread.
				mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
			}
		};
	}
	
	/**
	 * A Handler made with no Looper is bound to the thread that builds this effect. Messages
	 * arrive there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {			
			switch (message.what) {
			case UPDATE_UI:
				updateBitmap();
				break;
			default:
				break;
			}
			// After one update the timer and task are cancelled so the Timer's thread does not
			// linger.
			if (mTimer != null) {
				mTimer.cancel();
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
		}
	};
	
	/**
	 * Computes the real result. It copies the blurred pixels and passes them to the circle or line
	 * routine with the center, the sharp radius and the outer radius (radius + mMin) and, for a
	 * line, the angle. The output then replaces the preview in mMask.
	 */
	private void updateBitmap() 
    {
		try{
	        
			int[] blurpixels = new int[mWidth*mHeight];
	        
			mBlurBitmap.getPixels(blurpixels, 0, mWidth, 0, 0, mWidth, mHeight);
				        
			if (mBlurType == BlurBarLayout.BlurType.ByCircle) {
		        CMTProcessor.blurBackgroundEffectByCircle(blurpixels, mWidth, mHeight, 
			                mX, mY, mSolidRadius, mSolidRadius + 
			                getGradualSize(mWidth, mHeight, mSolidRadius));
			} else {
				float angle = (float)mAngle;
				CMTProcessor.blurBackgroundEffectByLine(blurpixels, mWidth, mHeight, 
			                mX, mY, mSolidRadius, mSolidRadius + 
			                getGradualSize(mWidth, mHeight, mSolidRadius), angle);
	        }
			
	        Bitmap bbitmap = Bitmap.createBitmap(blurpixels, mWidth, mHeight, 
	                                         Bitmap.Config.ARGB_8888);	
	        mMask.setBitmap(bbitmap);
	        mMask.refresh();
		}catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Each call makes a fresh Timer and task. isOpt only picks between two delays, and both are
	 * zero.
	 */
	public void updateBitmapDelay(boolean isOpt) 
	{
        mTimer = new Timer();
        initTimerTask();
        if (isOpt) {
        	mTimer.schedule(mTimerTask, MASK_DELAY_TIME_SHORT);
		} else {
			mTimer.schedule(mTimerTask, MASK_DELAY_TIME);
		}
    }
	
	/**
	 * Draws the ground bitmap and then the mask onto the canvas. Both use the ground matrix
	 * followed by the inverse of the mask matrix, which maps them into the same bitmap space.
	 */
	private void merge(Canvas canvas)
	{		
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Matrix mMask_temp = new Matrix();
		mMask.getImageMatrix().invert(mMask_temp);
		Matrix host_temp = getGroundImage().getImageMatrix();
		host_temp.postConcat(mMask_temp);
		canvas.drawBitmap(getGroundImage().getBitmap(), host_temp, paint);
		canvas.drawBitmap(mMask.getBitmap(), host_temp, paint);
	}
	
	private Paint mPaint;
	/**
	 * The half-width of the sharp area: the circle radius, or the distance from the band's center
	 * line to each edge. It is kept between mMin/2 and mMax/2 during a pinch.
	 */
	private int mSolidRadius;
	/**
	 * Wraps each incoming MotionEvent through setEvent so the pointer helpers below can read it.
	 */
	private PwMotion mEvent = new PwMotionHigh();
	private PointF mStart = new PointF();
	private PointF mOldMid = new PointF();
	/**
	 * NONE when idle, DRAG for one finger moving the center, ZOOM for two fingers resizing and
	 * rotating.
	 */
	private int mMode = NONE;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * The finger distance at the last pinch sample; each move adds the change in distance to the
	 * radius.
	 */
	private float mOldDist;
	
	private DegreeBarLayout mSeekBar;
	private BlurBarLayout mBlurBarLayout;
	/**
	 * The center of the focus area, in bitmap pixels, moved by drag deltas.
	 */
	private int mX;
	private int mY;
	
	private int mMin;
	private int mMax;
	private int mWidth;
	private int mHeight;
	
	/**
	 * Translucent white (alpha 178) used as the outer wash in every preview gradient.
	 */
	private final int mBgColor = Color.argb(178, 255, 255, 255);

	/**
	 * The Euclidean distance between the first two pointers. With fingers at (0,0) and (30,40) it
	 * returns 50.
	 */
	private float spacing(PwMotion event) {
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((float) (x * x + y * y));
	}

	/**
	 * Stores the midpoint of the first two pointers into point.
	 */
	private void midPoint(PointF point, PwMotion event) {
		double x = event.getX(0) + event.getX(1);
		double y = event.getY(0) + event.getY(1);
		point.set((float) x / 2, (float) y / 2);
	}
	
	/**
	 * Returns how much the two-finger angle changed since the last call and stores the new angle.
	 * The angle is atan of the slope, in (-π/2, π/2). Nearly vertical pairs (|dx| < 1) count as
	 * π/2, and fewer than two pointers count as 0. For fingers at (0,0) and (10,10) the angle is
	 * π/4.
	 */
	private double updateAngle(PwMotion event){
		double angle = 0;
		if(event.getPointerCount() >= 2)
		{
			double x1 = event.getX(0);
			double x2 = event.getX(1);
			double y1 = event.getY(0);
			double y2 = event.getY(1);
			if(Math.abs(x1 - x2) < 1){
				angle = Math.PI/2;
			}
			else{
				angle = Math.atan((y2-y1)/(x2-x1));
			}
		}
		double temp = angle - mTwoFingerAngle;
		mTwoFingerAngle = angle;
		return temp;
	}
	
	/**
	 * Any touch cancels pending blur work, so the full blur runs only after the last finger lifts.
	 * Each move redraws the cheap preview.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) 
    {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mEvent.setEvent(event);		
        switch (event.getAction() & MotionEvent.ACTION_MASK) 
        {	 
        	//手指压下屏幕
	        case MotionEvent.ACTION_DOWN:
	        	// A new touch starts a drag and shows the preview at once, replacing any computed
	        	// blur.
	        	mStart.set(mEvent.getX(), mEvent.getY());
	        	mMode = DRAG;
	        	updateMask();
	            break;
	        //非主要点按下 
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	// This call only primes the last distance and mTwoFingerAngle, so the first move
	        	// measures changes from here. Its return value is discarded.
	        	mOldDist = spacing(mEvent);
	        	updateAngle(mEvent);
	        	{
	            	mStart.set(mEvent.getX(), mEvent.getY());
	            	mMode = ZOOM;
	            	midPoint(mOldMid, mEvent);
		        }
	        	break;
	        //手指在屏幕上移动，改事件会被不断触发 
	        case MotionEvent.ACTION_MOVE:
	        	if (mMode == DRAG)
	        	{
	        		int x = 0;
	        		int y = 0;
	        		try{
	        			// The center moves by the distance from the last sample to the current
	        			// one, mapped from screen pixels into bitmap pixels. If that read throws,
	        			// the exception is logged and the delta stays 0.
	        			float[] delta = {mEvent.getX() - mStart.x, mEvent.getY() - mStart.y};
	        			Matrix inverse = new Matrix();
	        			mMask.getImageMatrix().invert(inverse);
	        			inverse.mapVectors(delta);
	        			x = Math.round(delta[0]);// 在X轴上的位移
	        			y = Math.round(delta[1]);// 在Y轴上的位移
	        		}
	        		catch (Exception e) {
	        			e.printStackTrace();
					}
	                mX += x;
	                mY += y;
	    	        mStart.set(mEvent.getX(), mEvent.getY());
	        	}
	        	else if (mMode == ZOOM) 
	        	{
		        	float newDist = spacing(mEvent);
		        	{
		        		// The radius grows or shrinks by as many pixels as the fingers spread or
		        		// close since the last sample, then is clamped to [mMin/2, mMax/2].
		        		mSolidRadius = (int) (mSolidRadius + (newDist - mOldDist));
		        		if (mSolidRadius > mMax / 2){
		        			mSolidRadius = mMax / 2;
		        		}
		        		if (mSolidRadius < mMin / 2){
		        			mSolidRadius = mMin / 2;
		        		}
		        		// The slider is kept in step with the radius-based range (mMin/2 to
		        		// mMax/2). That gives the same position as the diameter range perform()
		        		// uses.
		        		mSeekBar.getSeekBar().setProgress
		        					(getDegreeFromValue(mSolidRadius, mMin / 2, mMax / 2));
	    	        	mOldDist = newDist;
	    	        	// The rotation change between samples is added to the band angle; it only
	    	        	// affects line mode.
	    	        	mAngle += updateAngle(mEvent);
		        	}
	        	}
	        	updateMask();
	            break;
	        //部分手指抬起屏幕 
	        case MotionEvent.ACTION_POINTER_UP:
	        	// When one finger of a pinch lifts, the remaining finger keeps dragging the
	        	// center.
	        	mMode = DRAG;
	        	mStart.set(mEvent.getXStillDown(), mEvent.getYStillDown()); 
	        	break;
	        //手指抬起屏幕 
	        case MotionEvent.ACTION_UP:
	        	mMode = NONE;
	        	// Lifting the last finger schedules the full blur for the final center, radius and
	        	// angle.
	        	updateBitmapDelay(true);
	        	break;
        }
        return true;
	}
}
