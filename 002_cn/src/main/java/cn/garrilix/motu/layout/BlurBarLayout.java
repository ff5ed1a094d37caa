/*
 * Combines a DegreeBarLayout for blur strength with a BottomSelectorView whose item clicks choose
 * circle or line blur. Each choice is passed on to an OnBlurTypeChangeListener.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class BlurBarLayout extends SeekBarLayout implements BottomSelectorView.OnSelectorClickedListener{
	
	
	public static final int BLUR_TYPE_CIRCLE = 0;
	public static final int BLUR_TYPE_LINE = 1;
	
	private DegreeBarLayout miSeekBar;
	private BottomSelectorView mLayout;
	public enum BlurType {
		ByCircle, ByLine
	}
	
	public interface OnBlurTypeChangeListener {
		public void changeBlurType(BlurType blurType);
	}

	private OnBlurTypeChangeListener mBlurTypeChangeListener;
	
	static final int STEP = 5;

	public BlurBarLayout(Context context, AttributeSet arr)
	{
		super(context, arr);
        View v = PhotoAPIProxy
                .getInflater().inflate(R.layout.blur_bar_layout, this);
		miSeekBar = (DegreeBarLayout) v.findViewById(R.id.seekbar_1);
		mLayout = (BottomSelectorView) v
				.findViewById(R.id.blurbars_select_selects);
		// Selector clicks arrive in onIndexClick.
		mLayout.setOnItemClickListener(this);
	}

	public View getCompareView()
	{
		return findViewById(R.id.compare_button);
	}
	
	
	
	public void release(){
		
	}

	/**
	 * Index 0 selects circle blur, and any other index selects line blur; if no listener is set,
	 * the call has no effect.
	 */
	public void setType(int type)
	{
	    if(type == 0){
	        if (mBlurTypeChangeListener != null) 
                mBlurTypeChangeListener.changeBlurType(BlurType.ByCircle);
	    }else {
    		if (mBlurTypeChangeListener != null) 
    			mBlurTypeChangeListener.changeBlurType(BlurType.ByLine);
	    }
	}
	
	public void setOnBlurTypeChangeListener(OnBlurTypeChangeListener l) {
		mBlurTypeChangeListener = l;
	}

	public DegreeBarLayout getBlurSeekBar()
	{
		return miSeekBar;
	}

    /**
     * Returning true reports the click as handled.
     */
    @Override
    public boolean onIndexClick(int index) {
        setType(index);
        return true;
    }
    
}
