/* Stand-in for the host maps app's sign-in answer. */
package com.baidu.mapframework.api2;

public class LoginResponse {
    public final String uid;

    public LoginResponse(String uid) {
        this.uid = uid;
    }
}
