/*
 * Builds a loading dialog that cannot be cancelled. It shows a custom layout with a progress image
 * and a message over an undimmed window.
 */
package cn.garrilix.motu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class CommonProgressDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        // Inflated with no parent, so the layout params are supplied below when the layout is set
        // as content.
        View v = PhotoAPIProxy.getInflater().inflate(R.layout.common_progress_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.common_progress_dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.progress_title);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        // The dialog is bound to PhotoAPIProxy's base activity, not to the context argument.
        Dialog loadingDialog = new Dialog(PhotoAPIProxy.getBaseActivity(), R.style.common_progress_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        loadingDialog.getWindow().setDimAmount(0);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }

}
