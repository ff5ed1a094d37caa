/*
 * Base for brush-style local edits that a finger applies to part of the image. perform() copies
 * the ground bitmap into an untouched original and a working copy, builds the seek bar and
 * undo/redo layouts and records a first checkpoint. onTouch then turns one-finger gestures into
 * calls to the overridable update(...) hooks, chosen by mTouchType, and hands two-finger gestures
 * to getScreenControl().updateView. The seek bar position goes through getFingerRound to a brush
 * radius that the round cursor view and the magnifier share. onOk or onCancel tear the layouts
 * down, and cancel also puts the original bitmap back.
 */
package cn.garrilix.motu.effectlib;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.garrilix.lib.utils.CounterDoubleClick;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.image.TouchParameter;
import cn.garrilix.motu.layout.BeautifyRoundView;
import cn.garrilix.motu.layout.BeautifySeekLayout;
import cn.garrilix.motu.layout.DegreeBarLayout;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.MosaicUndoRedoLayout;
import cn.garrilix.motu.layout.SeekBarLayout;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.photowonder.ScreenControl;
import cn.garrilix.motu.utils.ToastMaker;

import com.baidu.motucommon.utils.LogUtils;

public abstract class PartialEffect extends Effect implements View.OnTouchListener,
		MosaicUndoRedoLayout.OnUndoRedoListener, SeekBarAction.OnProgressChangedListener,
		android.view.View.OnClickListener {

	protected String TAG = "PartialEffect";

	protected int mLableResource;
	protected DegreeBarLayout mManualBar;
	protected BeautifyRoundView mRoundView = null;
	protected View mMenuLayout;

	protected boolean mIsShowPathView = false;
	protected boolean mIsReturnOrinigal = false;
	protected boolean mIsGroundOnly = false;

	protected boolean mModified;
	protected Button mMoveBtn = null;
	/**
	 * Untouched copy made in perform; it is shown while the compare view is held and put back by
	 * onCancel.
	 */
	protected Bitmap mOriginalBitmap;
	/**
	 * Working copy installed as the ground bitmap, so edits land on it; on a compare press it is
	 * refreshed from the current ground bitmap, so enterEditMode shows the latest edits again.
	 */
	protected Bitmap mPerformedBitmap;
	protected int mDrawableId = 0;
	protected int mDrawableId2 = 0;
	protected int mToastId = 0;
	protected int mTipsId = 0;
	protected boolean mShowCommonTips = true;
	protected boolean mShowToast = true;
	protected MosaicUndoRedoLayout mUndoRedoLayout;

	/**
	 * Wraps each MotionEvent; both branches of onTouch call setEvent before reading the action or
	 * pointers.
	 */
	protected PwMotion mEvent = new PwMotionHigh();
	protected String mKey;
	protected SharedPreferences mSharedPreferences;

	protected boolean isShowGuide;

	private boolean mIsPerformEffect = true;

	// 0: update while moving or with the path on release, 1: update once on release,
	// 2: update with the start and end points on release
	protected int mTouchType = 0;

	/**
	 * Position of the latest one-finger down, allocated once and then reused; touch type 2 uses it
	 * as the stroke's start point.
	 */
	protected MyPoint lastPoint = null;
	/**
	 * Set on a one-finger down unless mIsGroundOnly, and cleared once an effect is applied or a
	 * second finger appears, so one stroke applies at most once on release.
	 */
	protected boolean canDoEffect = false;
	/**
	 * Stays true from a two-finger event until the next down; together with canDoEffect it keeps
	 * the lift of the last finger after a pinch from applying the effect.
	 */
	protected boolean justTwoPointerTouched = false;
	protected int pointerCnt = 0;
	protected GestureDetector mGestureDetector = null;

	public PartialEffect(LayoutController controller) {
		super(controller);
	}
	protected int mTitleResource;

	protected View mBtnOriginal;

	@Override
	public void perform() {
		getGroundImage().initializeData();
		mGestureDetector = getScreenControl().getGestureDetector();

		// Must run before the radius is set below, because initMenuLayout is where mRoundView is
		// fetched.
		initMenuLayout();

		// Two separate copies are made: the original stays untouched, while the second becomes the
		// ground bitmap. If memory runs out, the stack trace is printed and a missing original
		// falls back to the current ground bitmap.
		try {
			mOriginalBitmap = Bitmap.createBitmap(getScreenControl()
					.getGroundImageBitmap());
			mPerformedBitmap = Bitmap.createBitmap(getScreenControl()
					.getGroundImageBitmap());
			getScreenControl().setGroundImageBitmap(mPerformedBitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (mOriginalBitmap == null) {
				mOriginalBitmap = getScreenControl().getGroundImageBitmap();
			}
		}

		// 指示窗口
		boolean isShowtoast = true;
		if (isShowGuide) {
			mSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getLayoutController()
							.getActivity());
			isShowtoast = !mSharedPreferences.getBoolean(mKey, false);
		}

		// The toast appears only when a subclass has set mToastId and left mShowToast on.
		if (mToastId != 0 && mShowToast && isShowtoast) {
			ToastMaker.showToastShortMidUp(PhotoAPIProxy.getResources()
					.getString(mToastId));
		}

		mModified = false;
		mIsGroundOnly = false;

		// The brush starts at the radius for DEFAULT_POSITION. Round view and magnifier both get
		// it times mEffectRoundFactor, so their circles match.
		mEffectRound = getFingerRound(DEFAULT_POSITION);
		mRoundView.setRadius((int) (mEffectRound * mEffectRoundFactor));


		// 放大镜
		mZoomHolder = new ZoomViewHolder(PhotoAPIProxy.getBaseActivity(),getScreenControl());
		mZoomHolder.setShowCircle(true);
		mZoomHolder.setShowPath(true);
		mZoomHolder.setBeautifyRoundView(mRoundView);
		mZoomHolder.setRadius((int) (mEffectRound * mEffectRoundFactor));

		// This checkpoint stores the unedited state, so undo can return to it.
		getLayoutController().getSingleOperationQueue().addCheckPoint(
				getGroundImage().getBitmap(), false);
	}

	/**
	 * The SeekBarAction registers this object as the progress listener, starting at
	 * DEFAULT_POSITION. Undo/redo starts with both buttons disabled, and touches on the image view
	 * are routed to onTouch.
	 */
	protected void initMenuLayout() {

		mMenuLayout = new BeautifySeekLayout(getLayoutController()
				.getActivity(), null);
		addMenuLayout(mMenuLayout);
		((BeautifySeekLayout) mMenuLayout).setBeautifyLabel(mLableResource);
		((BeautifySeekLayout) mMenuLayout).setSeekbarType(false);
		mMenuLayout.setVisibility(View.VISIBLE);
		((BeautifySeekLayout) mMenuLayout).getButton().setVisibility(
				View.VISIBLE);

		mManualBar = ((BeautifySeekLayout) mMenuLayout).getmSeekBarLayout();

		new SeekBarAction((SeekBarLayout) mMenuLayout, this, DEFAULT_POSITION,
				true);
		mMoveBtn = ((BeautifySeekLayout) mMenuLayout).getButton();
		mMoveBtn.setVisibility(View.GONE);

		mUndoRedoLayout = new MosaicUndoRedoLayout(getLayoutController()
				.getActivity(), null);
		getLayoutController().addMosaicUndoRedoLayout(mUndoRedoLayout);
		mUndoRedoLayout.setOnUndoRedoListener(this);
		mUndoRedoLayout.setVisibility(View.VISIBLE);
		mUndoRedoLayout.setUndoRedo(false, false);

		getGroundImage().getImageView().setOnTouchListener(this);

		mRoundView = getScreenControl().getBeautifyRoundView(mIsShowPathView);

		mBtnOriginal = mMenuLayout.findViewById(R.id.layout_compare_text);
		mBtnOriginal.setVisibility(View.GONE);
	}

	@Override
	public boolean onCancel() {
		// Restores the original bitmap, releases the operation queue, removes both layouts and
		// detaches the undo/redo listener; it always returns true.
		if (mRoundView != null) {
			getScreenControl().removeBeautifyRoundView();
		}
		mRoundView = null;
		if (getGroundImage() != null) {
			getGroundImage().setBitmap(mOriginalBitmap);
		}
		getLayoutController().getSingleOperationQueue().release();
		if (mMenuLayout != null) {
			removeMenuLayout(mMenuLayout);
		}

		if (mUndoRedoLayout != null) {
			getLayoutController().removeMosaicUndoRedoLayout(mUndoRedoLayout);
			mUndoRedoLayout.setOnUndoRedoListener(null);
			mUndoRedoLayout = null;
		}
		hideZoomView();
		return true;
	}

	@Override
	public boolean onOk() {
		// Only a modified session is torn down. Otherwise the operate_confirm toast is shown, the
		// layouts stay and false is returned.
		if (mModified) {
			if (mRoundView != null) {
				getScreenControl().removeBeautifyRoundView();
			}
			mRoundView = null;

			getLayoutController().getSingleOperationQueue().release();
				if (mMenuLayout != null) {
					removeMenuLayout(mMenuLayout);
				}

				if (mUndoRedoLayout != null) {
					getLayoutController().removeMosaicUndoRedoLayout(
							mUndoRedoLayout);
					mUndoRedoLayout.setOnUndoRedoListener(null);
					mUndoRedoLayout = null;
				}
		} else {
			ToastMaker.showToastShort(PhotoAPIProxy
					.getString(R.string.operate_confirm));
		}
		hideZoomView();
		return mModified;
	}

	protected String getTag() {
		return TAG;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		// Compare view: a single-pointer down saves the current ground bitmap as mPerformedBitmap,
		// hides the other views and shows the original; the up calls enterEditMode. The event is
		// always consumed.
		if (viewId == R.id.layout_compare_text) {
			mEvent.setEvent(event);
			int action = mEvent.getAction();
			pointerCnt = mEvent.getPointerCount();

			if (pointerCnt == 1) {
				if (action == MotionEvent.ACTION_DOWN) {
					mBtnOriginal.setPressed(true);
					// handle the relative menu's visibility
					getScreenControl().hideAllView();
					if (getScreenControl().mAccessoryFlag != null) {
						getScreenControl().mAccessoryFlag.hide();
					}
					mPerformedBitmap = getScreenControl().getGroundImageBitmap();

					getScreenControl().setGroundImageBitmap(mOriginalBitmap);

					getLayoutController().setTopBarTitle(R.string.yuan_tu);
				}

				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					enterEditMode();
				}
			}
			return true;
		} else {
			ToastMaker.hideToastMidUp();
			// Any touch on the image marks the session modified, even one the gesture detector
			// then consumes; a consumed event goes no further.
			mModified = true;
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}
			mEvent.setEvent(event);

			pointerCnt = mEvent.getPointerCount();
			int action = mEvent.getAction();

			// one finger touched
			if (pointerCnt == 1) {
				if (action == MotionEvent.ACTION_DOWN) {

					if (lastPoint == null) {
						lastPoint = new MyPoint(mEvent.getX(0), mEvent.getY(0));
					}

					else {
						lastPoint.set(mEvent.getX(0), mEvent.getY(0));
					}
					canDoEffect = true;
					justTwoPointerTouched = false;

					// With mIsGroundOnly the cursor and magnifier still show, but no effect is
					// applied.
					if(mIsGroundOnly){
						canDoEffect = false;
					}

					if (mEnableZoomView) {
						// 显示区域
						MyPoint currentPointer;
						currentPointer = new MyPoint(lastPoint);
						showRoundView(currentPointer);
						// 放大镜放大效果

						showZoomView(currentPointer);


						LogUtils.i(TAG,"==========");
						LogUtils.i(TAG, "down point is: " + lastPoint.x + ", "
								+ lastPoint.y);
					}
				} else {
					// one finger has been touched and
					// be moved on the drawing board, etc.
					if (mTouchType == 0) {
						// Touch type 0: the point is in screen coordinates and is converted with
						// the inverse of the image matrix before each update call.
						MyPoint currentPointer;
						currentPointer = new MyPoint(mEvent.getX(0),
								mEvent.getY(0));

						if (mEnableZoomView && canDoEffect
								&& action == MotionEvent.ACTION_MOVE) {
							// 显示区域移动
							showRoundView(currentPointer);
							// 放大镜移动
							showZoomView(currentPointer);
							LogUtils.i(TAG, "move currentPointer point is: "
									+ currentPointer.x + ", "
									+ currentPointer.y);

							// Without path view every move point goes to update(MyPoint). With
							// path view nothing is applied while moving, and the round view's
							// smoothed path is applied once on release.
							if (!mIsShowPathView) {
								update(currentPointer
										.givePointBeforTransform(getGroundImage()
												.getImageMatrix()));
							}
						} else if (action == MotionEvent.ACTION_UP
								&& !justTwoPointerTouched && canDoEffect) {
							// Cursor and magnifier are hidden first, then either the final point
							// or the round view's path with mPathPaint is applied.
							hideRoundView();

							// 隐藏放大镜
							hideZoomView();

							if (!mIsShowPathView && mEnableZoomView) {
								update(currentPointer
										.givePointBeforTransform(getGroundImage()
												.getImageMatrix()));
							} else {
								if (mEnableZoomView
										&& mRoundView != null
										&& mRoundView.mSmoothPath != null
										&& mRoundView.mPathPaintDouble != null) {
									update(mRoundView.mSmoothPath,
											mRoundView.mPathPaint);
								}
							}
							canDoEffect = false;
						}
					} else if (mTouchType == 1) {
						// Touch type 1: moves only move the cursor and magnifier. The effect is
						// applied once at the release point, then moveUp records a checkpoint, and
						// the early return skips the shared release handling below.
						MyPoint currentPointer;
						currentPointer = new MyPoint(mEvent.getX(0),
								mEvent.getY(0));
						if (mEnableZoomView
								&& action == MotionEvent.ACTION_MOVE
								&& !justTwoPointerTouched && canDoEffect) {
							// 显示区域移动
							showRoundView(currentPointer);
							// 放大镜移动
							showZoomView(currentPointer);
						}

						if (mEnableZoomView && canDoEffect
								&& action == MotionEvent.ACTION_UP) {
							//显示区域移动
							showRoundView(currentPointer);
							//放大镜移动
							showZoomView(currentPointer);
							update(currentPointer
									.givePointBeforTransform(getGroundImage()
											.getImageMatrix()));
							canDoEffect = false;
							moveUp();
							hideRoundView();

							// 隐藏放大镜
							hideZoomView();
							return true;

						}
					} else if (mTouchType == 2) {
						// Touch type 2: update gets the down point and the release point, both in
						// bitmap coordinates. A release at the exact down point returns false and
						// any other returns true, but update has been called in both cases.
						MyPoint currentPointer;
						currentPointer = new MyPoint(mEvent.getX(0),
								mEvent.getY(0));

						if (mEnableZoomView) {
							// 显示区域移动
							showRoundView(currentPointer);
							// 放大镜移动
							showZoomView(currentPointer);
						}

						if (canDoEffect && action == MotionEvent.ACTION_UP
								&& mEnableZoomView && getGroundImage()!=null) {
							// 隐藏放大镜
							hideRoundView();
							hideZoomView();

							update(
									lastPoint
											.givePointBeforTransform(getGroundImage()
													.getImageMatrix()),
									currentPointer
											.givePointBeforTransform(getGroundImage()
													.getImageMatrix()));

							if (lastPoint.x == currentPointer.x
									&& lastPoint.y == currentPointer.y) {
								return false;
							}
							canDoEffect = false;
							return true;
						}
					}

					// Shared release handling for paths that did not return above. With path view,
					// moveUp records no checkpoint here.
					if(action == MotionEvent.ACTION_UP){
						if (mEnableZoomView) {
							hideRoundView();

							// 隐藏放大镜
							hideZoomView();
							moveUp();
						}
					}
				}
			}

			// two fingers touched
			else {

				// Two or more pointers: only the first two are passed on, and the effect stays
				// disabled for the rest of the gesture.
				hideRoundView();

				// 隐藏放大镜
				hideZoomView();
				MyPoint firstPointer = new MyPoint(mEvent.getX(0), mEvent
						.getY(0));
				MyPoint secondPointer = new MyPoint(mEvent.getX(1), mEvent
						.getY(1));
				TouchParameter touchParameter = new TouchParameter(2,
						firstPointer, secondPointer,
						action == MotionEvent.ACTION_UP);
				getScreenControl().updateView(touchParameter);
				canDoEffect = false;
				justTwoPointerTouched = true;
			}
		}
		return true;
	}

	// release the comparison button and show the performed bitmap again
	protected void enterEditMode() {
		mBtnOriginal.setPressed(false);
		// With mIsReturnOrinigal set, the original stays on screen after release.
		if (!mIsReturnOrinigal) {
			getScreenControl().setGroundImageBitmap(mPerformedBitmap);
		}
		getLayoutController().setTopBarTitle(mTitleResource);
	}

	// called when there is only one finger touches the drawing board
	protected void update(MyPoint newPoint) {
	}

	// called with the start and end points of a one finger touch
	protected void update(MyPoint lastPoint, MyPoint newPoint) {
	}

	// called with the path drawn by one finger
	protected void update(Path mSmoothPath, MyPaint mPathPaint) {
	}

	// called when one finger moves up on the drawing board
	protected void moveUp() {
		// Path-view effects skip this checkpoint and must record their own.
		if (!mIsShowPathView) {
			getLayoutController().getSingleOperationQueue().addCheckPoint(
					getGroundImage().getBitmap(), false);
		}
	}

	/**
	 * Default radius range; subclasses may overwrite it in their constructor.
	 */
	protected int MID_FINGER_ROUND = 10;
	protected int MAX_FINGER_ROUND = 20;
	protected int MIN_FINGER_ROUND = 5;

	// map a position above 50 linearly onto
	// [MID_FINGER_ROUND, MAX_FINGER_ROUND]
	// map a position below 50 linearly onto
	// [MIN_FINGER_ROUND, MID_FINGER_ROUND]
	protected int getFingerRound(int position) {
		// Example with MIN 5, MID 10, MAX 20: position 75 gives k = 0.2, b = 0 and round 15;
		// position 25 gives k = 0.1, b = 5 and 7.5, truncated to 7; positions 0 and 100 give 5 and
		// 20.
		int round = -1;

		float k = 0;
		int b = 0;

		if (position == 50) {
			round = MID_FINGER_ROUND;
		} else if (position > 50) {
			k = ((float) (MAX_FINGER_ROUND - MID_FINGER_ROUND))
					/ 50.0f;
			// b = 2·MID − MAX makes the upper line pass through MID at 50 and MAX at 100.
			b = MID_FINGER_ROUND * 2 - MAX_FINGER_ROUND;
			round = (int) (k * position + b);
		} else {
			k = ((float) (MID_FINGER_ROUND - MIN_FINGER_ROUND))
					/ 50.0f;
			b = MIN_FINGER_ROUND;
			round = (int) (k * position + b);
		}

		return round;
	}

	protected void hideRoundView() {
		if (mRoundView != null) {
			mRoundView.setVisibility(View.GONE);
			// The accumulated path is cleared too, so the next stroke starts empty.
			mRoundView.resetPath();
		}
	}

	protected void showRoundView(MyPoint p) {

		if (mRoundView != null && p!=null && getScreenControl()!=null && getScreenControl().getGroundImage()!=null) {
			mRoundView.setMidPoint(p);
			mRoundView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Radius before mEffectRoundFactor is applied; it is recomputed from the seek bar position.
	 */
	protected int mEffectRound = 10;
	protected float mEffectRoundFactor = 1.0f; // it is used for making zoomview
												// round and roundview round
												// equal.

	@Override
	public void undo() {
		// Undo and redo only step the shared operation queue.
		getLayoutController().getSingleOperationQueue().undo();
	}

	@Override
	public void redo() {
		getLayoutController().getSingleOperationQueue().redo();
	}

	@Override
	public void update(int position) {
		// Live seek bar change. When a round view exists, the new radius goes to it and the
		// magnifier, and it is previewed at the layout centre, moved up by the title bar height.
		int round = getFingerRound(position);
		mEffectRound = round;
		if (mRoundView != null) {
			mRoundView.setRadius((int) (mEffectRound * mEffectRoundFactor));

			if (mZoomHolder != null) {
				mZoomHolder.setRadius((int) (mEffectRound * mEffectRoundFactor));
			}

			MyPoint midPoint = new MyPoint(ScreenControl.mLayoutWidth / 2,
					(ScreenControl.mLayoutHeight / 2) - getLayoutController().getActivity().getResources()
							.getDimension(R.dimen.title_bar_height));
			showRoundView(midPoint);
		}
	}

	@Override
	public void stopUpdate(int position, boolean fromuser) {

		// On release the dot is set to the released position, then the bar is set back to
		// DEFAULT_POSITION and the radius is recomputed from DEFAULT_POSITION; the preview is
		// hidden.
		setDotPosition(position);
		if (position != DEFAULT_POSITION) {
			mManualBar.getSeekBar().setProgress(DEFAULT_POSITION);
		}
		
		int round = getFingerRound(DEFAULT_POSITION);
		mEffectRound = round;

		if (mRoundView != null) {
			mRoundView.setRadius((int) (mEffectRound * mEffectRoundFactor));
		}

		if (mZoomHolder != null) {
			mZoomHolder.setRadius((int) (mEffectRound * mEffectRoundFactor));
		}
		
		hideRoundView();
	}

	@Override
	public void onClick(View v) {
		// When CounterDoubleClick.handle() returns true the click is ignored; otherwise a
		// two-finger tip toast is shown.
		if (CounterDoubleClick.handle()) {
			return;
		}
		ToastMaker.showToastShortMidUp(PhotoAPIProxy.getResources()
				.getString(R.string.double_finger_move_tips));
	}

	// 放大镜
	private boolean mEnableZoomView = false;
	/**
	 * Created in perform, so hideZoomView before perform does nothing.
	 */
	private ZoomViewHolder mZoomHolder = null;

	public void setEnableZoomView(boolean enable) {
		mEnableZoomView = enable;
	}

	protected void showZoomView(MyPoint p) {
		if (mEnableZoomView && p != null && getGroundImage()!=null) {
			// The magnifier gets the bitmap coordinates truncated to int, the image matrix and the
			// original screen point.
			MyPoint imagePoint = p.givePointBeforTransform(getGroundImage().getImageMatrix());
			
			if ( mZoomHolder != null) {
				mZoomHolder.showZoomView((int) imagePoint.x, (int) imagePoint.y, getGroundImage().getImageMatrix(), p);
			}
		}
	}


	protected void hideZoomView() {
		if (mZoomHolder != null) {
			mZoomHolder.hideZoomView();
		}
	}

	public void setmIsPerformEffect(boolean mIsPerformEffect) {
		this.mIsPerformEffect = mIsPerformEffect;
	}

	public boolean ismIsInit() {
		return mIsInit;
	}

	public void setmIsInit(boolean mIsInit) {
		this.mIsInit = mIsInit;
	}

	private boolean mIsInit = false;
}
