/*
 * A non-cancelable dialog renders the rule string resource as HTML and closes from its confirm
 * button or from Back. The constructor binds the text and the button, then sizes the window to the
 * screen width less dp_10 on each side. show() refuses to run for a finishing or destroyed
 * Activity.
 */
package map.android.baidu.lutao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import map.android.baidu.lutao.R;
import map.android.baidu.lutao.api.ApiHelper;

public class RuleDialog extends Dialog {

	private TextView ruleText;
	private Context context;
	private View contentView;

	public RuleDialog(Context context) {
		super(context, R.style.BaiduMapFullDialog);
		this.contentView = ApiHelper.getResApi().getInflater().inflate(R.layout.dialog_rule, null, false);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Must be set before bindViews and setupWindow, since both read it.
		this.context = context;
		bindViews();
		setupWindow();
	}

	private void bindViews() {
		ruleText = contentView.findViewById(R.id.message);
		ruleText.setText(Html.fromHtml(context.getString(R.string.dialog_rule)));
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(v -> onCloseClicked(v));
	}

	private void onCloseClicked(View v) {
		dismiss();
	}


	public void setupWindow(){
		Window window = getWindow();
		window.setWindowAnimations(R.style.BaiduMapSlideCenterAlphaAnimation);
		window.setGravity(Gravity.CENTER);
		int w = ApiHelper.getSysApi().getScreenWidth()-context.getResources().getDimensionPixelSize(R.dimen.dp_10)*2;
		window.setLayout(w,WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void dismiss() {
		try {
			// Swallows exceptions from Dialog.dismiss, so late calls cannot crash.
			super.dismiss();
		}catch (Exception e){}
	}

	@Override
	public void onBackPressed() {
		// super does nothing for a non-cancelable dialog, so this dismiss is what closes it on
		// Back.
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
		super.show();
	}
}
