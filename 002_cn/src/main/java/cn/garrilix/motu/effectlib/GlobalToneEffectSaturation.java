/*
 * Saturation-only tone effect: sets mType so the shared slider drives the saturation degree.
 */
package cn.garrilix.motu.effectlib;

import cn.garrilix.motu.layout.LayoutController;

public class GlobalToneEffectSaturation extends GlobalToneEffectBase {

    public GlobalToneEffectSaturation(LayoutController controller) {
        super(controller);
        mType = TYPE_SATURATION;
    }

}
