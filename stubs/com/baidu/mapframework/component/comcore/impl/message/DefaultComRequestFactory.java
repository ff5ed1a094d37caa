/* Stand-in for the host maps app's request factory. */
package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComRequest;

public class DefaultComRequestFactory {
    public ComRequest newComRequest(String componentId, String action) {
        return new ComRequest(componentId, action);
    }
}
