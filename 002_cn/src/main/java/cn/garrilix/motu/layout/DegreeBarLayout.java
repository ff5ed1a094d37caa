/*
 * Inflates degree_layout into itself. The layout holds a label, plus and minus icons and two seek
 * bars, a normal one and a small one; only one bar is visible at a time, and it is kept in the
 * inherited mSeekBar so getSeekBar always returns it. The constructor runs initViews before
 * initAttrs because the attribute step reads and changes the views found there. The DegreeBar
 * attributes set the label text, the bar size, the icon drawables and whether the icons are
 * hidden. setType later swaps bars, and mIsSmall records which one is current.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.photowonder.R;

public class DegreeBarLayout extends SeekBarLayout {
    public ImageView mImagePlus;
    public ImageView mImageMinus;
    public TextView mLabel;

    private boolean mIsSmall;
    private Context mContext;

    public DegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is taken from PhotoAPIProxy's base activity rather than the constructor
        // argument, and both init steps are given that same activity.
        mContext = PhotoAPIProxy.getBaseActivity();

        initViews(PhotoAPIProxy.getBaseActivity());
        initAttrs(PhotoAPIProxy.getBaseActivity(), attrs);
    }

    /**
     * Zeroes only the bar currently held in mSeekBar; the other bar keeps its own progress.
     */
    public void reset(){
        mSeekBar.setProgress(0);
    }

    private void initViews(Context context){
        LayoutInflater layoutInflater = PhotoAPIProxy.getInflater();

        layoutInflater.inflate(R.layout.degree_layout, this);

        mImagePlus = (ImageView) findViewById(R.id.plus_button);
        mImageMinus = (ImageView) findViewById(R.id.minus_button);
        mLabel = (TextView) findViewById(R.id.degree_label);
        // Starts on the normal bar; initAttrs may swap it for the small one.
        mSeekBar = (TwoWaysRangeSeekBar) findViewById(R.id.degree_bar);
        mSeekBar.invalidate();
        mSeekBar.setVisibility(VISIBLE);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        String label;
        TypedArray a = PhotoAPIProxy.getBaseActivity().obtainStyledAttributes(attrs, R.styleable.DegreeBar);

        // getString returns null when the attribute is absent, and setLabel then hides the label.
        label = a.getString(R.styleable.DegreeBar_y_label);
        setLabel(label);

        boolean mIsSmall = a.getBoolean(R.styleable.DegreeBar_small, false);
        // The field is set before the swap below, so a later setType(true) returns at once and the
        // small bar stays current.
        this.mIsSmall = mIsSmall;
        // Repeats the swap that setType(true) would do, because setType cannot be used here:
        // mIsSmall already equals true, so it would return early.
        if (mIsSmall) {
            mSeekBar.setVisibility(GONE);
            mSeekBar = (TwoWaysRangeSeekBar) findViewById(R.id.degree_bar_small);
            mSeekBar.setVisibility(VISIBLE);
        }

        // getResourceId yields the default 0 when no drawable is given, so only a positive id
        // shows an icon.
        int resId = a.getResourceId(R.styleable.DegreeBar_plus, 0);
        if (resId > 0) {
            mImagePlus.setImageResource(resId);
        } else {
            mImagePlus.setVisibility(GONE);
        }

        resId = a.getResourceId(R.styleable.DegreeBar_minus, 0);
        if (resId > 0) {
            mImageMinus.setImageResource(resId);
        } else {
            mImageMinus.setVisibility(GONE);
        }

        // This runs last, so it replaces the visibility set for each icon above: with hide false
        // both icons become VISIBLE even when no drawable id was given.
        boolean isHide = a.getBoolean(R.styleable.DegreeBar_hide, false);
        if(isHide){
            hideImage();
        } else {
            showImage();
        }
        a.recycle();
    }

    /**
     * Trimming means a label of only spaces, such as "  ", hides the TextView the same way null
     * does.
     */
    public void setLabel(String label){
        if(label != null && label.trim().length() != 0){
            mLabel.setVisibility(VISIBLE);
            mLabel.setText(label);
        } else{
            mLabel.setVisibility(GONE);
        }
    }

    /**
     * Takes a string resource id; 0 or any negative value hides the label instead of looking up a
     * resource.
     */
    public void setLabel(int label){
        if(label > 0){
            mLabel.setVisibility(VISIBLE);
            mLabel.setText(label);
        } else{
            mLabel.setVisibility(GONE);
        }
    }

    private void hideImage(){
        mImagePlus.setVisibility(GONE);
        mImageMinus.setVisibility(GONE);
    }

    private void showImage(){
        mImagePlus.setVisibility(VISIBLE);
        mImageMinus.setVisibility(VISIBLE);
    }

    /**
     * Does nothing when the requested size is already current; otherwise it hides the current bar,
     * finds the other one by id, invalidates it and shows it, so mSeekBar always points at the
     * visible bar.
     */
    public void setType(boolean isSmall) {
        if (isSmall == this.mIsSmall)
            return;
        this.mIsSmall = isSmall;
        if (isSmall) {
            this.mSeekBar.setVisibility(GONE);
            this.mSeekBar = (TwoWaysRangeSeekBar) findViewById(R.id.degree_bar_small);
            this.mSeekBar.invalidate();
            this.mSeekBar.setVisibility(VISIBLE);
        } else {
            this.mSeekBar.setVisibility(GONE);
            this.mSeekBar = (TwoWaysRangeSeekBar) findViewById(R.id.degree_bar);
            this.mSeekBar.invalidate();
            this.mSeekBar.setVisibility(VISIBLE);
        }
    }
}
