/*
 * Draws a horizontal slider whose zero point is the middle of a rounded track, and lets the user
 * move a round knob either way to produce a signed whole-number value from -mMaxValue to
 * +mMaxValue. onLayout sizes the track and places the knob at its center. onTouchEvent jumps the
 * knob to a press or follows a drag, then recomputes the value through calcCurrentValue and
 * informs the listener. onDraw paints the track, the highlighted span between center and knob, the
 * knob, and, while pressed, a bubble with the number above the knob. Layout must run before
 * touches are handled, since every knob position is clamped against mRoundRect.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class AdjustValueView extends View {

    private final static int TEXT_ERROR = 2;

    private final static int DEFAULT_CIRCLE_RADIUS = 9;
    private final static int DEFAULT_RECT_HEIGHT = 4;
    private final static int DEFAULT_MAX_VALUE = 50;

    /**
     * Track width as a share of the view width; a 500px view gives a 400px track with 50px free on
     * each side.
     */
    private final static float WIDTH_RATIO = 0.8f;
    private final static int RADIUS = 200;
    private final static int TEXT_SIZE = 14;

    /**
     * Strip along the bottom edge, full view width and one knob diameter tall, where a press grabs
     * the knob.
     */
    private RectF mTouchArea;
    private RectF mRoundRect;
    /**
     * Filled part of the track, stretched between the track center mCenterX and the knob center,
     * whichever of the two lies further left.
     */
    private RectF mCoverRect;

    private int mRectHeight;
    // 圆角矩形的宽度
    private int mRectWidth;
    private int mCircleRadius;
    /**
     * Knob center in view pixels, kept between mRoundRect.left and mRoundRect.right by both touch
     * paths.
     */
    private float mCircleCenterX;
    /**
     * X of the track center, the position that maps to value 0.
     */
    private float mCenterX;

    // value background;
    private Bitmap mValueBackground;
    // value background location;
    private float mValueBgX;
    private float mValueBgY;
    private static final float VALUE_MARGIN = 12f;
    private int mValueMargin;

    private Paint mRectPaint;
    private Paint mCoverRectPaint;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    /**
     * Last value computed from the knob position; new values are compared with it so the listener
     * fires only on a change.
     */
    private int mCurrentValue;
    private int mMaxValue;

    private ValueUpdateListener mListener;

    // touch event
    private float mLastX;
    private boolean mIsDragging;
    /**
     * Distance in pixels a move must cover before it counts as a drag.
     */
    private int mTouchSlop;

    public AdjustValueView(Context context) {
        this(context, null);
    }

    public AdjustValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mTouchArea = new RectF();
        this.mRoundRect = new RectF();
        this.mCoverRect = new RectF();

        this.mCurrentValue = 0;
        this.mMaxValue = DEFAULT_MAX_VALUE;

        this.mRectHeight = dp2px(DEFAULT_RECT_HEIGHT);

        this.mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mRectPaint.setColor(0x33FFFFFF);

        this.mCoverRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mCoverRectPaint.setColor(0xFFFFFFFF);

        this.mCircleRadius = dp2px(DEFAULT_CIRCLE_RADIUS);
        this.mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mCirclePaint.setColor(0xFFFFFFFF);

        this.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mTextPaint.setColor(0xFF000000);
        this.mTextPaint.setTextSize(dp2px(TEXT_SIZE));
        this.mTextPaint.setFakeBoldText(true);

        // The bubble bitmap is scaled once to 41 by 31 dp; its size drives the bubble and text
        // placement in onLayout and onDraw.
        this.mValueBackground = ((BitmapDrawable) PhotoAPIProxy.getResources().getDrawable(
                R.drawable.value_bg)).getBitmap();
        this.mValueBackground = BitmapUtils.createBitmapBySize(mValueBackground, dp2px(41),
                dp2px(31));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        mRectWidth = (int) (width * WIDTH_RATIO);
        int rectLeft = (getWidth() - mRectWidth) / 2;
        // Places the track's vertical center one knob radius above the bottom edge, so the whole
        // knob fits inside the view.
        int rectTop = getHeight() - mCircleRadius - mRectHeight / 2;
        mRoundRect.left = rectLeft;
        mRoundRect.top = rectTop;
        mRoundRect.right = mRoundRect.left + mRectWidth;
        mRoundRect.bottom = mRoundRect.top + mRectHeight;
        mCoverRect.left = mCenterX;
        mCoverRect.top = rectTop;
        mCoverRect.right = mCenterX;
        mCoverRect.bottom = mCoverRect.top + mRectHeight;

        // Every layout pass puts the knob back at the track center, the value-0 position.
        this.mCircleCenterX = mRoundRect.centerX();
        this.mCenterX = mRoundRect.centerX();

        this.mTouchArea.left = 0;
        this.mTouchArea.top = getHeight() - 2 * mCircleRadius;
        this.mTouchArea.right = this.mTouchArea.left + getWidth();
        this.mTouchArea.bottom = this.mTouchArea.top + 2 * mCircleRadius;

        mValueBgX = mCircleCenterX - mValueBackground.getWidth() / 2;
        mValueMargin = dp2px(VALUE_MARGIN);
        // The bubble sits above the knob's top edge, separated from it by VALUE_MARGIN dp.
        mValueBgY = mRoundRect.centerY() - mCircleRadius - mValueMargin
                - mValueBackground.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mIsDragging = false;

            mLastX = event.getX();

            float x = event.getX();
            float y = event.getY();
            // Presses outside the bottom strip fall through to the default View handling.
            if (mTouchArea.contains(x, y)) {
                setPressed(true);

                // A press moves the knob straight to the finger x, clamped to the track ends.
                mCircleCenterX = x;
                mCircleCenterX = mCircleCenterX < mRoundRect.left ? mRoundRect.left : mCircleCenterX;
                mCircleCenterX = mCircleCenterX > mRoundRect.right ? mRoundRect.right
                        : mCircleCenterX;
                if (mCircleCenterX > mCenterX) {
                    mCoverRect.left = mCenterX;
                    mCoverRect.right = mCircleCenterX;
                } else {
                    mCoverRect.left = mCircleCenterX;
                    mCoverRect.right = mCenterX;
                }

                mValueBgX = mCircleCenterX - mValueBackground.getWidth() / 2;
                int currentCircleValue = calcCurrentValue();
                if (null != mListener && currentCircleValue != mCurrentValue) {
                    mCurrentValue = currentCircleValue;
                    mListener.onUpdate(currentCircleValue);
                }
                mCurrentValue = currentCircleValue;
                postInvalidate();

                // Consuming the down event makes the view receive the following move and up
                // events.
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float currentX = event.getX();
            // calc moved distance
            float movedDistance = currentX - mLastX;

            // mLastX stays at the down position until dragging begins, so the slop is measured
            // from where the finger first touched.
            if (!mIsDragging && Math.abs(movedDistance) >= mTouchSlop) {
                mIsDragging = true;

                // Subtracting the slop keeps the knob from jumping: with a slop of 8 and a first
                // move of 11px to the right, the knob moves only 3px.
                if (movedDistance > 0) {
                    movedDistance -= mTouchSlop;
                } else {
                    movedDistance += mTouchSlop;
                }
            }

            if (mIsDragging) {

                // update lastX;
                mLastX = currentX;

                // The relative finger movement is applied rather than the absolute x, so a drag
                // that starts away from the knob does not make it jump.
                mCircleCenterX += movedDistance;
                mCircleCenterX = mCircleCenterX < mRoundRect.left ? mRoundRect.left : mCircleCenterX;
                mCircleCenterX = mCircleCenterX > mRoundRect.right ? mRoundRect.right
                        : mCircleCenterX;

                mValueBgX = mCircleCenterX - mValueBackground.getWidth() / 2;
                if (mCircleCenterX > mCenterX) {
                    mCoverRect.left = mCenterX;
                    mCoverRect.right = mCircleCenterX;
                } else {
                    mCoverRect.left = mCircleCenterX;
                    mCoverRect.right = mCenterX;
                }

                int currentCircleValue = calcCurrentValue();
                if (null != mListener && currentCircleValue != mCurrentValue) {
                    mCurrentValue = currentCircleValue;
                    mListener.onUpdate(currentCircleValue);
                }
                mCurrentValue = currentCircleValue;
                postInvalidate();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        // Releasing or cancelling clears the pressed state, which hides the value bubble on the
        // next draw.
        case MotionEvent.ACTION_UP:
            setPressed(false);
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(mRoundRect, RADIUS, RADIUS, mRectPaint);
        canvas.drawRect(mCoverRect, mCoverRectPaint);
        canvas.drawCircle(mCircleCenterX, mRoundRect.centerY(), mCircleRadius, mCirclePaint);

        if (isPressed()) {
            canvas.drawBitmap(mValueBackground, mValueBgX, mValueBgY, null);
            // The text is centered horizontally on the knob; its baseline is the bubble's middle
            // plus half the text height, shifted up by 2 dp.
            String text = "" + mCurrentValue;
            Rect rect = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), rect);
            int textHeight = rect.height();
            float textWidth = mTextPaint.measureText(text);
            canvas.drawText(text, mCircleCenterX - textWidth / 2, mValueBgY
                    + mValueBackground.getHeight() / 2 - dp2px(2) + textHeight / 2, mTextPaint);
        }
    }

    /**
     * The value is the knob's offset from center, taken as a fraction of half the track and
     * multiplied by mMaxValue, then truncated toward zero. On a 400px track, a knob 100px right of
     * center gives 100/200 = 0.5, and 50 * 0.5 = 25; at the left end the result is -50.
     */
    private int calcCurrentValue() {
        float movedDistance = mCircleCenterX - mCenterX;

        float percent = movedDistance / (mRoundRect.width() / 2);

        return (int) (mMaxValue * percent);
    }

    /**
     * Converts dp to pixels rounded to the nearest whole pixel; at density 1.5, 9dp gives 13.5 +
     * 0.5 = 14.
     */
    private int dp2px(float dp) {
        getContext();
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Receives the new signed value each time it changes.
     */
    public interface ValueUpdateListener {
        public void onUpdate(int value);
    }

    public void setValueUpdateListener(ValueUpdateListener l) {
        mListener = l;
    }

}
