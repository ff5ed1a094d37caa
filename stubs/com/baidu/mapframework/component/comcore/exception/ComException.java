/* Stand-in for the host maps app's component error: the request could not be routed. */
package com.baidu.mapframework.component.comcore.exception;

public class ComException extends Exception {
    public ComException(String message) {
        super(message);
    }
}
