/* Stand-in for the host maps app's plain request parameters: a target and named values. */
package com.baidu.mapframework.component.comcore.impl.message.params;

import com.baidu.mapframework.component.comcore.message.ComParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComBaseParams implements ComParams {
    private String target;
    private final Map<String, Object> baseParameters = new LinkedHashMap<>();

    public void setTargetParameter(String target) {
        this.target = target;
    }

    @Override
    public String getTargetParameter() {
        return target;
    }

    public void putBaseParameter(String key, Object value) {
        baseParameters.put(key, value);
    }

    @Override
    public Object getBaseParameter(String key) {
        return baseParameters.get(key);
    }

    public Map<String, Object> getBaseParameters() {
        return baseParameters;
    }
}
