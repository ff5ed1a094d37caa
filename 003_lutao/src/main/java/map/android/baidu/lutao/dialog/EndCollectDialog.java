/*
 * A non-cancelable confirmation dialog displays a total-length string supplied by the caller and
 * offers upload and cancel buttons. Each button reports to the optional EndCollectListener,
 * through onConfirm or onCancel, before dismissing. show() checks the host Activity, then shows
 * the window non-focusable, hides navigation and restores focusability. Closing with Back
 * dismisses without calling either listener method.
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
import android.widget.TextView;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;

public class EndCollectDialog extends Dialog {

    private Context context;
    private View contentView;
    private EndCollectListener listener;

    public EndCollectDialog(Context context, String totalLength, EndCollectListener listener) {
        super(context, R.style.BaiduMapFullDialog);
        this.contentView = ApiHelper.getResApi().getInflater().inflate(R.layout.dialog_end_collect, null, false);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        this.listener = listener;
        TextView length = contentView.findViewById(R.id.length);
        // Shown verbatim, so any formatting or units must come from the caller.
        length.setText(totalLength);
        bindButtons();
        setupWindow();
    }

    private void bindButtons() {
        contentView.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so the dialog is still showing while it
                    // runs.
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void clearWindowFlags(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void setWindowFlags(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 隐藏底部导航栏
     */
    public void setImmersiveMode(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Each system UI change, such as navigation reappearing after a touch, reapplies the flag
        // set chosen by API level, which keeps navigation hidden while the dialog is shown.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // API 19 及以上使用沉浸式粘性标志
            int flags = Build.VERSION.SDK_INT >= 19 ? 5894 : 1799;
            window.getDecorView().setSystemUiVisibility(flags);
        });
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from Dialog.dismiss are swallowed, so late or repeated calls cannot
            // crash.
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setupWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BaiduMapSlideCenterAlphaAnimation);
        window.setGravity(Gravity.CENTER);
        // Here dimen_88 is subtracted once rather than doubled: if it resolves to 264 px on a 1080
        // px screen, the width is 816 px.
        int w = ApiHelper.getSysApi().getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.dimen_88);
        window.setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so super does nothing. The explicit dismiss closes it, and
        // neither onConfirm nor onCancel is called on this path.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void show() {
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
        Window window = getWindow();
        // FLAG_NOT_FOCUSABLE is held until setImmersiveMode has run, so navigation is hidden
        // before the dialog takes input focus.
        setWindowFlags(window);
        super.show();
        setImmersiveMode(window);
        clearWindowFlags(window);
    }

    /**
     * Exactly one of these is called for each button click, and neither is called when Back closes
     * the dialog.
     */
    public interface EndCollectListener {
        void onConfirm();

        void onCancel();
    }
}
