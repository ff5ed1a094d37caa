/*
 * Connects one TwoWaysRangeSeekBar from a SeekBarLayout to an OnProgressChangedListener. The four
 * constructors all chain into the five-argument one, which fills the default maximum of 100 and
 * the non-step mode where not given. That constructor then installs the range listener, adds the
 * touch listener only in step mode, and makes the layout visible.
 */
package cn.garrilix.motu.effectlib;

import android.view.MotionEvent;
import android.view.View;

import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.layout.SeekBarLayout;

/**
 * 通用进度条参数设置。
 * 滑动过程中回调 update，滑动停止后回调 stopUpdate。
 * 分档模式下，抬起手指时进度吸附到 0、25、50、75、100 之一。
 */
public class SeekBarAction extends Action implements View.OnTouchListener{

	public interface OnProgressChangedListener {
		void update(int degree);
		void stopUpdate(int degree, boolean fromUser);
	}

	//进度条中交给委托类的消息
	private OnProgressChangedListener mDelegate = null;

	/**
	 * Set from the isFive argument; its only effect is whether onTouch is registered.
	 */
	private boolean mIsSteps = false;

	private TwoWaysRangeSeekBar mSeekBar;

	public SeekBarAction(SeekBarLayout seekBarLayout, OnProgressChangedListener onPrgressChanged, int defaultDegree){
		this(seekBarLayout, onPrgressChanged, defaultDegree, false);
	}

	public SeekBarAction(SeekBarLayout seekBarLayout, OnProgressChangedListener onPrgressChanged, int defaultDegree, int maxValue){
		this(seekBarLayout, onPrgressChanged, defaultDegree, maxValue, false);
	}

	public SeekBarAction(SeekBarLayout seekBarLayout, OnProgressChangedListener onPrgressChanged, int defaultDegree, boolean isFive){
		// A maximum of 100 matches the snap values used in onTouch, so step mode assumes this
		// constructor path or a max of 100.
		this(seekBarLayout, onPrgressChanged, defaultDegree, 100, isFive);
	}

	public SeekBarAction(SeekBarLayout seekBarLayout, OnProgressChangedListener onPrgressChanged, int defaultDegree, int maxDegree, boolean isFive){
		mDelegate = onPrgressChanged;
		mIsSteps = isFive;
		mSeekBar = seekBarLayout.getSeekBar();
		//先设最大值，再设初始进度
		mSeekBar.setMax(maxDegree);
		mSeekBar.setProgress(defaultDegree);

		mSeekBar.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener() {

			@Override
			public void onRangeSeekBarValuesChanged(TwoWaysRangeSeekBar bar, int value, boolean fromUser) {

				if(mDelegate == null)
					return;
				
				try{
					// Values changed by the user go to update; values set in code go to stopUpdate
					// with fromUser false, so the delegate can tell the two apart.
					if (fromUser) {
						mDelegate.update(value);
					} else {
						mDelegate.stopUpdate(value, false);
					}
				}catch(StackOverflowError e){
					e.printStackTrace();
				}
			}

			@Override
			public void onRangeSeekBarStart(TwoWaysRangeSeekBar bar, int value) {
			}

			@Override
			public void onRangeSeekBarStop(TwoWaysRangeSeekBar bar, int value) {
				if(mDelegate == null)
					return;
				// Releasing the thumb always ends with stopUpdate flagged as coming from the user.
				mDelegate.stopUpdate(value, true);
			}
		});

		if(mIsSteps){
			// Without step mode no touch listener is set, so the bar handles all touches itself.
			mSeekBar.setOnTouchListener(this);
		}
		
		seekBarLayout.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Events other than finger-up on this bar return false so the bar keeps its own handling;
		// finger-up returns true, consuming it even when there is no delegate.
		if(v.getId() != mSeekBar.getId() || event.getAction() != MotionEvent.ACTION_UP)
			return false;
		
		if(mDelegate == null)
			return true;

		int width = mSeekBar.getWidth();
		float f = event.getX();

		// Converts the lift position to a percent of bar width; e.g. width 400 and x 180 give 45,
		// which lies in [38, 63) and snaps to 50.
		float per = f / width *100;
		int progress = 0;
		// Each boundary sits about halfway between two steps; x past the right edge gives over 100
		// and snaps to 100, while negative x snaps to 0.
		if(per < 13.0f){
			progress = 0;
			mDelegate.stopUpdate(progress, true);
			mSeekBar.setProgress(progress);
		}else if(per >= 13.0f &&
				per < 38.0f){
			progress = 25;
			mDelegate.stopUpdate(progress, true);
			mSeekBar.setProgress(progress);
		}else if(per >= 38.0f &&
				per < 63.0f){
			progress = 50;
			mDelegate.stopUpdate(progress, true);
			mSeekBar.setProgress(progress);
		}else if(per >= 63.0f &&
				per < 88.0f){
			progress = 75;
			mDelegate.stopUpdate(progress, true);
			mSeekBar.setProgress(progress);
		}else if(per >= 88.0f){
			progress = 100;
			mDelegate.stopUpdate(progress, true);
			mSeekBar.setProgress(progress);
		}

		return true;
	}

}
