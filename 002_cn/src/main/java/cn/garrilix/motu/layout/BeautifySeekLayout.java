/*
 * Builds a seek-bar panel from a layout resource holding an optional label, a DegreeBarLayout with
 * plus and minus buttons, a move-only button, a guide button and a bottom bar, and exposes these
 * to callers. The inherited mSeekBar is pointed at the seek bar inside the DegreeBarLayout and
 * re-pointed whenever the bar type changes.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class BeautifySeekLayout extends SeekBarLayout{
    
    private Button mMove;
    
    private TextView mBeautifyLabel;
    private DegreeBarLayout mSeekBarLayout;
    private Context mContext;
	private View mGuideBtn;
	private RelativeLayout mBottom;

    public BeautifySeekLayout(Context context, AttributeSet attrs) {
    	super(context,attrs);
        mContext = context;
        LayoutInflater inflater = PhotoAPIProxy.getInflater();
        // The layout is inflated into this view, so every child found below is one of its
        // descendants.
        View myView = inflater.inflate(R.layout.beautify_seek_layout, this);
        mBeautifyLabel = (TextView)myView.findViewById(R.id.beautify_label);
        mSeekBarLayout = (DegreeBarLayout)myView.findViewById(R.id.degree_layout);
        // Must run after mSeekBarLayout is found; the panel starts with the short bar type.
        setSeekbarType(false);
        mMove = (Button)myView.findViewById(R.id.move_only_btn);
        mGuideBtn = myView.findViewById(R.id.effect_guide);
        mBottom = (RelativeLayout)myView.findViewById(R.id.beautify_bottom_layout);
    }
    
    public DegreeBarLayout getmSeekBarLayout() {
		return mSeekBarLayout;
	}


    /**
     * A resource id of 0 hides the label instead of setting its text.
     */
    public void setBeautifyLabel(int resId) {
        if (resId != 0) {
            mBeautifyLabel.setText(resId);
            mBeautifyLabel.setVisibility(View.VISIBLE);
            
        } else {
            mBeautifyLabel.setVisibility(View.GONE);
        }
    }
    
    public Button getButton()
    {
        return mMove;
    }
    
    /**
     * Hides the plus and minus buttons inside the degree bar; showImage shows them again.
     */
    public void hideImage(){
        View pButton = mSeekBarLayout.findViewById(R.id.plus_button);
        pButton.setVisibility(View.GONE);
        View mButton = mSeekBarLayout.findViewById(R.id.minus_button);
        mButton.setVisibility(View.GONE);
    }
    
    public void showImage(){
        View pButton = mSeekBarLayout.findViewById(R.id.plus_button);
        pButton.setVisibility(View.VISIBLE);
        View mButton = mSeekBarLayout.findViewById(R.id.minus_button);
        mButton.setVisibility(View.VISIBLE);
    }
    
    public void setSeekbarType(boolean isLong) {
        if(isLong) {
        	mSeekBarLayout.setType(true);
        	// The bar is read again after setType so that mSeekBar follows the bar chosen for the
        	// new type.
        	mSeekBar = mSeekBarLayout.getSeekBar();
        } else {
        	mSeekBarLayout.setType(false);
        	mSeekBar = mSeekBarLayout.getSeekBar();
        }
    }

	public RelativeLayout getBottomLayout() {
		return mBottom;
	}

	public View getGuideBtn() {
		return mGuideBtn;
	}    
}
