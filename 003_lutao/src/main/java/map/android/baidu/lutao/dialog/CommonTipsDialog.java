/*
 * A cancelable message dialog with a title, a message and a confirm button closes from that
 * button, from Back or from a tap outside. The constructor binds the views and sizes the window,
 * and the chained setters then fill in text. A confirm click notifies the optional ConfirmListener
 * first and then dismisses; the other ways of closing never notify it.
 */
package map.android.baidu.lutao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;

public class CommonTipsDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Context context;
    /**
     * May be null, in which case a confirm click only dismisses.
     */
    private ConfirmListener listener;
    private View contentView;

    public CommonTipsDialog(Context context, ConfirmListener listener) {
        super(context, R.style.BaiduMapFullDialog);
        this.contentView = ApiHelper.getResApi().getInflater().inflate(R.layout.dialog_common_tips, null, false);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        this.listener = listener;
        bindViews();
        setupWindow();
    }

    private void bindViews() {
        titleView = contentView.findViewById(R.id.title);
        messageView = contentView.findViewById(R.id.message);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
    }

    private void onConfirmClicked(View v) {
        if (listener != null) {
            listener.confirm();
        }
        dismiss();
    }

    /**
     * Each setter ignores the call if its view was not found and returns this for chaining, e.g.
     * new CommonTipsDialog(ctx, l).setTitleText(t).setMessageText(m).show().
     */
    public CommonTipsDialog setConfirmText(String message) {
        if (confirmButton != null) {
            confirmButton.setText(message);
        }
        return this;
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from Dialog.dismiss are swallowed, so late or repeated calls cannot crash
            // the caller.
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public CommonTipsDialog setMessageText(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public CommonTipsDialog setTitleText(String message) {
        if (titleView != null) {
            titleView.setText(message);
        }
        return this;
    }

    public void setupWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BaiduMapSlideCenterAlphaAnimation);
        window.setGravity(Gravity.CENTER);
        // The width is the screen width minus dp_10 on each side, and the height wraps the
        // content: with a 1080 px screen and dp_10 at 30 px, the window is 1020 px wide.
        int w = ApiHelper.getSysApi().getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.dp_10) * 2;
        window.setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is cancelable, so super has already cancelled it, and this second dismiss
        // finds it closed.
        dismiss();
    }

    @Override
    public void show() {
        // Returns without showing if the Activity is finishing or, from API 17, destroyed; a null
        // context skips both checks.
        Activity activity = (Activity) context;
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

    public interface ConfirmListener {
        void confirm();
    }
}
