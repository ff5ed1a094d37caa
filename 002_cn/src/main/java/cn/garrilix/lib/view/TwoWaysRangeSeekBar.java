/*
 * Draws and drives a single-thumb seek bar whose value lies between two integer bounds that may
 * run in either direction, so a range like -50..50 fills the track outward from zero. The thumb
 * position is kept only as a fraction in normalizedValue. Value setters, touch tracking and saved
 * state all convert into that fraction, and drawing and getters convert out of it through the
 * value and screen mapping helpers. Touch events move the fraction and report start, change and
 * stop to an optional listener. Drawing takes one of three paths chosen at construction: stepped
 * dots of growing size, a colored track with a fill from zero to the thumb, or a stretched
 * background bitmap.
 */
package cn.garrilix.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.garrilix.lib.utils.BitmapUtils;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.collage.CollageUtils;
import cn.garrilix.motu.photowonder.R;

import com.baidu.motucommon.utils.LogUtils;

import java.util.ArrayList;

/**
 * Seek bar with a single thumb that selects a value on a given numerical range.
 */
public class TwoWaysRangeSeekBar extends View {
    /**
     * Sentinel for mActivePointerId meaning no pointer is tracked; touch handling overwrites it on
     * the first down.
     */
    public final static int INVALID_POINTER_ID = 255;
    private static final int TEXT_SIZE = 14;

    /**
     * Shared by all track, dot and thumb drawing; each drawing step sets its own color before
     * using it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Initialize values - these are the values at both ends of the axis
    private int absoluteLeftWayValue;
    private int absoluteRightWayValue;
    /**
     * Double copies of the bounds, refreshed in init, that every value and fraction conversion
     * reads. The int fields are only returned by the getters and handed back to init by setMax.
     */
    private double absoluteLeftWayValuePrim;

    private double absoluteRightWayValuePrim;

    private Bitmap thumbImage;
    private Bitmap thumbPressedImage;
    private Bitmap backgroundImage;
    private float thumbWidth;
    float mTouchProgressOffset;

    /**
     * Set from the backgroundType attribute; false selects the bitmap background path in onDraw.
     */
    private boolean isColorBackground = true;


    /**
     * Reused rectangle: it holds the track in color and bitmap modes and the step span in step mode.
     * drawHorizontalThumb also reads it for the thumb's vertical center.
     */
    private RectF rectColorBackground = new RectF();
    private RectF rectColorLine = new RectF();

    private boolean mIsDragging;
    private int mBGColor;

    private float thumbHalfWidth;
    private float thumbHalfHeight;

    // Thickness of the seek bar line
    private float lineHeight;
    private float lineWidth;
    private int mSingleLineColor;
    /**
     * Static, so every constructed bar overwrites these from the dimension resources and all
     * instances share the last values. They size the step dots and also inset the horizontal value
     * mapping.
     */
    private static float MIN_DOT_RADIUS;
    private static float DOT_RADIUS_STEP;
    // pointer action constants
    public static final int ACTION_POINTER_UP = 0x6, ACTION_POINTER_INDEX_MASK = 0x0000ff00, ACTION_POINTER_INDEX_SHIFT = 8;
    private int mThumbFillColor;
    // The listener to listen for changes
    private OnRangeSeekBarChangeListener listener;

    // Pixel value of touch event on "down"
    private float mDownMotionX;
    private float mDownMotionY;

    // This is the thumb value, normalized to 0..1
    private double normalizedValue = 0.5;

    /**
     * When true, each move event reports the current value to the listener as a touch change.
     */
    private boolean notifyWhileDragging = true;

    // Touch slop for starting a drag
    private int mScaledTouchSlop;
    // Keeps track of Orientation of seek bar - horizontal or vertical
    private Orientation mOrientation = Orientation.HORIZONTIAL;
    /**
     * Id of the pointer whose coordinates drive the thumb; updated on down, on secondary down and
     * on secondary up.
     */
    private int mActivePointerId = INVALID_POINTER_ID;

    public final static int DEFAULT_COLOR = Color.argb(0xFF, 0x33, 0xb5, 0xe5);

    /**
     * Number of dots in step mode; zero means a continuous bar, which also enables the value
     * bubble above the thumb.
     */
    private int mSteps;
    /**
     * Filled lazily on the first step-mode draw and never cleared, so dot positions reflect the
     * size at that draw.
     */
    private ArrayList<Point> mStepCenterPoints = new ArrayList<Point>();
    /**
     * Built once by the first background draw and then reused by both background paths.
     */
    private Matrix matrix;
    private boolean mHasStartPoint;

    private Bitmap mValueBackground;
    private Paint mTextPaint;

    public static final int BACKGROUND_COLOR = 0;
    public static final int DEFAULT_STEP = 0;

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public TwoWaysRangeSeekBar(Context context) {
        this(context, null);
    }

    public TwoWaysRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWaysRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The static dot sizes are loaded first, since the screen mappings used by touch and
        // drawing depend on them.
        MIN_DOT_RADIUS = PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.seekbar_min_dot_radius);
        DOT_RADIUS_STEP = PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.seekbar_dot_radius_step);

        TypedArray arrays = PhotoAPIProxy.getBaseActivity().obtainStyledAttributes(attrs, R.styleable.TwoWaysRangeSeekBar);
        // The leftWayMax attribute is read as the left bound. When it and rightWayMax are both
        // zero, the vertical pair is tried instead, with a bottom default of 100, so a bar with no
        // range attributes spans 0..100.
        int leftWayMin = arrays.getInt(R.styleable.TwoWaysRangeSeekBar_leftWayMax, 0);
        int rightWayMax = arrays.getInt(R.styleable.TwoWaysRangeSeekBar_rightWayMax, 0);
        if(0 == leftWayMin && 0 == rightWayMax) {
            leftWayMin = arrays.getInt(R.styleable.TwoWaysRangeSeekBar_topWayMax, 0);
            rightWayMax = arrays.getInt(R.styleable.TwoWaysRangeSeekBar_bottomWayMax, 100);
        }
        int thumbResource = arrays.getResourceId(R.styleable.TwoWaysRangeSeekBar_thumb,
                R.drawable.seekbar_white_dot);
        mSingleLineColor = PhotoAPIProxy.getResources().getColor(R.color.effect_process_disable_state_color);
        // Both thickness fields come from the same attribute; init later raises each one to at
        // least 2 pixels.
        lineWidth = arrays.getDimension(R.styleable.TwoWaysRangeSeekBar_lineTypeWidth,0);
        lineHeight = lineWidth;
        mSteps = arrays.getInteger(R.styleable.TwoWaysRangeSeekBar_steps, DEFAULT_STEP);
        int defaultValue = arrays.getInt(R.styleable.TwoWaysRangeSeekBar_defaultValue, 0);
        int isHorizontal = arrays.getInt(R.styleable.TwoWaysRangeSeekBar_orientation, 0);
        // Orientation attribute 0 means horizontal and any other value vertical. It is set before
        // init, and setMax later picks the bound order from it.
        setHorizontal(0 == isHorizontal);
        int isColor = arrays.getInteger(R.styleable.TwoWaysRangeSeekBar_backgroundType, BACKGROUND_COLOR);
        // The range must be in place before setSelectedValue, which divides by its width. The same
        // resource serves as both the normal and the pressed thumb.
        init(leftWayMin, rightWayMax, mSingleLineColor, thumbResource, thumbResource);
        // Goes through the notifying setter, but no listener can be attached yet, so no callback
        // fires.
        setSelectedValue(defaultValue);
        mBGColor = Color.parseColor("#33b5e5");
        isColorBackground = isColor == BACKGROUND_COLOR ? true : false;
        mThumbFillColor = Color.WHITE ;
        mHasStartPoint = arrays.getBoolean(R.styleable.TwoWaysRangeSeekBar_startPoint, false);
        // Only the bitmap path needs the background image and its half sizes, which the background
        // matrices scale from.
        if (!isColorBackground) {
            int bkgImageResId = arrays.getResourceId(R.styleable.TwoWaysRangeSeekBar_backgroundImage, 0);
            backgroundImage = BitmapFactory.decodeResource(getResources(), bkgImageResId);
            backgroundHalfWidth = backgroundImage.getWidth() * 0.5f;
            backgroundHalfHeight = backgroundImage.getHeight() * 0.5f;
        }
        arrays.recycle();
        // The value bubble and its text paint exist only for continuous bars; drawHorizontalThumb
        // checks mValueBackground for null before using them.
        if(0 == mSteps) {
            BitmapDrawable drawable = (BitmapDrawable) PhotoAPIProxy.getResources().getDrawable(R.drawable.value_bg);
            mValueBackground = drawable.getBitmap();
            mValueBackground = BitmapUtils.createBitmapBySize(mValueBackground, dp2px(41), dp2px(31));
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(dp2px(TEXT_SIZE));
        }
    }

    private enum Orientation {
        HORIZONTIAL,
        VERTICAL
    }

    /*
    * initialize fields
    * */
    private final void init(int absoluteLeftWay, int absoluteRightWay, int singleColor, int thumbNormal_ResID, int thumbPressed_ResID) {
        // Also re-run by setMax. It resets bounds, thumb bitmaps and line minimums but leaves
        // normalizedValue alone, so the thumb keeps the same fraction of a new range.
        absoluteLeftWayValue = absoluteLeftWay;
        absoluteRightWayValue = absoluteRightWay;
        absoluteLeftWayValuePrim = 1.0 * absoluteLeftWayValue;
        absoluteRightWayValuePrim = 1.0 * absoluteRightWayValue;
        mSingleLineColor = singleColor;

        thumbImage = CollageUtils.drawableToBitmap(PhotoAPIProxy.getResources().getDrawable(thumbNormal_ResID));
        thumbPressedImage = CollageUtils.drawableToBitmap(PhotoAPIProxy.getResources().getDrawable(thumbPressed_ResID));

        thumbWidth = thumbImage.getWidth();
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * thumbImage.getHeight();
        // Zero or tiny attribute thicknesses are raised to 2 pixels so the track stays visible.
        if(lineHeight < 2)
            lineHeight = 2;
        if (lineWidth < 2)
            lineWidth = 2;

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The slop comes from the base activity's view configuration and gates drag restarts in
        // onTouchEvent.
        initScaledSlop();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private final void initScaledSlop() {
        mScaledTouchSlop = ViewConfiguration.get(PhotoAPIProxy.getBaseActivity()).getScaledTouchSlop();
    }

    public void setHorizontal(boolean horizontial) {
        if (horizontial) {
            mOrientation = Orientation.HORIZONTIAL;
        } else {
            mOrientation = Orientation.VERTICAL;
        }
    }

    public boolean isNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     *
     * @return The absolute minimum value of the range.
     */
    public int getAbsoluteMinValue() {
        return absoluteLeftWayValue;
    }

    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     *
     * @return The absolute maximum value of the range.
     */
    public int getAbsoluteMaxValue() {
        return absoluteRightWayValue;
    }

    /**
     * Returns the currently selected value.
     *
     * @return The currently selected value.
     */
    public int getSelectedValue() {
        return normalizedToValue(normalizedValue);
    }

    /**
     * Snaps to the nearest step dot. It scans mStepCenterPoints for the smallest horizontal
     * distance from the thumb's screen x, then writes the snapped fraction back and redraws.
     * Vertical bars never match, so step stays -1 and the plain value is returned, as it also is
     * before any points are laid out.
     */
    private int getStepSelectedValue() {
        if(0 == mSteps) {
            return normalizedToValue(normalizedValue);
        }
        int fixPosition = Integer.MAX_VALUE;
        int step = -1;
        for(int i = 0; i < mStepCenterPoints.size(); i++) {
            if(Orientation.HORIZONTIAL.equals(mOrientation) && fixPosition > Math.abs(normalizedToHorizontalScreen(normalizedValue) - mStepCenterPoints.get(i).x)) {
                fixPosition = (int)Math.abs(normalizedToHorizontalScreen(normalizedValue) - mStepCenterPoints.get(i).x);
                step = i;
            }
        }
        if(-1 != step && Integer.MAX_VALUE != fixPosition) {
            // The snapped value is the step fraction times the range width, counted from zero:
            // with 5 steps over 0..100, dot 2 gives 2 * 0.25 * 100 = 50.
            int value = (int)(1.0 * step * (1.0 / (mSteps - 1)) * Math.abs(absoluteRightWayValuePrim - absoluteLeftWayValuePrim));
            normalizedValue = valueToNormalized(value);
            invalidate();
            return value;
        } else {
            return normalizedToValue(normalizedValue);
        }
    }

    /**
     * Sets the currently selected value. The Thumb will be placed on the corresponding
     * position on the seek bar.
     *
     * @param value The value to set.
     */
    private void setSelectedValue(int value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero
        // when normalizing.
        if (0 == absoluteRightWayValuePrim - absoluteLeftWayValuePrim) {
            setNormalizedValue(0.0);
        } else {
            setNormalizedValue(valueToNormalized(value));
        }
    }

    public void setProgress(int progress) {
        setSelectedValue(progress);
    }

    public int getProgress() {
        return getSelectedValue();
    }



    /**
     * Horizontal bars become 0..max. Vertical ones become max..0, so the top of a vertical bar
     * (fraction 0) shows max. Re-running init also swaps both thumbs back to the white dot
     * resource.
     */
    public void setMax(int max) {
        if(Orientation.HORIZONTIAL.equals(mOrientation)) {
            absoluteRightWayValue = max;
            absoluteLeftWayValue = 0;
        } else {
            absoluteRightWayValue = 0;
            absoluteLeftWayValue = max;
        }

        init(absoluteLeftWayValue, absoluteRightWayValue, mSingleLineColor, R.drawable.seekbar_white_dot, R.drawable.seekbar_white_dot);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled bars consume nothing, so the events go to the parent instead.
        if (!isEnabled())
            return false;
        int pointerIndex;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // monitor the down position
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(mActivePointerId);
                mDownMotionX = event.getX(pointerIndex);
                mDownMotionY = event.getY(pointerIndex);

                // A down starts tracking at once, so the thumb jumps to the touch point and
                // mIsDragging is set before any move arrives.
                setPressed(true);
                invalidate();
                onStartTrackingTouch();
                trackTouchEvent(event);
                // Keeps an ancestor such as a scrolling container from taking over the rest of the
                // gesture.
                attemptClaimDrag();

                break;
            case MotionEvent.ACTION_MOVE:
                // When no drag is active, tracking restarts only after the x travel from the down
                // point exceeds the touch slop. Only x is compared, in either orientation.
                if (mOrientation != null) {
                    if (mIsDragging) {
                        trackTouchEvent(event);
                    } else {

                        // start dragging only once the touch slop is crossed
                        pointerIndex = event.findPointerIndex(mActivePointerId);
                        final float x = event.getX(pointerIndex);
                        if (Math.abs(x - mDownMotionX) > mScaledTouchSlop) {


                            setPressed(true);
                            invalidate();
                            onStartTrackingTouch();
                            trackTouchEvent(event);
                            attemptClaimDrag();
                        }
                    }
                    // trackTouchEvent stores the value without notifying, so this is the single
                    // change callback per move, flagged as a touch change.
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedValue(), true);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mIsDragging) {

                    // apply the final position
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // should be interpreted as a tap-seek to that location.
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }

                invalidate();

                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer takes over driving the thumb; only its x is recorded as the
                // new down point.
                final int index = event.getPointerCount() - 1;
                mDownMotionX = event.getX(index);

                mActivePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            // Matches the platform's pointer-up action value; the masked action equals it when a
            // non-primary pointer lifts.
            case ACTION_POINTER_UP:

                onSecondaryPointerUp(event);
                invalidate();
                break;

            // Cancel ends the drag and reports stop without moving the thumb.
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every event is consumed once enabled, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private final void onSecondaryPointerUp(MotionEvent ev) {
        // Extracts the lifted pointer's index from the action bits, using the same layout as the
        // platform's pointer index mask and shift.
        final int pointerIndex = (ev.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);

        // Only when the driving pointer lifts does control pass to pointer 0 or 1, whichever is
        // not lifting; the thumb itself is not moved here.
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mDownMotionX = ev.getX(newPointerIndex);
            mDownMotionY = ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Maps the active pointer's coordinate along the bar's axis to a fraction and stores it
     * clamped, without a listener callback; callers send their own.
     */
    private final void trackTouchEvent(MotionEvent event) {
        double progress = .0f;

        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        if (Orientation.HORIZONTIAL.equals(mOrientation)) {
            final float x = event.getX(pointerIndex);
            progress = screenToHorizontalNormalized(x);
        } else {
            final float y = event.getY(pointerIndex);
            progress = screenToVerticalNormalized(y);
        }
        setNormalizedValue(progress, false);
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * This is called when the user has started touching this widget.
     */
    void onStartTrackingTouch() {
        // On a down this runs before trackTouchEvent, so the start callback carries the value from
        // before the touch.
        mIsDragging = true;
        if(listener != null)
            listener.onRangeSeekBarStart(this, getSelectedValue() );
    }

    /**
     * This is called when the user either releases his touch or the touch is
     * canceled.
     */
    void onStopTrackingTouch() {
        // Runs after the final track on release, so the stop callback carries the released value.
        mIsDragging = false;
        if(listener != null)
            listener.onRangeSeekBarStop(this, getSelectedValue() );
    }

    /**
     * Draws the widget on the given canvas.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Step mode draws dots and connecting bars. The point list is built here because it needs
        // the laid-out width and height.
        if(mSteps > 0) {
            if(mStepCenterPoints.isEmpty()) {
                initPointList();
            }
            drawStepsCircle(canvas);
            drawRects(canvas);
        } else if (isColorBackground) {
            if (Orientation.HORIZONTIAL.equals(mOrientation)) {
                LogUtils.i("Nodin", "HORIZONTIAL");
                // The horizontal colored track is a strip lineHeight tall along the bottom edge,
                // inset by padding on every side. The vertical track is a centered column
                // lineWidth wide spanning the full height.
                rectColorBackground.set(padding, getHeight() - lineHeight - padding, getWidth() - padding, getHeight() - padding);
            } else {
                LogUtils.i("Nodin", "VERTICAL");
                rectColorBackground.set((getWidth() - lineWidth) * 0.5f, 0.f, (getWidth() + lineWidth) * 0.5f, getHeight());
            }

            // Draw background rect
            paint.setColor(mBGColor);
            canvas.drawRect(rectColorBackground, paint);

            // Draw the rect between zero and the thumb
            rectColorLine = new RectF(rectColorBackground);
            if (Orientation.HORIZONTIAL.equals(mOrientation)) {
                if (normalizedToHorizontalScreen(valueToNormalized(0)) < normalizedToHorizontalScreen(normalizedValue)) {
                    LogUtils.d("View", "thumb: right");
                    rectColorLine.left  = normalizedToHorizontalScreen(valueToNormalized(0));
                    rectColorLine.right = normalizedToHorizontalScreen(normalizedValue);
                } else {
                    LogUtils.d("View", "thumb: left");
                    rectColorLine.right  = normalizedToHorizontalScreen(valueToNormalized(0));
                    rectColorLine.left = normalizedToHorizontalScreen(normalizedValue);
                }
            } else {
                // Screen y grows downward, so this comparison is reversed to keep top above bottom
                // whichever side the thumb is on.
                if (normalizedToVerticalScreen(valueToNormalized(0)) > normalizedToVerticalScreen(normalizedValue)) {
                    LogUtils.d("View", "thumb: right");
                    rectColorLine.bottom  = normalizedToVerticalScreen(valueToNormalized(0));
                    rectColorLine.top = normalizedToVerticalScreen(normalizedValue);
                } else {
                    LogUtils.d("View", "thumb: left");
                    rectColorLine.top  = normalizedToVerticalScreen(valueToNormalized(0));
                    rectColorLine.bottom = normalizedToVerticalScreen(normalizedValue);
                }
            }

            // progress line
            paint.setColor(mSingleLineColor);
            // A corner radius of half the thickness gives the fill rounded ends.
            canvas.drawRoundRect(rectColorLine, lineHeight / 2.f, lineHeight / 2.f, paint);
        } else {
            if (Orientation.HORIZONTIAL.equals(mOrientation)) {
                // The track spans the stretched background bitmap, centered vertically.
                rectColorBackground.set(thumbHalfWidth * 0.25f, (getHeight() - lineHeight) * 0.5f, getWidth() - thumbHalfWidth * 0.25f, (getHeight() + lineHeight) * 0.5f);
                drawHorizontalBackground(canvas);
            } else {
                drawVerticalBackground(canvas);
            }
        }
        paint.setColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
        // Draw the thumb
        if (Orientation.HORIZONTIAL.equals(mOrientation)) {
            drawHorizontalThumb(normalizedToHorizontalScreen(normalizedValue), true, canvas);
        } else {
            drawVerticalThumb(normalizedToVerticalScreen(normalizedValue), true, canvas);
        }
        LogUtils.d("View", "thumb: " + normalizedToValue(normalizedValue));
    }

    /**
     * Draws a bar between each pair of neighbouring dots. Each bar starts at the right edge of dot
     * i and ends at the left edge of dot i+1, where dot i has radius MIN_DOT_RADIUS +
     * DOT_RADIUS_STEP * i. It overwrites rectColorBackground on each pass, but all segments share
     * one vertical center, which the thumb reads later.
     */
    private void drawRects(Canvas canvas) {
        if(Orientation.HORIZONTIAL.equals(mOrientation)) {
            paint.setColor(mBGColor);
            for(int i = 0; i < mStepCenterPoints.size() - 1; i++) {
                rectColorBackground.set(mStepCenterPoints.get(i).x + (MIN_DOT_RADIUS + DOT_RADIUS_STEP * i), (getHeight() - lineHeight) * 0.5f, mStepCenterPoints.get(i + 1).x - (MIN_DOT_RADIUS + DOT_RADIUS_STEP * (i + 1)),
                        (getHeight() + lineHeight) * 0.5f);
                canvas.drawRect(rectColorBackground, paint);
            }
        }
    }

    /**
     * Dots grow by DOT_RADIUS_STEP from left to right. Each is filled with mThumbFillColor, then
     * filled again with mBGColor past the thumb or mSingleLineColor up to it at the same radius.
     */
    private void drawStepsCircle(Canvas canvas) {
        float step_circle_r = MIN_DOT_RADIUS;
        if(Orientation.HORIZONTIAL.equals(mOrientation)) {
            for(Point center : mStepCenterPoints) {
                paint.setColor(mThumbFillColor);
                canvas.drawCircle(center.x, center.y, step_circle_r, paint);
                if(center.x > normalizedToHorizontalScreen(normalizedValue)) {
                    paint.setColor(mBGColor);
                } else {
                    paint.setColor(mSingleLineColor);
                }
                canvas.drawCircle(center.x, center.y,step_circle_r, paint);
                step_circle_r += DOT_RADIUS_STEP;
            }
        }
    }

    /**
     * Dots are spaced evenly along a span running from MIN_DOT_RADIUS to the width minus
     * MIN_DOT_RADIUS and the total radius growth. With width 500, MIN_DOT_RADIUS 10,
     * DOT_RADIUS_STEP 2 and 5 steps, the span is 472 wide and the spacing 118. On a 0..100 range
     * the centers fall at x 10, 128, 246, 364 and 482, which matches normalizedToHorizontalScreen.
     */
    private void initPointList() {
        if (Orientation.HORIZONTIAL.equals(mOrientation)) {
            rectColorBackground.set(MIN_DOT_RADIUS, (getHeight() - lineHeight) * 0.5f, getWidth() - MIN_DOT_RADIUS - DOT_RADIUS_STEP * (mSteps - 1), (getHeight() + lineHeight) * 0.5f);
            Point centerPoint = new Point();
            centerPoint.x = (int) (getWidth() * 0.5f);
            centerPoint.y = (int) (getHeight() * 0.5f);
            if (Orientation.HORIZONTIAL.equals(mOrientation)) {
                centerPoint.x = (int) MIN_DOT_RADIUS;
            } else {
                centerPoint.y = (int) (valueToNormalized(0) * rectColorBackground.height());
            }

            int step = (int) ((1.0 / (mSteps - 1)) * rectColorBackground.width());
            for(int i = 0; i < mSteps; i++) {
                Point point = new Point(centerPoint);
                point.x += i * step;
                // The first dot is always pinned at MIN_DOT_RADIUS; the others follow at even
                // spacing from it.
                if(0 == i) {
                    point.x = (int) MIN_DOT_RADIUS;
                }
                mStepCenterPoints.add(point);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        // Only the fraction is saved, so a restored bar keeps its relative position even if its
        // range differs.
        bundle.putDouble("VALUE",normalizedValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState, with the parent state under SUPER.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedValue = bundle.getDouble("VALUE");
    }

    private float backgroundHalfWidth;
    private float backgroundHalfHeight;
    /**
     * Inset for the colored horizontal track. It is computed at field initialization, which runs
     * before the constructor body.
     */
    int padding = dp2px(20);

    private void drawHorizontalBackground(Canvas canvas) {
        canvas.save();
        // Computed on the first draw from the current size and then cached. The bitmap is centered
        // vertically, shifted right by a quarter of the thumb's half width, and stretched so its
        // width spans the view minus twice that shift.
        if (null == matrix) {
            float translateY = getHeight() * 0.5f - backgroundHalfHeight;
            float translateX = thumbHalfWidth * 0.25f;
            float actualWidth = getWidth() - 2.0f * translateX;
            float scaleX = actualWidth * 0.5f / backgroundHalfWidth;
            matrix = new Matrix();
            matrix.setTranslate(translateX, translateY);
            matrix.postScale(scaleX, 1.0f);
        }
        canvas.drawBitmap(backgroundImage, matrix, paint);
        canvas.restore();
    }

    private void drawVerticalBackground(Canvas canvas) {
        canvas.save();
        // Same layout as the horizontal case with the axes swapped: centered horizontally and
        // stretched along the height.
        if (null == matrix) {
            float translateX = getWidth() * 0.5f - backgroundHalfWidth;
            float translateY = thumbHalfHeight * 0.25f;
            float actualHeight = getHeight() - 2.0f * translateY;
            float scaleY = actualHeight * 0.5f / backgroundHalfHeight;
            matrix = new Matrix();
            matrix.setTranslate(translateX, translateY);
            matrix.postScale(1.0f, scaleY);
        }
        canvas.drawBitmap(backgroundImage, matrix, paint);
        canvas.restore();
    }
    private void drawHorizontalThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.save();
        // The thumb is rebuilt every frame from getFixedSizeDotDrawable, so its size follows the
        // step the thumb is in; the pressed argument is not read.
        Drawable dotDrawable = getFixedSizeDotDrawable();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        thumbPressedImage = CollageUtils.drawableToBitmap(dotDrawable);
        // The left edge is clamped to keep the whole thumb inside the view: a 24-pixel thumb at x
        // 5 would start at -7 and is drawn at 0 instead.
        float thumbLeft = screenCoord - thumbPressedImage.getWidth() / 2;
        if(thumbLeft < 0) {
            thumbLeft = 0;
        } else if(thumbLeft > getWidth() - thumbPressedImage.getWidth()) {
            thumbLeft = getWidth() - thumbPressedImage.getWidth();
        }
        // Vertical placement uses the thumb width as its height, centering a square dot on the
        // track's middle line.
        canvas.drawBitmap(thumbPressedImage, thumbLeft, rectColorBackground.centerY() - thumbPressedImage.getWidth() / 2, paint);

        // The value bubble appears only on continuous bars while pressed. It is centered over the
        // thumb, 12 dp above the track, and is not clamped the way the thumb is.
        if(mSteps == 0 && isPressed()) {
            if (null != mValueBackground) {
                float targetLeft = screenCoord - mValueBackground.getWidth() / 2;
                float targetTop = (rectColorBackground.top - dp2px(12) - mValueBackground.getHeight());
                canvas.drawBitmap(mValueBackground, targetLeft, targetTop, null);
                String drawValue = normalizedToValue(normalizedValue) + "";
                float textWidth = mTextPaint.measureText(drawValue);// 获得文字的宽度
                Rect bounds = new Rect();
                mTextPaint.getTextBounds(drawValue, 0, drawValue.length(), bounds);
                mTextPaint.setFakeBoldText(true);// 设置字体为加粗; 
                // The text is centered by its measured width; vertically it sits at the bubble's
                // middle, raised by 2 dp, plus half the text bounds height.
                canvas.drawText(drawValue, screenCoord - textWidth / 2, targetTop + mValueBackground.getHeight() / 2 - dp2px(2) +
                        bounds.height() / 2, mTextPaint);
            }
        }
        canvas.restore();
    }

    private Drawable getFixedSizeDotDrawable() {
        // Picks the first step whose upper fraction (i + 1) / (mSteps - 1) exceeds the thumb. With
        // 5 steps, MIN_DOT_RADIUS 10, DOT_RADIUS_STEP 2 and fraction 0.3, i = 1 matches, giving
        // diameter (int)(10 + 2) * 2 = 24. With no steps the loop is skipped and the white dot
        // resource is returned.
        for (int i = 0; i < mSteps; i++) {
            if (normalizedValue < (float) (i + 1) / (float) (mSteps - 1)) {
                return drawDot((int) (MIN_DOT_RADIUS + DOT_RADIUS_STEP * i) * 2);
            }
        }
        return PhotoAPIProxy.getResources().getDrawable(R.drawable.seekbar_white_dot);
    }

    private Drawable drawDot(int size) {
        // A plain white oval whose intrinsic size is the given pixel diameter, so the bitmap
        // converted from it has that size.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(PhotoAPIProxy.getResources().getColor(R.color.white));
        gradientDrawable.setSize(size, size);
        return gradientDrawable;
    }

    private void drawVerticalThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.save();
        Bitmap bitmap = pressed ? thumbPressedImage : thumbImage;
        // Centered on the bar's middle column and on the thumb's y. Unlike the horizontal thumb it
        // is not clamped, so half of it can extend past either end.
        canvas.drawBitmap(bitmap, getWidth() * 0.5f - thumbHalfWidth, screenCoord - thumbHalfHeight, paint);
        canvas.restore();
    }

    /**
     * Decides which (if any) thumb is touched by the given coordinates.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @param touchY The y-coordinate of a touch event in screen space.
     * @return The pressed thumb or null if none has been touched.
     */
    private Orientation evalPressedThumb(float touchX, float touchY) {
        // Orientation is reused as the result: HORIZONTIAL when the x distance is within half the
        // thumb width, otherwise VERTICAL when the y distance is within half its height, otherwise
        // null.
        Orientation result = null;
        boolean horThumbPressed = isInHorizontalThumbRange(touchX, normalizedValue);

        boolean verThumbPressed = isInVerticalThumbRange(touchY, normalizedValue);

        if (horThumbPressed) {
            result = Orientation.HORIZONTIAL;
        } else if (verThumbPressed) {
            result = Orientation.VERTICAL;
        }
        return result;
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized thumb x-coordinate.
     *
     * @param touchX               The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isInHorizontalThumbRange(float touchX, double normalizedThumbValue) {
        // A distance of exactly half the thumb width still counts as inside.
        return Math.abs(touchX - normalizedToHorizontalScreen(normalizedThumbValue)) <= thumbHalfWidth;
    }


    /**
     * Decides if given y-coordinate in screen space needs to be interpreted as "within" the normalized thumb y-coordinate.
     *
     * @param touchY               The y-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized y-coordinate of the thumb to check.
     * @return true if y-coordinate is in thumb range, false otherwise.
     */
    private boolean isInVerticalThumbRange(float touchY, double normalizedThumbValue) {
        return Math.abs(touchY - normalizedToVerticalScreen(normalizedThumbValue)) <= thumbHalfHeight;
    }

    /**
     * Sets normalized value to value so that 0 <= value <= 1. If the value is < 0, it will be clamped to 0. If the value is > 1, it will be
     * clamped to 1.
     *
     * @param value  The new normalized value to set.
     * @param notify whether the listener is notified of the change
     */
    private void setNormalizedValue(double value, boolean notify) {
        // A redraw is requested even when the value is unchanged; a notified listener gets
        // isValueTouch false, which marks the change as programmatic.
        normalizedValue = Math.max(0, Math.min(1, value));
        invalidate();
        if( listener != null && notify )
            listener.onRangeSeekBarValuesChanged(this, getSelectedValue(), false);
    }

    /**
     * Sets normalized value to value so that 0 <= value <= 1 and notifies the listener. If the value is < 0, it will be clamped to 0.
     * If the value is > 1, it will be clamped to 1.
     *
     * @param value The new normalized value to set.
     */
    private void setNormalizedValue(double value) {
        setNormalizedValue(value, true);
    }


    /**
     * public interface to set the thumb value
     */
    public void setSeekValue(double value) {
        // Unlike setProgress this takes a fractional value, so 25.5 on a 0..100 bar lands at 0.255
        // and still reads back as 25.
        setNormalizedValue(valueToNormalized(value));
    }

    /**
     * Converts a normalized value to a value between absoluteMinValue and absoluteMaxValue.
     *
     * @param normalized The normalized value.
     * @return The converted value.
     */
    private int normalizedToValue(double normalized) {
        // Truncates toward zero: fraction 0.37 on 0..100 gives 37, and fraction 0.254 on -50..50
        // gives -24.6, which returns -24.
        return Double.valueOf(absoluteLeftWayValuePrim + (absoluteRightWayValuePrim - absoluteLeftWayValuePrim) * normalized).intValue();
    }

    private double valueToNormalized(int value) {
        // A zero-width range maps every value to fraction 0 instead of dividing by zero. On
        // -50..50, value 0 gives (0 + 50) / 100 = 0.5.
        if (0.0 == absoluteRightWayValuePrim - absoluteLeftWayValuePrim) {
            return 0;
        }
        return (value * 1.0 - absoluteLeftWayValuePrim) / (absoluteRightWayValuePrim - absoluteLeftWayValuePrim);
    }

    private double valueToNormalized(double value) {
        if (0.0 == absoluteRightWayValuePrim - absoluteLeftWayValuePrim) {
            return 0;
        }
        return (value - absoluteLeftWayValuePrim) / (absoluteRightWayValuePrim - absoluteLeftWayValuePrim);
    }

    /**
     * Converts the given normalized value to a value between 0 and the screen width.
     *
     * @param normalizedCoord The normalized value in the range 0 to 1.
     * @return The screen value.
     */
    private float normalizedToHorizontalScreen(double normalizedCoord) {
        // In step mode the mapping spans the dot line: with width 500, MIN_DOT_RADIUS 10,
        // DOT_RADIUS_STEP 2 and 5 steps it is 10 + 472 * fraction, so fraction 1 lands on the last
        // dot center at 482. Otherwise it spans rectColorBackground, which onDraw sets in color
        // and bitmap modes.
        if(mSteps > 0) {
            return (float) (MIN_DOT_RADIUS + (getWidth() - 2 * MIN_DOT_RADIUS - DOT_RADIUS_STEP * (mSteps - 1)) * normalizedCoord );
        } else {
            return (float) (rectColorBackground.left + rectColorBackground.width() * normalizedCoord);
        }
    }

    private float normalizedToVerticalScreen(double normalizedCoord) {
        // Fraction 0 is the top edge and 1 the bottom edge, with no padding.
        return (float) normalizedCoord * getHeight();
    }

    /**
     * Converts a given x-coordinate in screen space x-coordinate to the a normalized coordinate.
     *
     * @param screenCoord            The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double screenToHorizontalNormalized(float screenCoord) {
        // Inverse of normalizedToHorizontalScreen for touches. With width 500, MIN_DOT_RADIUS 10,
        // DOT_RADIUS_STEP 2 and 5 steps, x 246 gives (246 - 10) / 472 = 0.5, and the result is
        // clamped to 0..1.
        int width = getWidth();
        // The track's inset as onDraw sets it: the colored track's padding or the bitmap's shift.
        float inset = isColorBackground ? padding : thumbHalfWidth * 0.25f;
        // Widths up to twice the smallest dot radius return 0, which also covers a view not yet
        // laid out with width 0.
        if (width <= 2 * MIN_DOT_RADIUS || (mSteps == 0 && width <= 2 * inset)) {
            // prevent division by zero, simply return 0.
            return 0;
        } else if (mSteps > 0) {
            double result = (screenCoord - MIN_DOT_RADIUS) / (width - 2 * MIN_DOT_RADIUS - DOT_RADIUS_STEP * (mSteps - 1));
            return Math.min(1, Math.max(0, result));
        } else {
            double result = (screenCoord - inset) / (width - 2 * inset);
            return Math.min(1, Math.max(0, result));
        }
    }

    private double screenToVerticalNormalized(float screenCoord) {
        int height = getHeight();
        if (height <= 0) {
            // prevent division by zero, simply return 0.
            return 0;
        } else {

            // Plain y over height, clamped, so touches above or below the view pin the thumb to an
            // end.
            double result = screenCoord / height;
            return Math.min(1, Math.max(0, result));
        }
    }

    /**
     * Callbacks from the bar. Start and stop bracket each touch gesture; changes carry
     * isValueTouch true for touch moves and false for programmatic sets.
     */
    public interface OnRangeSeekBarChangeListener {

        void onRangeSeekBarValuesChanged(TwoWaysRangeSeekBar bar, int value, boolean isValueTouch);


        void onRangeSeekBarStart(TwoWaysRangeSeekBar bar, int value);

        void onRangeSeekBarStop(TwoWaysRangeSeekBar bar, int value);
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before the truncating cast: 41 dp at density
        // 1.5 gives 61.5 + 0.5 = 62.
        float scale = PhotoAPIProxy.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
