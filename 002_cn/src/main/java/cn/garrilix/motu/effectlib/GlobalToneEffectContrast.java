/*
 * Contrast-only tone effect: sets mType so the shared slider drives the contrast degree.
 */
package cn.garrilix.motu.effectlib;

import cn.garrilix.motu.layout.LayoutController;

public class GlobalToneEffectContrast extends GlobalToneEffectBase {

    public GlobalToneEffectContrast(LayoutController controller) {
        super(controller);
        mType = TYPE_CONTRAST;
    }

}
