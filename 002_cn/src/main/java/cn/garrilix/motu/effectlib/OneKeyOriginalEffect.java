/*
 * Restores the unfiltered look. perform hides the preview view and clears its image, then runs the
 * base task on the ground image. Its foregroundPerform leaves the pixels unchanged, so the ground
 * image is refreshed with its own pixels.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.LayoutController;

public class OneKeyOriginalEffect extends OneKeyEffect {

    public OneKeyOriginalEffect(LayoutController layoutController){
        super(layoutController);
    }

    @Override
    public boolean isImageFilter() {
        return true;
    }

    @Override
    protected boolean foregroundPerform(Context cx,Bitmap bm) {
         return true;
    }

    @Override
    public void perform() {
        getGroundImage().initializeData();
        getGroundImage().setFlagMove(false);
        getGroundImage().setFlagZoom(false);
        ImageControl image = getLayoutController().getEffectMenuLayout().getPreviewView();
        image.getImageView().setImageBitmap(null);
        image.getImageView().setVisibility(View.GONE);
        super.perform();
    }

}
