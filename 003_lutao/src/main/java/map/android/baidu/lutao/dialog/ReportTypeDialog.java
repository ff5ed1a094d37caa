/*
 * A dialog inflates the report-type layout and shows it as a centred square with navigation
 * hidden, and Back closes it. show() first checks that the host Activity is neither finishing nor
 * destroyed. It then keeps the window non-focusable until immersive mode has been applied.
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

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;

public class ReportTypeDialog extends Dialog {


	private final Context context;
	private final View contentView;



	public ReportTypeDialog(Context context) {
		super(context, R.style.BaiduMapFullDialog);
		this.contentView = ApiHelper.getResApi().getInflater().inflate(R.layout.dialog_report_type, null, false);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		setCancelable(false);
		this.context = context;
		bindViews();
		setupWindow();
	}

	public void clearWindowFlags(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	public void setWindowFlags(Window window){
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

    /**
     * 隐藏底部导航栏
     */
	public void setImmersiveMode(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Every system UI change reapplies the flag set chosen by API level, so navigation the
        // user brings back is hidden again.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // API 19 及以上使用沉浸式粘性标志
            int flags = Build.VERSION.SDK_INT >= 19 ? 5894 : 1799;
            window.getDecorView().setSystemUiVisibility(flags);
        });
    }

	@Override
	public void dismiss() {
		try {
			// Swallows exceptions from Dialog.dismiss, so late or repeated calls cannot crash.
			super.dismiss();
		}catch (Exception e){}
	}

	private void bindViews() {


	}

	public void setupWindow(){
		Window window = getWindow();
		window.setWindowAnimations(R.style.BaiduMapSlideCenterAlphaAnimation);
		window.setGravity(Gravity.CENTER);
		// The square's side is the screen width minus dialog_margin twice: a 1080 px screen with a
		// 40 px margin gives a 1000 × 1000 window.
		int w = ApiHelper.getSysApi().getScreenWidth()-context.getResources().getDimensionPixelSize(R.dimen.dialog_margin)*2;
		window.setLayout(w,w);
	}

	@Override
	public void onBackPressed() {
		// super cancels nothing because the dialog is not cancelable, so this dismiss is what
		// closes it on Back.
		super.onBackPressed();
		dismiss();
	}

	@Override
	public void show() {
		Activity activity = ((Activity) this.context);
		if (activity != null) {
			if (activity.isFinishing()) {
				return;
			}
			if (Build.VERSION.SDK_INT >= 17) {
				if (activity.isDestroyed()) {
					return ;
				}
			}
		}
		Window window = getWindow();
		// Focusability is restored only after the hide-navigation flags are set.
		setWindowFlags(window);
		super.show();
		setImmersiveMode(window);
		clearWindowFlags(window);
	}


}
