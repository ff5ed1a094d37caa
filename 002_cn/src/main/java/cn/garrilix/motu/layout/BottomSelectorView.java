/*
 * Lays out a row of selectable items built from a typed-array resource, either as images or as
 * text labels, with the first, middle and last items given different backgrounds. initViews reads
 * the attributes, fills the drawable or string list and picks a builder. Text lists of more than
 * four items go into a horizontal scroller; shorter lists share the row equally. Each item's id is
 * its index, so a click passes that index to OnSelectorClickedListener, which decides whether the
 * selection moves. mOperationViews points at whichever view array was built, so selection calls
 * work the same in both modes.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectorView extends LinearLayout implements View.OnClickListener{
	public static final int IMAGE_SELECTOR = 0;
	public static final int TEXT_SELECTOR = 1;
	
	private Context mContext = null;
	private LayoutParams mLayoutParams = null;
	/**
	 * These match the integer values of the bsv_selectorBackground attribute; BACKGROUND_DRFAULT
	 * keeps the three built-in drawables.
	 */
	private final int BACKGROUND_EMPTY = 0;
	private final int BACKGROUND_DRFAULT = 1;
	private final int BACKGROUND_SELFDEFINE = 2;
	/**
	 * Backgrounds for the first, middle and last item, in that order; the array belongs to each
	 * instance and initViews may overwrite its entries.
	 */
	private final int[] mBackgroundResList = new int[]{
            R.drawable.bottom_selector_left_, R.drawable.bottom_selector_mid_, R.drawable.bottom_selector_right_
    };
	private int mSelectorType = IMAGE_SELECTOR;
	
	private List<Drawable> mDrawable;
	private List<String> mTextList;
	
	private OnSelectorClickedListener mListener;
	
	private ImageView[] mImageViews = null;
	private TextView[] mTextViews = null;
	private ImageView[] mRedPointViews = null;
	
	private View[] mOperationViews = null;
	
	private int mListSize = 0;
	/**
	 * Only ever set to 0, so the first item is the one selected at start and the one
	 * getDefaultSelectView uses.
	 */
	private int mSelectedIndex ;
	
	public List<String> getTextList(){
		return mTextList;
	}
	
	public BottomSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSelectedIndex= 0;
		mImageViews = null;
		mTextViews = null;
		mRedPointViews = null;
		mOperationViews = null;
		mListSize = 0;
		mContext = context;
		
		initViews(attrs);
	}
	private void initViews(AttributeSet attrs){
		// Width 0 with weight 1 splits the row equally among the items added directly to this
		// layout.
		mLayoutParams = new LayoutParams(0,LayoutParams.FILL_PARENT, 1);
		
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.BottomSelectorView);
		int resId;
		mSelectorType = a.getInt(R.styleable.BottomSelectorView_bsv_selectorType, IMAGE_SELECTOR);
        resId = a.getResourceId(R.styleable.BottomSelectorView_bsv_selectorList, 0);
		// The list resource is read as drawables or as strings depending on the selector type read
		// just above, so bsv_selectorType decides how every entry is interpreted.
		if(resId != 0) {
			TypedArray array = PhotoAPIProxy.getResources().obtainTypedArray(resId);
			mListSize = array.length();
			if(mSelectorType == IMAGE_SELECTOR){
				mDrawable = new ArrayList<Drawable>();
				for(int i = 0; i < mListSize; i++) {
					mDrawable.add(array.getDrawable(i));
				}
			} else {
				mTextList = new ArrayList<String>();
				for(int i = 0; i < mListSize; i++) {
					mTextList.add(array.getString(i));
				}
			}
			array.recycle();
		}
		
		int bgType = a.getInt(R.styleable.BottomSelectorView_bsv_selectorBackground, BACKGROUND_EMPTY);
		
		if(bgType == BACKGROUND_EMPTY) {
			mBackgroundResList[0] = 0;
			mBackgroundResList[1] = 0;
			mBackgroundResList[2] = 0;
		} else if(bgType == BACKGROUND_SELFDEFINE){
			resId = a.getResourceId(R.styleable.BottomSelectorView_bsv_selectorBackgroundRes, 0);
			if(resId != 0) {
				TypedArray array = PhotoAPIProxy.getResources().obtainTypedArray(resId);
				// A custom list is used only if it has exactly three entries; any entry that is
				// not a resource falls back to the current built-in drawable.
				if(array.length() == 3) {
					mBackgroundResList[0] = array.getResourceId(0, mBackgroundResList[0]);
					mBackgroundResList[1] = array.getResourceId(1, mBackgroundResList[1]);
					mBackgroundResList[2] = array.getResourceId(2, mBackgroundResList[2]);
				}
				array.recycle();
			}
		}
		a.recycle();
		
		// Text lists longer than four items get the scrolling layout; four or fewer text items,
		// and image lists of any size, share the row equally.
		if(mListSize > 0){
			if(mSelectorType==IMAGE_SELECTOR)
				refreshImageViews();
			else if (mListSize > 4)
				refreshTextViewsInHorizontalScrollView();
			else
				refreshTextViews();
		}
	}
	
	private void refreshTextViewsInHorizontalScrollView() {
		HorizontalScrollView hsv = new HorizontalScrollView(mContext); 
		hsv.setHorizontalScrollBarEnabled(false);
        LinearLayout ll = new LinearLayout(mContext);
		addView(hsv, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		int screenWidth = ScreenInfo.getScreenWidth(PhotoAPIProxy.getBaseActivity());
        hsv.addView(ll, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		mTextViews = new TextView[mListSize];
		mRedPointViews = new ImageView[mListSize];
		LinearLayout.LayoutParams linearLayoutParams;
		if( isTextViewWidthEqual() ){
			// Each item is a fixed fraction of the screen width, so about four and a half fit
			// across; for example, a 1080 px screen gives 240 px per item.
			int measureWidth = (int) (screenWidth/4.5f);
			linearLayoutParams = new LinearLayout.LayoutParams(measureWidth, LayoutParams.FILL_PARENT);
		} else{
			linearLayoutParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			linearLayoutParams.setMargins(25, 0, 25, 0);
		}
		for(int i = 0; i < mListSize; i++){
			ll.addView(getTextView(i),i, linearLayoutParams);
		}
		// Selection is set on the inner TextViews, not on their clickable wrappers.
		// mOperationViews points at these TextViews so that setSelectedItem and clearSelection act
		// on them.
		mTextViews[mSelectedIndex].setSelected(true);
		mOperationViews = mTextViews;
	}
	
	private boolean isTextViewWidthEqual(){
		return true;
	}
	
	private void refreshTextViews() {
		mTextViews = new TextView[mListSize];
		mRedPointViews = new ImageView[mListSize];
		for(int i = 0; i < mListSize; i++){
			addView(getTextView(i),i, mLayoutParams);
		}
		mTextViews[mSelectedIndex].setSelected(true);
		mOperationViews = mTextViews;
	}
	
	private void refreshImageViews(){
		mImageViews = new ImageView[mListSize];
		for(int i = 0; i < mListSize; i++){
			this.addView(getImageView(i), i,mLayoutParams);
		}
		mImageViews[mSelectedIndex].setSelected(true);
		mOperationViews = mImageViews;
	}
	public void setSelectorType(int type) {
		mSelectorType = type;
	}
	public void setImageSelectorList() {

	}
	public void setTextSelectorList(int[] stringIds) {
		// An empty array is ignored and leaves the current items in place.
		if(stringIds.length > 0) {
			mListSize = stringIds.length;
			mTextList = new ArrayList<String>();
			for(int i = 0; i < mListSize; i++) {
				mTextList.add(PhotoAPIProxy.getResources().getString(stringIds[i]));
			}
			removeAllViews();
			refreshTextViews();
		}
	}
	public void setOnItemClickListener(OnSelectorClickedListener l) {
		mListener = l;
	}
	 
	private ImageView getImageView(int i){
		ImageView imageView = new ImageView(mContext);
		mImageViews[i] = imageView;
		imageView.setImageDrawable(mDrawable.get(i));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The view id equals the item's position, and onClick reads it back as the index passed to
		// the listener.
		imageView.setId(i);		
		imageView.setOnClickListener(this);
		// Index 0 is checked first, so a one-item list gets the left background and a two-item
		// list gets left then right.
		if(i == 0) {
			imageView.setBackgroundResource(mBackgroundResList[0]);
		} else if(i == mListSize -1) {
			imageView.setBackgroundResource(mBackgroundResList[2]);
		} else {
			imageView.setBackgroundResource(mBackgroundResList[1]);
		}
		return imageView;
	}
	
	private View getTextView(int i){
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setId(i);
		relativeLayout.setOnClickListener(this);
		if(i == 0) {
			relativeLayout.setBackgroundResource(mBackgroundResList[0]);
		} else if(i == mListSize -1) {
			relativeLayout.setBackgroundResource(mBackgroundResList[2]);
		} else {
			relativeLayout.setBackgroundResource(mBackgroundResList[1]);
		}
		TextView textView = new TextView(mContext);
		mTextViews[i] = textView;
		textView.setText(mTextList.get(i));
		textView.setGravity(Gravity.CENTER);
		textView.setTextAppearance(mContext, R.style.bottom_selector_txt_style);
		textView.setPadding(dp2px(29), dp2px(10), dp2px(29), dp2px(10));
		textView.setMaxLines(2);
		// The label id is offset by 100 so it differs from the wrapper ids 0 to n-1. This lets
		// setRedPoint anchor the marker RIGHT_OF this label.
		textView.setId(i + 100);
		textView.setBackgroundResource(R.drawable.gray_blue_selector);
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(textView,params);
		return relativeLayout;
	}

	@Override
	public void onClick(View v) {
		int index = v.getId();
		if(mListener != null) {
			// The listener decides whether the click moves the selection; with no listener set,
			// clicks change nothing.
			boolean enableSelect = mListener.onIndexClick(index);
			if(enableSelect){
				setSelectedItem(index);
			}
		} 
	}
	
	public void setSelectedItem(int index){
		// Exactly the item at index becomes selected; an index outside 0 to mListSize-1 leaves
		// every item unselected.
		for(int i = 0 ; i < mListSize ; ++i)
			mOperationViews[i].setSelected(i == index);
	}
	
	public boolean setRedPoint(int index, boolean isShowRedPoint ){
		// Returns false only when there are no text items or the index is past the end, so image
		// selectors always get false.
		if(mTextViews==null||index>=mTextViews.length){
			return false;
		}
		TextView textViewTemp = mTextViews[index];
		if(textViewTemp == null) return true;
		if( isShowRedPoint ){
			// The marker is created once per item and placed beside the label inside its wrapper;
			// later calls only toggle its visibility. INVISIBLE keeps the marker's space in the
			// layout.
			if(mRedPointViews[index] == null){
			    ImageView imageViewTemp = new ImageView(mContext);
	    		mRedPointViews[index] = imageViewTemp;
	    		Drawable drawable = PhotoAPIProxy.getResources().getDrawable(R.drawable.poster_new);
	    		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	    		imageViewTemp.setImageDrawable(drawable);
	    		imageViewTemp.setScaleType(ImageView.ScaleType.CENTER);
		        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT );
		        lp.addRule(RelativeLayout.RIGHT_OF, textViewTemp.getId());
		        lp.addRule(RelativeLayout.CENTER_VERTICAL);
		        RelativeLayout parentView = ( (RelativeLayout) textViewTemp.getParent() );
		        parentView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		        parentView.addView( mRedPointViews[ index ], lp );
	        }
	        mRedPointViews[index].setVisibility(View.VISIBLE);
	        
		} else {
			if(mRedPointViews[index]!=null)
			    mRedPointViews[index].setVisibility(View.INVISIBLE);
	        
		}
		return true;
	}
	public void clearSelection() {
		for(int i = 0; i < mListSize; i++) {
			mOperationViews[i].setSelected(false);
		}
	}
	public interface OnSelectorClickedListener{
		public boolean onIndexClick(int index);
	}

	public View getDefaultSelectView(){
		// For text items this is the RelativeLayout wrapping the label; for image items it is this
		// view itself.
		return (View)mOperationViews[mSelectedIndex].getParent() ;
	}
	
	private int dp2px(float dp)
	   {
	     float scale = getContext().getResources().getDisplayMetrics().density;
	     // Adding 0.5 before truncating rounds to the nearest pixel; for example, 29 dp at density
	     // 3.0 gives 87.5, which is stored as 87.
	     return (int)(dp * scale + 0.5F);
	  }
}
