/* Stand-in for the host maps app's request parameters (component2 generation): a target and a Bundle. */
package com.baidu.mapframework.component2.message.base;

import android.os.Bundle;

public class ComParams {
    private final String target;
    private final Bundle baseParameters;

    public ComParams(String target, Bundle baseParameters) {
        this.target = target;
        this.baseParameters = baseParameters;
    }

    public String getTargetParameter() {
        return target;
    }

    public Bundle getBaseParameters() {
        return baseParameters;
    }
}
