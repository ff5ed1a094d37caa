/*
 * Tone effect with a single AdjustValueView slider whose adjustment is chosen by mType, which a
 * subclass constructor sets. Each update re-renders from the untouched copy with all three
 * degrees, so the two this slider does not drive stay at 50. On OutOfMemoryError the SDK result
 * becomes an error code and the activity is closed.
 */
package cn.garrilix.motu.effectlib;

import android.view.View;

import cn.garrilix.ImageEditConstants;
import cn.garrilix.ImageEditSdk;
import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.motu.layout.AdjustValueView;
import cn.garrilix.motu.layout.LayoutController;
import cn.garrilix.motu.layout.NewToneMenuLayout;
import cn.garrilix.motu.photowonder.R;

public class GlobalToneEffectBase extends GlobalEffect {

    private View mMenuLayout = null;
    private int degree, degree2, degree3;
    protected final static int TYPE_BRIGHT = 0;
    protected final static int TYPE_CONTRAST = 1;
    protected final static int TYPE_SATURATION = 2;
    /**
     * Which degree the slider drives; subclasses assign it in their constructor, before perform
     * runs.
     */
    protected int mType = TYPE_BRIGHT;

    public GlobalToneEffectBase(LayoutController controller) {
        super(controller);
    }

    /**
     * Empty; rendering is driven by the AdjustValueView listener set in perform.
     */
    @Override
    public void update(int progress) {
    }

    private void updateEffect(int progress, int type) {
        // mOriginBitmap stays null when the copy in perform ran out of memory, so there is nothing
        // to render from.
        if (null == mOriginBitmap) {
            return;
        }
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
                default:
                    degree3 = progress;
                    break;
            }
            // Brightness and contrast run on the pixel array before it is written back; saturation
            // then runs on the bitmap itself.
            CMTProcessor.brightEffect(originImageData, width, height, degree);
            CMTProcessor.contrastEffect(originImageData, width, height, degree2);
            getGroundImage().getBitmap().setPixels(originImageData, 0, width, 0, 0, width, height);
            ImageProcessUtils.saturation(getGroundImage().getBitmap(), degree3);
            getGroundImage().refresh();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ImageEditSdk.getInstance().setResult(ImageEditConstants.RESULT_CODE_OTHER_ERROR, null);
            getLayoutController().finishActivity();
        }
    }

    @Override
    public void perform() {
        super.perform();
        degree = degree2 = degree3 = 50;
        NewToneMenuLayout toneMenuLayout = new NewToneMenuLayout(getLayoutController().getActivity(), null);
        mMenuLayout = toneMenuLayout; 
        addMenuLayout(mMenuLayout);
        
        mMenuLayout.setVisibility(View.VISIBLE);

        AdjustValueView contrastValueLayout = (AdjustValueView) mMenuLayout.findViewById(R.id.adjust_value);
        // Every update re-renders; the view's degree is shifted by 50, e.g. 10 gives 60 for the
        // type in mType.
        contrastValueLayout.setValueUpdateListener(new AdjustValueView.ValueUpdateListener() {
            @Override
            public void onUpdate(int degree) {
                updateEffect(degree + 50, mType);
            }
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

    @Override
    public void stopUpdate(int progress, boolean touch) {
    }

}
