/*
 * A centred modal dialog shows the image whose URL comes from LinkCacheManager's map state, and
 * only its confirm button or Back closes it. The constructor inflates the layout, starts the image
 * load, binds the button and sizes the window. show() skips a finishing or destroyed Activity,
 * then shows the window non-focusable, hides navigation and restores focusability.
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
import android.widget.ImageView;

import com.baidu.mapframework.widget.GlideImgManager;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;
import map.android.baidu.lutao.bean.link.LinkCacheManager;

public class CollectDialog extends Dialog {
    private final Context context;
    private final View contentView;

    public CollectDialog(Context context) {
        super(context, R.style.BaiduMapFullDialog);
        this.contentView = ApiHelper.getResApi().getInflater().inflate(R.layout.dialog_collect, null, false);
        setContentView(contentView);
        ImageView iv_img=contentView.findViewById(R.id.iv_img);
        GlideImgManager.loadImage(ApiHelper.getSysApi().getApplicationContext(),
                LinkCacheManager.getInstance().getMapState().getCollectDialogContent(),iv_img, false, false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Set before setupWindow, which reads it to look up the margin dimension.
        this.context = context;
        bindListeners();
        setupWindow();
    }

    private void bindListeners() {
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        dismiss();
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
        // Any later system UI change, such as navigation reappearing after a touch, reapplies a
        // flag set picked by API level, so the bar is hidden again.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // API 19 及以上使用沉浸式粘性标志
            int flags = Build.VERSION.SDK_INT >= 19 ? 5894 : 1799;
            window.getDecorView().setSystemUiVisibility(flags);
        });
    }

    @Override
    public void dismiss() {
        // Exceptions from Dialog.dismiss are swallowed, so repeated or late calls cannot crash the
        // caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setupWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.BaiduMapSlideCenterAlphaAnimation);
        window.setGravity(Gravity.CENTER);
        // The side is the screen width minus dialog_margin twice, and it is used for both width
        // and height: a 1080 px screen with a 40 px margin gives a 1000 × 1000 window.
        int w = ApiHelper.getSysApi().getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.dialog_margin) * 2;
        window.setLayout(w,w);
    }

    @Override
    public void onBackPressed() {
        // super cancels only cancelable dialogs, and this one is not, so the explicit dismiss is
        // what lets Back close it.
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
        // The window is shown while FLAG_NOT_FOCUSABLE is set, and the flag is cleared only after
        // setImmersiveMode, so the hide-navigation flags are in place before the dialog can take
        // input focus.
        setWindowFlags(window);
        super.show();
        setImmersiveMode(window);
        clearWindowFlags(window);
    }
}
