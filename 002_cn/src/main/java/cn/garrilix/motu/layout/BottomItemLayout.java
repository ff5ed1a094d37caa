/*
 * Builds one bottom tab item from an inflated layout holding an icon, a small red marker image and
 * a label, filled from optional styled attributes. Touches go to the item's own touch listener: a
 * press marks the view pressed, and a lift calls the listener given to setListener. Selection is
 * mirrored onto the icon and label as their pressed state.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class BottomItemLayout extends RelativeLayout implements View.OnTouchListener{
	
	private ImageView mImgView = null;
	private ImageView mRedView = null;
	private TextView mTxtView = null;
	private View mItemView = null;
	/**
	 * Set only by setSelected, so setPressed never changes what isSelected returns.
	 */
	private boolean mIsSelected;
	private OnClickListener mListener = null;
	private int mTxtNormalStyle;

	public BottomItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public void setTxt(int tid) {
		if (mTxtView == null) {
			return;
		}
		// A resource id of 0 hides the label; any other id shows it again and sets the text.
		if (tid == 0) {
			mTxtView.setVisibility(View.GONE);
		} else {
			mTxtView.setVisibility(View.VISIBLE);
			mTxtView.setText(tid);
		}
		
	}

	public void setTxt(String text) {
		if (mTxtView == null) {
			return;
		}
		// A null text hides the label; non-null text is set without changing the label's
		// visibility.
		if (text != null) {
			mTxtView.setText(text);
		} else {
			mTxtView.setVisibility(View.GONE);
		}
	}

	private void initViews(Context context, AttributeSet attrs) {
		this.setFocusable(true);

        mItemView = PhotoAPIProxy.getInflater().inflate(R.layout.bottom_item_layout, this);
		
        this.setOnTouchListener(this);
		mImgView = (ImageView) mItemView.findViewById(R.id.bottom_item_img);
		mRedView = (ImageView) mItemView.findViewById(R.id.bottom_item_red);
		mTxtView = (TextView) mItemView.findViewById(R.id.bottom_item_txt);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.BottomItem);
		
		int resId = a.getResourceId(R.styleable.BottomItem_item_background, 0);
		// Each attribute is optional; getResourceId returns 0 when it is absent, and that case
		// leaves the inflated default untouched.
		if (resId > 0) {
			mItemView.setBackgroundResource(resId);
		}
		resId = a.getResourceId(R.styleable.BottomItem_txt_text, 0);
		if (resId > 0) {
			mTxtView.setText(resId);
		}
		resId = a.getResourceId(R.styleable.BottomItem_txt_normal_style, 0);
		if (resId > 0) {
			mTxtNormalStyle = resId;
			mTxtView.setTextAppearance(context, resId);
		}
		resId = a.getResourceId(R.styleable.BottomItem_new_src, 0);
		if (resId > 0) {
			mRedView.setImageResource(resId);
		}
		resId = a.getResourceId(R.styleable.BottomItem_img_src, 0);
		if (resId > 0) {
			mImgView.setImageResource(resId);
		}
		a.recycle();
		// This runs after the attributes, so the red view always starts with no image, including
		// one given by new_src, until setNew(true) is called.
		setNew(false);
	}
	
	public void setNew(boolean isNew) {
		if(isNew) {
			mRedView.setImageResource(R.drawable.bottom_tab_new_point);
		}else {
			mRedView.setImageResource(0);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		mImgView.setPressed(pressed);
		mTxtView.setPressed(pressed);
	}
	
	public void setSelected (boolean selected) {
		super.setSelected(selected);
		mImgView.setPressed(selected);
		mTxtView.setPressed(selected);
		mIsSelected = selected;
	}
	
	public boolean isSelected() {
		return mIsSelected;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
		v.setPressed(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setPressed(false);
			mListener.onClick(this);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setPressed(false);
		}
		// Returning true consumes every event, so the view's normal click handling never runs for
		// touches. The listener is reached only through the ACTION_UP branch above, so setListener
		// must have been called first.
		return true;
	}
	
	public void setListener(OnClickListener l) {
		mListener = l;
		setOnClickListener(l);
	}

}
