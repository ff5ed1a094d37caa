/*
 * Builds the mosaic tool bar: a pen-width DegreeBarLayout plus two toggle buttons for the mosaic
 * pen and the eraser. A click restyles the buttons, marks which one is selected and reports the
 * chosen DrawType to the listener, so the listener must be set before the first click. The eraser
 * can be chosen only after setDrawState(true); until then tapping it shows a toast and the pen
 * stays active.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.CounterDoubleClick;
import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.effectlib.DrawBrush;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.ToastMaker;

public class MosaicBarLayout extends RelativeLayout implements View.OnClickListener{
    private DegreeBarLayout mDegreeBarLayout ;
    private TextView mViewPen;
    private TextView mViewEraser;

    private boolean mIsDraw;
    public enum DrawType {Image, Eraser}

    private OnMosaicTypeChangeListener mOnMosaicTypeChangeListener;

    public MosaicBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater layoutInflater = PhotoAPIProxy
                .getInflater();

        View myView = layoutInflater.inflate(R.layout.mosaic_bar_layout, this);
        mDegreeBarLayout = (DegreeBarLayout) myView.findViewById(R.id.seekbar_penwidth);
        mViewPen = (TextView)myView.findViewById(R.id.mosaic_checked);
        mViewEraser = (TextView)myView.findViewById(R.id.mosaic_eraser);

        mViewPen.setOnClickListener(this);
        // The pen starts selected, matching DrawType.Image.
        mViewPen.setSelected(true);
        mViewEraser.setOnClickListener(this);
    }

    public DegreeBarLayout getDegreeBarLayout() {
        return mDegreeBarLayout;
    }

    public void setOnMosaicTypeChangeListener(OnMosaicTypeChangeListener listener){
        mOnMosaicTypeChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly after the previous one are dropped through
        // CounterDoubleClick.
        if(CounterDoubleClick.handle())
            return;
        int id = v.getId();
        if (id == R.id.mosaic_checked) {
            mViewPen.setBackground(PhotoAPIProxy.getResources().getDrawable(R.drawable.common_tv_radius_checked_bg));
            mViewEraser.setBackground(PhotoAPIProxy.getResources().getDrawable(R.drawable.common_tv_radius_unchecked_bg));
            mViewEraser.setSelected(false);
            mViewPen.setSelected(true);
            mOnMosaicTypeChangeListener.changeType(DrawType.Image);
        } else if (id == R.id.mosaic_eraser) {
            // Blocks the eraser until something has been drawn, as reported through setDrawState.
            if(mIsDraw == false) {
                ToastMaker.showToastLongMiddle(PhotoAPIProxy.res().getString(R.string.place_do_mosaic));
            } else {
                mViewEraser.setBackground(PhotoAPIProxy.getResources().getDrawable(R.drawable.common_tv_radius_checked_bg));
                mViewPen.setBackground(PhotoAPIProxy.getResources().getDrawable(R.drawable.common_tv_radius_unchecked_bg));
                mViewEraser.setSelected(true);
                mViewPen.setSelected(false);
                mOnMosaicTypeChangeListener.changeType(DrawType.Eraser);
            }
        }
    }

    public void resetState()
    {
    }

    /**
     * Ignores its argument and only resets the selected state to the pen; the background drawables
     * set by onClick are left as they are.
     */
    public void setCurrentBrush(DrawBrush brush) {

        mViewEraser.setSelected(false);
        mViewPen.setSelected(true);
    }

    public void setDrawState(boolean isDraw) {
        this.mIsDraw = isDraw;
    }

    public interface OnMosaicTypeChangeListener {
        void changeType(MosaicBarLayout.DrawType drawType);
    }
}
