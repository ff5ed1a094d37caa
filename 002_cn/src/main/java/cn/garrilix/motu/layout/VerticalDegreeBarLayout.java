/*
 * Inflates a vertical seek-bar layout into itself and stores its TwoWaysRangeSeekBar in the
 * inherited mSeekBar, which reset clears to zero.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.photowonder.R;

public class VerticalDegreeBarLayout extends SeekBarLayout {


	public VerticalDegreeBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// initViews must come first, since it assigns mSeekBar, which reset relies on.
		initViews(context);
		initAttrs(context, attrs);
	}
	
	
	
	public void reset(){
		mSeekBar.setProgress(0);
		
	}
	
	/**
	 * Reports every touch as consumed, without acting on it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		return true;
	}
	
	
	private void initViews(Context cx) {
		PhotoAPIProxy.getInflater().inflate(
				R.layout.degree_vertical_layout, this);
		mSeekBar = (TwoWaysRangeSeekBar)this.findViewById(R.id.vartical_seeker_bar);
		mSeekBar.invalidate();
	}

	private void initAttrs(Context cx, AttributeSet attrs) {

	}

}
