/* Stand-in for the host maps app's callback of a QUERY request. */
package com.baidu.mapframework.component.comcore.message;

public interface ComResponseHandler<T> {
    T handleResponse(ComResponse response);
}
