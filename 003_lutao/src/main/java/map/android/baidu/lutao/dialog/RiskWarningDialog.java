/*
 * A blocking warning dialog shows an HTML message chosen by an integer type, and its only exit is
 * the confirm button, which dismisses the dialog and then asks the QuitListener to quit. The
 * dialog is not cancelable, ignores outside taps and consumes the Back and Escape key-downs.
 * show() first checks that the host Activity is neither finishing nor destroyed.
 */
package map.android.baidu.lutao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;

public class RiskWarningDialog extends Dialog {
    private TextView messageView;
    private TextView confirmButton;
    private Context context;
    private QuitListener listener;
    private int warningType;
    private View contentView;

    public RiskWarningDialog(Context context, int type, QuitListener listener) {
        super(context, R.style.BaiduMapFullDialog);
        this.contentView = ApiHelper.getResApi().getInflater().inflate(R.layout.dialog_riskwarning, null, false);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        this.warningType = type;
        this.listener = listener;
        bindViews();
        setupWindow();
    }

    private void bindViews() {
        messageView = contentView.findViewById(R.id.message);
        // Types 1 to 3 pick the matching HTML string resource; any other value leaves the layout's
        // default text.
        if (warningType == 1){
            messageView.setText(Html.fromHtml(context.getString(R.string.dialog_riskwarning1)));
        }else if (warningType == 2) {
            messageView.setText(Html.fromHtml(context.getString(R.string.dialog_riskwarning2)));
        }else if (warningType == 3) {
            messageView.setText(Html.fromHtml(context.getString(R.string.dialog_riskwarning3)));
        }
        confirmButton = contentView.findViewById(2131099843);
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));

    }

    private void onConfirmClicked(View v) {
        // With a null listener the click does nothing and the dialog stays open. Otherwise the
        // dialog is dismissed before onQuit runs.
        if (listener != null){
            dismiss();
            listener.onQuit();
        }
    }

    public void setupWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BaiduMapSlideCenterAlphaAnimation);
        window.setGravity(Gravity.CENTER);
        // The width is the screen width minus dp_10 on each side, and the height wraps the
        // message.
        int w = ApiHelper.getSysApi().getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.dp_10) * 2;
        window.setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        // If this is reached, the explicit dismiss closes the dialog even though it is not
        // cancelable, and onQuit is not called.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void show() {
        Activity activity = ((Activity) context);
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }
        super.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back and Escape key-downs are consumed here instead of going to Dialog.onKeyDown. All other
    // keys return false and also skip super.
    switch (keyCode){
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_ESCAPE:
            return true;
    }

        return false;
    }

    /**
     * Called only after the dialog has been dismissed.
     */
    public interface QuitListener {
        void onQuit();
    }
}
