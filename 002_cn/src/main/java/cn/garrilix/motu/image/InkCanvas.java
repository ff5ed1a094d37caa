/*
 * A transparent drawing layer over the ground image: it owns a bitmap the size of the ground
 * image's bitmap and a Canvas on it, and sends single-finger touches to the current DrawState,
 * which paints onto that shared canvas. setPenBrush chooses which DrawState subclass paints,
 * setEraserState swaps in an eraser while remembering the prior state for setPrePenState, and
 * reset rebinds the view, canvas and state to a new bitmap. Multi-finger touches end any stroke
 * and go to the screen control, and while a finger is down onDraw shows a circle of the brush size
 * at the touch point.
 */
package cn.garrilix.motu.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.effectlib.DrawBrush;
import cn.garrilix.motu.effectlib.IPaintUndoRedo;
import cn.garrilix.motu.effectlib.MyPaint;
import cn.garrilix.motu.effectlib.MyPoint;
import cn.garrilix.motu.effectlib.PwMotion;
import cn.garrilix.motu.effectlib.PwMotionHigh;
import cn.garrilix.motu.effectlib.ScrawlConstants;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.photowonder.R;

public class InkCanvas extends ImageView implements View.OnTouchListener,
		IPaintUndoRedo {
	public DrawState getmDrawState() {
		return mDrawState;
	}

	private LayoutController mLayoutController;
	private GroundImage mGroundImage;
	private TouchImageListener mTouchImageListener;

	public Context mContext;
	/** 触摸事件封装 */
	protected PwMotion mEvent = new PwMotionHigh();

	/** 当前点的坐标 */
	public MyPoint mCurPoint = new MyPoint();

	/** 当前是否在画图 */
	public boolean mIsDown = false;

	/** 画画时是否有Move事件 */
	public boolean mHasMove = false;

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or by mResetRunnable; onDraw draws the brush
	 * circle only while it is true and mIsScale is false.
	 */
	public boolean mShowBrushSize = false;

	/** 是否点在了seekbar上 */
	public boolean mIsSeekBarDown = false;

	/** 画笔大小 */
	private int mPenWidth = 50;

	/** 手指是否有多个 */
	public boolean mIsScale = false;

	/** 画笔 */
	private MyPaint mPaint = new MyPaint();
	/**
	 * Stroke layer shared with every DrawState created here; reset replaces it.
	 */
	public Bitmap pathBitmap;

	/**
	 * Wraps pathBitmap; the same Canvas is handed to each draw state, so all strokes land in
	 * pathBitmap.
	 */
	private Canvas canvas;

	/** 画笔状态 */
	private DrawState mDrawState;

	/**
	 * The state that was active before the eraser, so setPrePenState can return to it.
	 */
	private DrawState mPreDrawState;

	/** 马赛克涂画画布 */
	private boolean mIsMosaic = false;

	/** 画笔基础图片 */
	private Bitmap mGroundBaseBitmap = null;

	public InkCanvas(Context context, boolean isMosaic,
			LayoutController controller, TouchImageListener touchImageLisener) {
		super(context);
		this.mLayoutController = controller;
		this.mGroundImage = controller.getScreenControl().getGroundImage();
		this.mTouchImageListener = touchImageLisener;
		this.setScaleType(ScaleType.MATRIX);
		mContext = context;
		mIsMosaic = isMosaic;

		// The layer matches the ground bitmap's pixel size, so stroke coordinates in image space
		// fit it one-to-one; ARGB_8888 starts fully transparent.
		pathBitmap = Bitmap.createBitmap(mGroundImage.getBitmap().getWidth(),
				mGroundImage.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		this.setImageBitmap(pathBitmap);
		canvas = new Canvas(pathBitmap);
		// Hides the brush circle and redraws; posted by delayResetBrushSizeState and cancelled on
		// ACTION_UP.
		mResetRunnable = new Runnable() {
			@Override
			public void run() {
				mShowBrushSize = false;
				InkCanvas.this.invalidate();
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mEvent.setEvent(event);
		int pointerCnt = mEvent.getPointerCount();
		if (pointerCnt == 1) {
			mIsScale = false;
			// 单指时先交给手势检测处理
			if (mLayoutController.getScreenControl().getGestureDetector()
					.onTouchEvent(event)) {
				return true;
			}
			mEvent.setEvent(event);

			if (mEvent.getPointerCount() == 1) {
				MyPoint point = new MyPoint();
				point.x = mEvent.getX();
				point.y = mEvent.getY();
				mCurPoint = point;

				// The draw state receives a point derived from the touch and the ground image's
				// matrix through givePointBeforTransform, while mCurPoint keeps the screen point.
				point = point.givePointBeforTransform(mLayoutController
						.getScreenControl().getGroundImage().getImageMatrix());
				switch (mEvent.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mHasMove = false;
					mShowBrushSize = true;
					mIsDown = true;
					mIsSeekBarDown = false;
					if (mDrawState != null) {
						// The matrix is refreshed on every press so the stroke uses the ground
						// image's current transform.
						mDrawState.setM(mGroundImage.getImageMatrix());
					}
					if (mDrawState != null) {
						mDrawState.mouseDown(point);
					}
				}
					break;
				case MotionEvent.ACTION_MOVE: {
					if (mIsDown) {
						if (mDrawState != null) {
							// mHasMove records whether the state reports this stroke as having
							// moved; it is passed on if a second finger ends the stroke.
							mHasMove = mDrawState.mouseMove(point,
									mEvent.getPointerCount());
						}
					}
				}
					break;
				case MotionEvent.ACTION_UP: {
					// Only a stroke that started with ACTION_DOWN here is finished and reported to
					// the listener.
					if (mIsDown) {
						mIsDown = false;
						if (mDrawState != null) {
							mDrawState.mouseUp(point, mEvent.getPointerCount());
							mHasMove = false;
							if (mTouchImageListener != null) {
								mTouchImageListener.onTouchImage();
							}
						}
					}
					mShowBrushSize = false;
					// The circle is already hidden, so any pending delayed reset is dropped.
					removeCallbacks(mResetRunnable);
				}
					break;
				}
			}
		} else {
			mIsScale = true;
			// A second finger ends a stroke in progress at its last one-finger point, then
			// resetPath clears the path so the next stroke starts fresh.
			if (mIsDown) {
				if (mDrawState != null) {
					mDrawState.mouseUp(mCurPoint.givePointBeforTransform(mLayoutController
							.getScreenControl().getGroundImage()
							.getImageMatrix()), pointerCnt, mHasMove);
				}
			}
			mIsDown = false;
			if (mDrawState != null) {
				mDrawState.resetPath();
			}
			// All multi-finger events are handled by the screen control rather than drawn.
			mLayoutController.getScreenControl().onTouch(v, event);
		}

		return true;
	}

	/**
	 * 设置橡皮擦状态
	 */
	public void setEraserState() {

		if (mIsMosaic) {
			// Only a non-eraser state is remembered, so calling this twice does not make the
			// eraser its own previous state.
			if (!(mDrawState instanceof EraserState)) {
				mPreDrawState = mDrawState;
			}
			mDrawState = new EraserState(canvas, this, pathBitmap, mIsMosaic,
					mLayoutController.getSingleOperationQueue());
		} else {
			if (!(mDrawState instanceof EraserState)) {
				mPreDrawState = mDrawState;
			}
			// Outside mosaic mode the eraser works on the screen control's BitmapInkCanvas canvas
			// and bitmap rather than on this layer.
			BitmapInkCanvas bitmapInkCanvas = mLayoutController
					.getScreenControl().mBitmapInkCanvas;
			mDrawState = new EraserState(bitmapInkCanvas.canvas, this,
					bitmapInkCanvas.pathBitmap, mIsMosaic,
					mLayoutController.getSingleOperationQueue());
		}
	}

	/**
	 * 设置画笔类型
	 */

	public void setPenBrush(DrawBrush b) {
		// Each brush type maps to one DrawState subclass; a type matching no branch leaves the
		// current state unchanged.
		if (b.getBrushType() == ScrawlConstants.MOSAIC_PEN_REPEAT) {
			mDrawState = new ScrawlMosaicState(b.getDataDrawable(), canvas,
					this, pathBitmap, true,
					mLayoutController.getSingleOperationQueue());
		} else if (b.getBrushType() == ScrawlConstants.MOSAIC_PEN_NORMAL
				|| b.getBrushType() == ScrawlConstants.MOSAIC_PEN_BLUR) {
			mDrawState = new MosaicState(b.getDataDrawable(), canvas, this,
					pathBitmap, true, mLayoutController.getSingleOperationQueue());
		} else if (b.getBrushType() == ScrawlConstants.SCRAWL_PEN_NORMAL) {
			mDrawState = new PenState(canvas, this, pathBitmap, false,
					mLayoutController.getSingleOperationQueue());
			((PenState) mDrawState).setPenColor(b.getColor());
		} else if (b.getBrushType() == ScrawlConstants.SCRAWL_PEN_GLOW) {
			mDrawState = new GlowDrawState(canvas, this, pathBitmap,
					mLayoutController.getSingleOperationQueue());
			((GlowDrawState) mDrawState).setPenColor(b.getColor());
		} else if (b.getBrushType() == ScrawlConstants.SCRAWL_PEN_HOLLOW) {
			mDrawState = new HollowDrawState(canvas, this, pathBitmap,
					mLayoutController.getSingleOperationQueue());
			((HollowDrawState) mDrawState).setPenColor(b.getColor());
		} else if (b.getBrushType() == ScrawlConstants.SCRAWL_PEN_ALPHA) {
			mDrawState = new AlphaDrawState(canvas, this, pathBitmap,
					mLayoutController.getSingleOperationQueue());
			((AlphaDrawState) mDrawState).setPenColor(b.getColor());
		} else if (b.getBrushType() == ScrawlConstants.SCRAWL_PEN_BLUR) {
			mDrawState = new BlurDrawState(canvas, this, pathBitmap,
					mLayoutController.getSingleOperationQueue());
			((BlurDrawState) mDrawState).setPenColor(b.getColor());
		} else if (b.getBrushType() == ScrawlConstants.SCRAWL_PEN_SHADOW) {
			mDrawState = new GlowWhiteShadowDrawState(canvas, this, pathBitmap,
					mLayoutController.getSingleOperationQueue());
			((GlowWhiteShadowDrawState) mDrawState).setPenColor(b.getColor());
		} else if (b.getBrushType() == ScrawlConstants.SCRAWL_PEN_IMAGE) {
			// Downloaded brushes supply bitmaps directly; built-in ones read drawables from a
			// resource array. If either list is null or empty, the previous state is kept.
			if (b.isDownload()) {
				Bitmap[] drawables = b.getDataDrawables();
				if (drawables == null) {
					return;
				} else {
					int mSpace = b.getSpace();
					mDrawState = new IconDrawState(drawables, mSpace, canvas,
							this, pathBitmap,
							mLayoutController.getSingleOperationQueue());
				}
			} else {
				int id = b.getImgRes();
				TypedArray ta = PhotoAPIProxy.getResources()
						.obtainTypedArray(id);
				if (ta.length() > 0) {
					Drawable[] mDrawables;
					int N = ta.length();
					mDrawables = new Drawable[N];
					for (int i = 0; i < N; i++) {
						mDrawables[i] = ta.getDrawable(i);
					}
					int mSpace = b.getSpace();
					mDrawState = new IconDrawState(mDrawables, mSpace, canvas,
							this, pathBitmap,
							mLayoutController.getSingleOperationQueue());
				}
				// The TypedArray is recycled after its drawables are read, whether or not any were
				// found.
				ta.recycle();
			}
		} else if (b.getBrushType() == ScrawlConstants.MOSAIC_PEN_PAINT) {
			// The ground bitmap is fetched once and cached; if it is null or recycled the method
			// returns and the previous state remains.
			if (getmGroundBaseBitmap() == null) {
				setmGroundBaseBitmap(mLayoutController.getScreenControl()
						.getGroundImageBitmap());
			}
			if (getmGroundBaseBitmap() == null
					|| getmGroundBaseBitmap().isRecycled()) {
				return;
			}
			mDrawState = new PaintingDrawState(getmGroundBaseBitmap(),
					b.getDataDrawable(), canvas, this, pathBitmap,
					mLayoutController.getSingleOperationQueue());
		}
	}

	/**
	 * 
	 * 设置笔刷状态到上次笔刷状态
	 */
	public void setPrePenState() {
		if (mPreDrawState != null) {
			mDrawState = mPreDrawState;
		}
	}

	public DrawState getmPreDrawState() {
		return mPreDrawState;
	}

	/**
	 * 设置画笔大小
	 * 
	 * @param penWidth 画笔大小
	 */
	public void setPenWidth(int penWidth) {
		mPenWidth = penWidth;
		if (mDrawState != null) {
			mDrawState.setPenWidth(penWidth);
		}
	}

	/**
	 * 设置画笔颜色
	 * 
	 * @param color 画笔颜色
	 */
	public void setPenColor(int color) {

		if (mDrawState != null) {
			mDrawState.setPenColor(color);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Icon brushes get no size circle.
		if (!mIsScale && mShowBrushSize && mDrawState != null) {
			if(mDrawState instanceof IconDrawState) return;

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.argb(76, 255, 255, 255));
			// Two rings: a translucent white fill of radius width/2+2 and an opaque white outline
			// of radius width/2. With width 50 these are 27 and 25.
			canvas.drawCircle(mCurPoint.x, mCurPoint.y,
					mDrawState.getPenWidth() / 2 + 2, mPaint);

			mPaint.setStrokeWidth(PhotoAPIProxy.getResources()
					.getDimensionPixelSize(R.dimen.round_line_width));
			mPaint.setStyle(Paint.Style.STROKE);

			mPaint.setColor(Color.argb(255, 255, 255, 255));
			canvas.drawCircle(mCurPoint.x, mCurPoint.y,
					mDrawState.getPenWidth() / 2, mPaint);
			// Redraws a square of half-side width+3 around the point, so with width 50 that is 53
			// pixels each way, enough to cover both rings.
			int offsetInRefresh = mDrawState.getPenWidth() + 3;
			invalidate((int) mCurPoint.x - offsetInRefresh, (int) mCurPoint.y
					- offsetInRefresh, (int) mCurPoint.x + offsetInRefresh,
					(int) mCurPoint.y + offsetInRefresh);
		}
	}

	public void adjustPenWidth() {

	}

	/**
	 * 触摸图片的回调
	 */
	public interface TouchImageListener {
		public void onTouchImage();
	}

	/**
	 * 重置画笔(画布)
	 */
	@Override
	public void reset(Bitmap bitmap) {
		// View, canvas and draw state all switch to the new bitmap; if one were missed, strokes
		// would go to a bitmap that is no longer shown.
		pathBitmap = bitmap;
		this.setImageBitmap(bitmap);
		canvas.setBitmap(bitmap);
		if (mDrawState != null) {
			mDrawState.setmBitmap(bitmap);
		}
		invalidate();
	}

	public Bitmap getmGroundBaseBitmap() {
		return mGroundBaseBitmap;
	}

	 public void setmGroundBaseBitmap(Bitmap mGroundBaseBitmap) {
		this.mGroundBaseBitmap = mGroundBaseBitmap;
	}

	private Runnable mResetRunnable = null;

	public void delayResetBrushSizeState() {
		// The brush circle stays up 300 ms, then mResetRunnable hides it.
		postDelayed(mResetRunnable, 300L);
	}

}
