/*
 * Source of Interpolator instances, one for each newInterpolator call.
 */
package com.baidu.components.picture.basic;

import android.view.animation.Interpolator;

public interface InterpolatorFactory {

    Interpolator newInterpolator();

}
