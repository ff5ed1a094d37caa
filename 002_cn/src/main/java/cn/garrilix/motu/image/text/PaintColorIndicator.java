/*
 * Draws one colour swatch: a filled inner circle with a stroked ring around it. The ring's stroke
 * doubles in width while the swatch is selected. Colours, ring width and inner radius come from
 * styled attributes, with resource defaults. A click on an unselected swatch thickens the ring,
 * marks the swatch selected and reports it to an OnSelectedListener. updateView lets a container
 * switch the state either way without a callback.
 */
package cn.garrilix.motu.image.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

/*
 * 颜色选择项
 * */
public class PaintColorIndicator extends View implements View.OnClickListener {

    /**
     * Selected stroke width is the normal width times this, so the 2dp default becomes 4dp.
     */
    private static final float EXPAND_RATIO = 2.0f;
    private Paint mOutPaint;
    private Paint mInsidePaint;

    //out paint attr
    private int mOutPaintColor;
    /**
     * Current ring stroke width; after construction it always equals either mOutPaintWidthNormal
     * or mOutPaintWidthBig.
     */
    private float mOutPaintWidth;
    private float mOutPaintWidthNormal;
    private float mOutPaintWidthBig;

    private float mInsideCircleRadius;
    private int mInsidePaintColor;

    /**
     * Set in onMeasure as the measured size; onDraw centres the circle in it.
     */
    private float mHeight;
    private float mWidth;
    private OnSelectedListener mSelectedListener;

    public PaintColorIndicator(Context context) {
        this(context, null);
    }

    public PaintColorIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintColorIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each getter below falls back to a resource value when the attribute is absent.
        TypedArray typedArray = PhotoAPIProxy.getBaseActivity().obtainStyledAttributes(attrs, R.styleable.PaintColorIndicator);
        mOutPaintColor = typedArray.getColor(R.styleable.PaintColorIndicator_out_paint_color, PhotoAPIProxy.getResources().getColor(R.color.image_edit_color_f6f6f6));
        mInsidePaintColor = typedArray.getColor(R.styleable.PaintColorIndicator_inside_paint_color, PhotoAPIProxy.getResources().getColor(R.color.image_edit_color_f6f6f6));
        mOutPaintWidth = typedArray.getDimension(R.styleable.PaintColorIndicator_out_paint_width, PhotoAPIProxy.getResources().getDimension(R.dimen.dp_2));
        mInsideCircleRadius = typedArray.getDimension(R.styleable.PaintColorIndicator_normal_radius, PhotoAPIProxy.getResources().getDimension(R.dimen.dp_9_5));
        // Both widths are fixed from the initial width, so later selection changes switch between
        // them without compounding.
        mOutPaintWidthNormal = mOutPaintWidth;
        mOutPaintWidthBig = mOutPaintWidth * EXPAND_RATIO;
        initView();
        setOnClickListener(this);
        typedArray.recycle();
    }

    private void initView() {
        mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutPaint.setStyle(Paint.Style.STROKE);
        mOutPaint.setColor(mOutPaintColor);
        mOutPaint.setStrokeWidth(mOutPaintWidth);
        mInsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInsidePaint.setStyle(Paint.Style.FILL);
        mInsidePaint.setColor(mInsidePaintColor);
    }

    public void setOutPaintColor(int colorId) {
        // The value goes straight to Paint.setColor, so it is a colour int. No redraw is requested
        // here, so the change shows at the next draw.
        mOutPaintColor = colorId;
        mOutPaint.setColor(colorId);
    }

    public void setInsidePaintColor(int color) {
        mInsidePaintColor = color;
        mInsidePaint.setColor(color);
    }

    public int getInsidePaintColor() {
        return mInsidePaintColor;
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        mSelectedListener = selectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size worked out below is both the measured size and the one the drawing is centred
        // in.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getSize(widthMeasureSpec);
        mHeight = getSize(heightMeasureSpec);
        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    private float getSize(int measureSpec) {
        float result = 0f;
        int mode = MeasureSpec.getMode(measureSpec);
        int mSize = MeasureSpec.getSize(measureSpec);
        // With EXACTLY the parent's size is used. Otherwise the size is the diameter including the
        // big ring, e.g. (9.5dp + 4dp) × 2 = 27dp, so a selected ring still fits.
        if (mode == MeasureSpec.EXACTLY) {
            //由父布局设定大小
            result = mSize;
        } else {
            //由自身确定大小
            result = (mInsideCircleRadius + mOutPaintWidthBig) * 2;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is drawn at the inner radius plus half the stroke, so its inner edge meets the
        // fill: with 9.5dp and a 2dp stroke it covers 9.5–11.5dp, or 9.5–13.5dp when selected.
        canvas.drawCircle(mWidth / 2, mHeight / 2,
                mInsideCircleRadius + mOutPaintWidth / 2, mOutPaint);
        canvas.drawCircle(mWidth / 2, mHeight / 2, mInsideCircleRadius, mInsidePaint);
    }

    @Override
    public void onClick(View v) {

        // Clicks on an already selected swatch do nothing, so the listener is not called twice for
        // the same choice.
        if (!isSelected()) {
            mOutPaintWidth = mOutPaintWidthBig;
            setSelected(true);
            if (mSelectedListener != null) {
                mSelectedListener.onSelected(this);
            }
            // setSelected has already scheduled a redraw, and that redraw runs after this width is
            // set.
            mOutPaint.setStrokeWidth(mOutPaintWidth);
        }

    }

    /**
     * Unlike onClick this never calls the listener, so a container can call it from inside
     * onSelected without looping.
     */
    public void updateView(boolean isSelected) {
        if (isSelected) {
            mOutPaintWidth = mOutPaintWidthBig;
        } else {
            mOutPaintWidth = mOutPaintWidthNormal;
        }
        mOutPaint.setStrokeWidth(mOutPaintWidth);
        setSelected(isSelected);
    }

    public interface OnSelectedListener {
        void onSelected(PaintColorIndicator paintView);
    }

}
