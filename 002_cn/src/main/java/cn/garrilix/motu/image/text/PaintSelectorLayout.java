/*
 * Lays out seven colour swatches in a horizontal row of equal widths, one per entry of mColorList,
 * with the first selected at start. It listens to every swatch. When a different swatch is picked,
 * it unselects the old one, selects the new one and reports its colour to an
 * OnChangeColorListener. setCurrentSelectedColor moves the selection from outside, to the swatch
 * whose resolved colour matches, without reporting it.
 */
package cn.garrilix.motu.image.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class PaintSelectorLayout extends LinearLayout implements PaintColorIndicator.OnSelectedListener {

    private PaintColorIndicator mSelectedPaintView;
    /**
     * Colour resource ids in swatch order; index i here matches child i of the layout, which
     * setCurrentSelectedColor relies on.
     */
    private final int[] mColorList = new int[]{
            R.color.image_edit_color_f6f6f6, R.color.image_edit_color_000000,
            R.color.image_edit_color_ff3930, R.color.image_edit_color_ffcb03,
            R.color.image_edit_color_32c759, R.color.image_edit_color_0260fc,
            R.color.image_edit_color_be38f2};
    private static final int PAINT_NUM = 7;
    private OnChangeColorListener mChangeColorListener;

    public PaintSelectorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PaintSelectorLayout(Context context) {
        this(context, null);
    }

    public PaintSelectorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // With fewer colours than PAINT_NUM no swatches are built and mSelectedPaintView stays
        // null.
        if (mColorList.length < PAINT_NUM) {
            return;
        }
        setOrientation(HORIZONTAL);
        // The row fills its parent's width and is dp_61 high.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, PhotoAPIProxy.getResources().getDimensionPixelOffset(R.dimen.dp_61));
        setLayoutParams(params);
        initChildView(context);
        // The first swatch starts selected through updateView, so no listener is notified.
        mSelectedPaintView = (PaintColorIndicator) getChildAt(0);
        mSelectedPaintView.updateView(true);
    }

    private void initChildView(Context context) {
        // Width 0 with weight 1 splits the row evenly; one params object is shared by all seven
        // swatches.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        for (int i = 0; i < PAINT_NUM; i++) {
            PaintColorIndicator paintView = new PaintColorIndicator(context);
            paintView.setLayoutParams(layoutParams);
            paintView.setInsidePaintColor(PhotoAPIProxy.getResources().getColor(mColorList[i]));
            paintView.setSelectedListener(this);
            addView(paintView);
        }
    }

    @Override
    public void onSelected(PaintColorIndicator paintView) {
        // The listener fires only when the selection actually changes. The old swatch is
        // unselected first; the new one has already marked itself in onClick, and updateView(true)
        // applies the same state again.
        if (paintView != mSelectedPaintView) {
            mSelectedPaintView.updateView(false);
            mSelectedPaintView = paintView;
            paintView.updateView(true);
            if (mChangeColorListener != null) {
                mChangeColorListener.onChangeColor(mSelectedPaintView.getInsidePaintColor());
            }
        }
    }

    public int getCurrentPaintColor() {
        if (mSelectedPaintView != null) {
            // This is the resolved colour int held by the selected swatch.
            return mSelectedPaintView.getInsidePaintColor();
        } else if (mColorList.length > 0) {
            return mColorList[0];
        }
        return PhotoAPIProxy.getResources().getColor(R.color.black);
    }

    public void setOnChangeColorListener(OnChangeColorListener onChangeColorListener) {
        mChangeColorListener = onChangeColorListener;
    }

    public void setCurrentSelectedColor(int colorId) {
        for (int i = 0; i < mColorList.length; i++) {
            // Matching compares resolved colour values and the first match wins. A colour not in
            // the list leaves the selection unchanged, and no OnChangeColorListener call is made
            // either way.
            if (colorId == PhotoAPIProxy.getResources().getColor(mColorList[i])) {
                mSelectedPaintView.updateView(false);
                PaintColorIndicator paintView = (PaintColorIndicator)getChildAt(i);
                mSelectedPaintView = paintView;
                paintView.updateView(true);
                break;
            }
        }
    }

    public interface OnChangeColorListener {
        void onChangeColor(int colorId);
    }

}
