/* Stand-in for the host maps app's answer channel of a component2 request. */
package com.baidu.mapframework.component2.message.base;

public interface RequestHandler {
    void onResponse(Object response);
}
