/* Stand-in for the host maps app's component base class (comcore generation); the host registers it and routes requests to it. */
package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

public abstract class ComEntity {
    private String comId;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public abstract void doRelease();

    public abstract Session handleRequest(ComRequest request, ComResponseHandler<?> handler, Session session);

    public abstract boolean handleDispatch(ComRequest request);

    public abstract Object handleInvoke(ComRequest request);

    public abstract boolean handleCancelRequest(Session session);
}
