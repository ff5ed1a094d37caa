/* Stand-in for the sign-in service's quick-login result. */
package com.baidu.sapi2.views.logindialog.bean;

public class QuickLoginResult {
    public final String uid;

    public QuickLoginResult(String uid) {
        this.uid = uid;
    }
}
