/*
 * Panel for a water-reflection effect: an on/off checker, four direction buttons, a cover view and
 * a degree bar. Taps update the selected state and are relayed to a WaterReflectionCallback. When
 * the effect is off, the cover is shown; its taps reach onClick and match no branch, so they are
 * swallowed. performDefaultEffect restores a saved state without reporting the on/off state to the
 * callback.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class WaterReflectionLayout extends RelativeLayout implements
View.OnClickListener{

	/**
	 * The directions that onClick passes to changeDirection: 0 bottom, 1 left, 2 up, 3
	 * right.
	 */
	public static final int WATER_REFLECTION_DIRECTION_BOTTOM = 0;
	public static final int WATER_REFLECTION_DIRECTION_LEFT=1;
	public static final int WATER_REFLECTION_DIRECTION_UP=2; 
	public static final int WATER_REFLECTION_DIRECTION_RIGHT=3;


	/**
	 * The receiver of user changes; every call is skipped while no callback is set.
	 */
	public interface WaterReflectionCallback {

		// 四个方向：0下，1左，2上，3右
		void changeDirection(int index);

		void enableWaterReflection();

		void disableWaterReflection();
	}

	private WaterReflectionCallback mCallback;

	private DegreeBarLayout mSeekBarLayout;

	private View mChecker, mBottom, mLeft, mUp, mRight, mCover;
	/**
	 * Holds the one selected direction button; selectView keeps at most one selected.
	 */
	private View mPreSelectedView;


	public DegreeBarLayout getSeekBarLayout() {
		return mSeekBarLayout;
	}

	public void setCallback(WaterReflectionCallback callback) {
		mCallback = callback;
	}

	public WaterReflectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		View myView = PhotoAPIProxy.getInflater().inflate(R.layout.water_reflection_layout, this);
		mSeekBarLayout = (DegreeBarLayout) myView.findViewById(R.id.degree_layout);

		mChecker = myView.findViewById(R.id.water_reflection_checker);
		mBottom = myView.findViewById(R.id.water_reflection_bottom);
		mUp = myView.findViewById(R.id.water_reflection_up);
		mLeft = myView.findViewById(R.id.water_reflection_left);
		mRight = myView.findViewById(R.id.water_reflection_right);
		mCover = myView.findViewById(R.id.water_reflection_cover); // 遮挡布局

		mChecker.setOnClickListener(this);
		mBottom.setOnClickListener(this);
		mUp.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mCover.setOnClickListener(this);
	}

	/**
	 * Valid directions are selected silently, without a callback. Any other value, such as 7,
	 * falls to performClick on mBottom, which goes through onClick and does call
	 * changeDirection(0).
	 */
	public void performDefaultEffect(int direction, boolean isEnable) {
		if (isEnable) {
			mChecker.setSelected(true);
			if (mCover != null) {
				mCover.setVisibility(View.GONE);
			}
		} else {
			mChecker.setSelected(false);
			if (mCover != null) {
				mCover.setVisibility(View.VISIBLE);
			}
		}
		switch (direction) {
		case WATER_REFLECTION_DIRECTION_BOTTOM:
			selectView(mBottom);
			break;
		case WATER_REFLECTION_DIRECTION_LEFT:
			selectView(mLeft);
			break;
		case WATER_REFLECTION_DIRECTION_UP:
			selectView(mUp);
			break;
		case WATER_REFLECTION_DIRECTION_RIGHT:
			selectView(mRight);
			break;
		default:
			mBottom.performClick();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.water_reflection_checker) {
			// The checker's selected state is the current on/off state, so each tap flips it.
			if (mChecker.isSelected()) {
				disableWaterReflection();
			} else {
				enableWaterReflection();
			}
		} else if (id == R.id.water_reflection_bottom) {
			selectView(mBottom);
			if (mCallback != null) {
				mCallback.changeDirection(WATER_REFLECTION_DIRECTION_BOTTOM);
			}
		} else if (id == R.id.water_reflection_up) {
			selectView(mUp);
			if (mCallback != null) {
				mCallback.changeDirection(WATER_REFLECTION_DIRECTION_UP);
			}
		} else if (id == R.id.water_reflection_right) {
			selectView(mRight);
			if (mCallback != null) {
				mCallback.changeDirection(WATER_REFLECTION_DIRECTION_RIGHT);
			}
		} else if (id == R.id.water_reflection_left) {
			selectView(mLeft);
			if (mCallback != null) {
				mCallback.changeDirection(WATER_REFLECTION_DIRECTION_LEFT);
			}
		}
	}

	private void selectView(View view) {
		// Returning early keeps a repeat tap on the selected button from clearing it.
		if (mPreSelectedView == view) {
			return;
		}
		if (mPreSelectedView != null) {
			mPreSelectedView.setSelected(false);
		}
		view.setSelected(true);
		mPreSelectedView = view;
	}

	/**
	 * The checker is marked before the callback fires, so the callback sees the new state if it
	 * checks the view.
	 */
	private void enableWaterReflection() {
		mChecker.setSelected(true);
		if (mCallback != null) {
			mCallback.enableWaterReflection();
		}
		if (mCover != null) {
			mCover.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the cover blocks taps on whatever it overlaps until the effect is turned back on.
	 */
	private void disableWaterReflection() {
		mChecker.setSelected(false);
		if (mCallback != null) {
			mCallback.disableWaterReflection();
		}
		if (mCover != null) {
			mCover.setVisibility(View.VISIBLE);
		}
	}
}
