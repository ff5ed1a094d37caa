/*
 * Brightness-only tone effect: sets mType so the shared slider drives the brightness degree.
 */
package cn.garrilix.motu.effectlib;

import cn.garrilix.motu.layout.LayoutController;

public class GlobalToneEffectBright extends GlobalToneEffectBase {

    public GlobalToneEffectBright(LayoutController controller) {
        super(controller);
        mType = TYPE_BRIGHT;
    }

}
