/* Stand-in for the host maps app's request parameters (comcore generation). */
package com.baidu.mapframework.component.comcore.message;

public interface ComParams {
    String getTargetParameter();

    Object getBaseParameter(String key);
}
