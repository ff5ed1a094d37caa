/*
 * Drives the crop tool bar. It inflates the bar's layout, collects the rotate, flip and
 * fixed-ratio buttons, and reports ratio choices to a listener. Rotations and flips are applied
 * directly to the ScreenControl's ground image. resetCropBar must run before
 * setCropScaleChangedListener, because it builds the button list that the listener setup walks.
 * setScreenControl must run before any rotate, flip or preview click, and a preview flag switches
 * between adding and removing the preview bitmap.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.CounterDoubleClick;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.image.GroundImage;
import cn.garrilix.motu.image.RotateOrFlipType;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;

import java.util.ArrayList;
import java.util.List;

public class CropBarLayout extends RelativeLayout implements View.OnClickListener{

	public final static int DISABLE = 1;
	public final static int ENABLE = 2;
	private ScreenControl mScreenControl;
	private boolean isPreviewing = false;

	private List<View> mCropScaleList;
	private View mView;

    public CropBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = PhotoAPIProxy.getInflater().inflate(R.layout.new_crop_bar_layout, this);
    }
	
	public void setScreenControl(ScreenControl screenControl) {
		mScreenControl = screenControl;
	}	
	public void resetCropBar(){
		// These nine views are in the same order as cropScaleArray in setCropScaleChangedListener,
		// position for position.
		mCropScaleList = new ArrayList<View>();
		mCropScaleList.add( mView.findViewById(R.id.crop_rotation));
		mCropScaleList.add( mView.findViewById(R.id.crop_reversal));
		mCropScaleList.add( mView.findViewById(R.id.crop_scale_1_1));
		mCropScaleList.add( mView.findViewById(R.id.crop_scale_2_3));
		mCropScaleList.add( mView.findViewById(R.id.crop_scale_3_2));
		mCropScaleList.add( mView.findViewById(R.id.crop_scale_3_4));
		mCropScaleList.add( mView.findViewById(R.id.crop_scale_4_3));
		mCropScaleList.add( mView.findViewById(R.id.crop_scale_16_9));
		mCropScaleList.add( mView.findViewById(R.id.crop_scale_x_x));
		setViewState( R.id.cropbar_scale, true );
		setIsPreview( false );
	}
	
	@Override
	public void onClick(View v) {
		// A click is dropped whenever CounterDoubleClick.handle() returns true.
		if( CounterDoubleClick.handle() )
			return;
		int id = v.getId();
		if( id == R.id.cropbar_scale ){
		}else if( id == R.id.cropbar_preview ){
			// Each preview click alternates between adding and removing the preview bitmap;
			// setIsPreview resets the flag without touching the screen.
			if( isPreviewing ){
				mScreenControl.removePreviewBmp( CropBarLayout.this );
				isPreviewing = false;
			} else{
				mScreenControl.addPreviewBmp( CropBarLayout.this );
				isPreviewing = true;
			}
		}
	}
	
	public void updateCropBarState(boolean isShowOriginal){
		if( isShowOriginal ){
			setViewState( R.id.cropbar_undo, false );
			setViewState( R.id.cropbar_preview, true );
			setViewState( R.id.cropbar_scale, false );
		} else{
			setViewState( R.id.cropbar_undo, true );
			setViewState( R.id.cropbar_preview, false );
			setViewState( R.id.cropbar_scale, true );
		}
	}
	
	public void setViewState(int viewId, boolean enable){
	}
	
	public interface OnCropScaleChanged{
		public void changeCropScale(float cropScale,boolean isRotation);
	}
	public void setCropScaleChangedListener(final OnCropScaleChanged listener){
		// Indices 0 and 1 belong to the rotate and flip views, which take the id branches below,
		// so those values are not read. Ratio buttons pass their entry; for example,
		// crop_scale_3_4 at index 5 passes 3/4 = 0.75.
		final float[] cropScaleArray = new float[]{100f,200f,1f,2f/3f, 3/2f, 3f/4f, 4f/3f, 16f/9f,0 };
		for( int i=0; i<mCropScaleList.size(); i++ ){
			// Copied into a final local so each anonymous listener keeps its own index.
			final int count = i;
			mCropScaleList.get(i).setClickable(true);			
			mCropScaleList.get(i).setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if( CounterDoubleClick.handle() )
						return;
					if( v.getId() == R.id.crop_rotation ){
				    		update(RotateOrFlipType.ANTICLOCKWISE);
						// A rotation also reports ratio 1 with isRotation true, while a flip
						// reports nothing to the listener.
						listener.changeCropScale( cropScaleArray[2] , true);
					} else if(v.getId() == R.id.crop_reversal){
						update(RotateOrFlipType.LEFT_RIGHT);
					} else{
						// Clearing every button first keeps only one ratio button selected at a
						// time.
						resetCropSelected();
						v.setSelected( true );
						listener.changeCropScale(cropScaleArray[count], false);
					}
				}
			});
		}
	}

	private void resetCropSelected() {
		for( View view : mCropScaleList ){
			view.setSelected( false );
		}
	}

	public void setIsPreview(boolean isShowOriginal) {
		isPreviewing = isShowOriginal;
	}
	    public void update(RotateOrFlipType rotateOrFlipType)
	    {
	        try
	        {
	            // The ground image is looked up again on each use, and getGroundImage returns null
	            // when no ScreenControl has been set.
	            Bitmap srcBitmap = getGroundImage().getBitmap();
	            Bitmap dstBitmap = BitmapUtils.rotateOrFlipImage(rotateOrFlipType, srcBitmap, true);

	            // changed image
	            if (dstBitmap != null)
	            {
	                // The image is replaced and redrawn only when rotateOrFlipImage returned a
	                // bitmap.
	                getGroundImage().setBitmap(dstBitmap);
	                getGroundImage().refresh();
	            }
	        }
	        catch (OutOfMemoryError e)
	        {
	            // On OutOfMemoryError the ground image keeps its old bitmap.
	            e.printStackTrace();
	        }

	        // This runs whether the rotation succeeded, returned null or ran out of memory.
	        getGroundImage().initializeData();
	    }
	    
	    protected GroundImage getGroundImage() {
			if (mScreenControl != null) {
		        return mScreenControl.getGroundImage();
		    } else {
		    	return null;
		    }
		}
}
