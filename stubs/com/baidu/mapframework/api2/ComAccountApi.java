/*
 * Stand-in for the host maps app's account API. Sign-in is not rebuilt: goToLogin and startQuickLogin
 * sign a local user in (uid from the setting host.uid, "10001" by default) on the main thread after
 * the call has returned, as the host's sign-in dialog answers later, and call back.
 */
package com.baidu.mapframework.api2;

import android.os.Bundle;

import com.baidu.sapi2.views.logindialog.bean.QuickLoginResult;
import com.baidu.sapi2.views.logindialog.callback.QuickLoginDialogCallback;

import standin.Background;

public class ComAccountApi {
    private String uid;

    public boolean isLogin() {
        return uid != null;
    }

    public String getUid() {
        return uid == null ? "" : uid;
    }

    public String getBDUSS() {
        return uid == null ? "" : "bduss-" + uid;
    }

    /** Signs the local user in (the host's sign-in page). */
    public void signIn() {
        uid = System.getProperty("host.uid", "10001");
    }

    public void signOut() {
        uid = null;
    }

    public void goToLogin(boolean showPage, LoginCallback callback) {
        Background.post(() -> {
            signIn();
            callback.onSuccess(new LoginResponse(uid));
        });
    }

    public void startQuickLogin(QuickLoginDialogCallback callback, Bundle args) {
        Background.post(() -> {
            signIn();
            callback.onLoginSuccess(new QuickLoginResult(uid));
        });
    }
}
