/* Stand-in for the host maps app's HTTP response handler type. */
package com.baidu.mapframework.commonlib.network.handler;

import okhttp3.Headers;

public interface ResponseHandlerInterface {
    /** Called on the main thread with the answer: a status code of 0 and an error when nothing came back. */
    void sendResponse(int statusCode, Headers headers, byte[] body, Throwable error);
}
