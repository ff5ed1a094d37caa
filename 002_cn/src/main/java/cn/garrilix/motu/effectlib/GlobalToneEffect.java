/*
 * Adjusts brightness, contrast and saturation of the whole image from three sliders. Each slider
 * release stores its value in one of three degree fields and re-renders from the untouched copy in
 * mOriginBitmap with all three applied in turn, so the adjustments combine instead of stacking on
 * earlier output. A compare view shows the original while it is pressed. onOk and onCancel remove
 * the menu before the base class recycles the copy.
 */
package cn.garrilix.motu.effectlib;

import android.view.MotionEvent;
import android.view.View;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.ToneMenuLayout;
import cn.garrilix.motu.photowonder.R;

public class GlobalToneEffect extends GlobalEffect {

    private View mMenuLayout = null;
    /**
     * Current brightness, contrast and saturation levels; perform sets all three to 50, and
     * updateEffect always applies all three.
     */
    private int degree, degree2, degree3;
    private final static int TYPE_BRIGHT = 0;
    private final static int TYPE_CONTRAST = 1;
    private final static int TYPE_SATURATION = 2;

    public GlobalToneEffect(LayoutController controller) {
        super(controller);
    }

    /**
     * Empty because the sliders call updateEffect directly from their stop callbacks.
     */
    @Override
    public void update(int progress) {
    }

    /**
     * Rebuilds the preview from the original pixels: type picks which stored degree progress
     * replaces, then brightness and contrast run on the pixel array, the result is written into
     * the ground bitmap, and saturation runs on that bitmap because its filter takes a Bitmap. An
     * OutOfMemoryError is only printed.
     */
    private void updateEffect(int progress, int type) {
        try {
            int width = mOriginBitmap.getWidth();
            int height = mOriginBitmap.getHeight();
            int[] originImageData = new int[width*height];
            mOriginBitmap.getPixels(originImageData, 0, width, 0, 0, width, height);
            switch (type) {
                case TYPE_BRIGHT:
                    degree = progress;
                    break;
                case TYPE_CONTRAST:
                    degree2 = progress;
                    break;
                case TYPE_SATURATION:
                // Any unknown type falls through to saturation.
                default:
                    degree3 = progress;
                    break;
            }
            CMTProcessor.brightEffect(originImageData, width, height, degree);
            CMTProcessor.contrastEffect(originImageData, width, height, degree2);
            getGroundImage().getBitmap().setPixels(originImageData, 0, width, 0, 0, width, height);
            ImageProcessUtils.saturation(getGroundImage().getBitmap(), degree3);
            getGroundImage().refresh();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void perform() {
        super.perform();
        // The sliders report minValue + 50, so these starting values match a slider value of 0.
        degree = degree2 = degree3 = 50;
        ToneMenuLayout toneMenuLayout = new ToneMenuLayout(getLayoutController().getActivity(), null);
        mMenuLayout = toneMenuLayout; 
        addMenuLayout(mMenuLayout);
        toneMenuLayout.getCompareView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing shows the untouched copy under the original-image title; releasing puts
                // back the bitmap reference saved in perform and the tone title.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getLayoutController().setTopBarTitle(R.string.yuan_tu);
                    getGroundImage().setBitmap(mOriginBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getLayoutController().setTopBarTitle(getActivity().getString(R.string.tone));
                    getGroundImage().setBitmap(mPreStateBitmap);
                    break;
                }
                return true;
            }
        });
        
        mMenuLayout.setVisibility(View.VISIBLE);

        TwoWaysRangeSeekBar contrastValueLayout = (TwoWaysRangeSeekBar) mMenuLayout.findViewById(R.id.contrast_degree_layout);
        TwoWaysRangeSeekBar brightValueLayout = (TwoWaysRangeSeekBar) mMenuLayout.findViewById(R.id.brightness_degree_layout);
        TwoWaysRangeSeekBar saturationValueLayout = (TwoWaysRangeSeekBar) mMenuLayout.findViewById(R.id.saturation_degree_layout);
        // Only the stop callbacks act, so the image is re-rendered once per drag rather than on
        // every move; minValue is shifted by 50, e.g. -20 becomes 30.
        contrastValueLayout.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(TwoWaysRangeSeekBar bar,
                    int minValue, boolean isFromUser) {}

            @Override
            public void onRangeSeekBarStop(TwoWaysRangeSeekBar bar,
                    int minValue) {
                updateEffect(minValue + 50, TYPE_CONTRAST);
            }

            @Override
            public void onRangeSeekBarStart(TwoWaysRangeSeekBar bar,
                    int minValue) {}
        });
        brightValueLayout.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(TwoWaysRangeSeekBar bar,
                    int minValue, boolean isFromUser) {}

            @Override
            public void onRangeSeekBarStop(TwoWaysRangeSeekBar bar,
                    int minValue) {
                updateEffect(minValue + 50, TYPE_BRIGHT);
            }

            @Override
            public void onRangeSeekBarStart(TwoWaysRangeSeekBar bar,
                    int minValue) {}
        });
        saturationValueLayout.setOnRangeSeekBarChangeListener(new TwoWaysRangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(TwoWaysRangeSeekBar bar,
                    int minValue, boolean isFromUser) {}

            @Override
            public void onRangeSeekBarStop(TwoWaysRangeSeekBar bar,
                    int minValue) {
                updateEffect(minValue + 50, TYPE_SATURATION);
            }

            @Override
            public void onRangeSeekBarStart(TwoWaysRangeSeekBar bar,
                    int minValue) {}
        });
    }
    
    @Override
    public boolean onCancel() {
        releaseMenuLayout();
        return super.onCancel();
    }
    
    @Override
    public boolean onOk() {
        releaseMenuLayout();
        return super.onOk();
    }
    
    /**
     * A second call finds mMenuLayout null and does nothing.
     */
    private void releaseMenuLayout() {
        if (mMenuLayout != null) {
            removeMenuLayout(mMenuLayout);
            mMenuLayout = null;
        }
    }

    /**
     * Empty for the same reason as update.
     */
    @Override
    public void stopUpdate(int progress, boolean touch) {
    }

}
