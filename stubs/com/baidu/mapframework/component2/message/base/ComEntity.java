/* Stand-in for the host maps app's component base class (component2 generation); the host registers it and routes requests to it. */
package com.baidu.mapframework.component2.message.base;

import android.os.Bundle;

public abstract class ComEntity {
    private ComToken comToken;

    public void setComToken(ComToken token) {
        this.comToken = token;
    }

    public ComToken getComToken() {
        return comToken;
    }

    public abstract void handleRequest(ComParams params, RequestHandler handler);

    public abstract void handleDispatch(ComParams params);

    public abstract Bundle handleInvoke(ComParams params);
}
