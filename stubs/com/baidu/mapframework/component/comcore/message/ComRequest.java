/* Stand-in for the host maps app's component request: the component it goes to, an action (DISPATCH, QUERY) and parameters. */
package com.baidu.mapframework.component.comcore.message;

import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;

public class ComRequest {
    private final String componentId;
    private final String action;
    private ComBaseParams params = new ComBaseParams();

    public ComRequest(String componentId, String action) {
        this.componentId = componentId;
        this.action = action;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getAction() {
        return action;
    }

    public void setParams(ComBaseParams params) {
        this.params = params;
    }

    public ComBaseParams getParams() {
        return params;
    }
}
