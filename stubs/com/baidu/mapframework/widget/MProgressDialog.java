/* Stand-in for the host maps app's one shared progress dialog. */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class MProgressDialog {
    private static ProgressDialog dialog;

    public static void show(Activity activity, String title, String message) {
        show(activity, title, message, null);
    }

    public static void show(Activity activity, String title, String message, DialogInterface.OnCancelListener onCancel) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
