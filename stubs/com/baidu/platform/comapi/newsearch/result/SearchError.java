/* Stand-in for the host maps app's search error: a code and a message. */
package com.baidu.platform.comapi.newsearch.result;

public class SearchError {
    private final int errorCode;
    private final String message;

    public SearchError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
