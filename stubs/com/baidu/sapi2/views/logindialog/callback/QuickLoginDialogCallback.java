/* Stand-in for the sign-in service's quick-login callback. */
package com.baidu.sapi2.views.logindialog.callback;

import com.baidu.sapi2.views.logindialog.bean.QuickLoginResult;

public abstract class QuickLoginDialogCallback {
    public abstract void onLoginSuccess(QuickLoginResult result);

    public abstract void onLoginFailure(QuickLoginResult result);
}
