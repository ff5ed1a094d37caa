/* Stand-in for the host maps app's sign-in callback. */
package com.baidu.mapframework.api2;

public interface LoginCallback {
    void onSuccess(LoginResponse loginResponse);

    void onError(int code, String message, LoginResponse loginResponse);
}
