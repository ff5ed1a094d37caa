/*
 * Shows toasts from anywhere through static methods once init has stored a context. Each toast's
 * view is a white, centered TextView on the bg_common_toast background. The plain short toast
 * reuses one Toast object, while the centered and upper toasts cancel the previous one and build a
 * new one each time, so a new message replaces the old instead of queuing behind it.
 */
package cn.garrilix.motu.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public class ToastMaker {

	private static Context mAppContext = null;
	private static Toast toast = null;
	private static Toast toastMiddle = null;
	private static Toast toastMidUp = null;
    private static Toast toastQuit = null;

	public static void init(Context context) {
		if (context == null) {
			return;
		}
		// The argument is only checked for null; the stored context is whatever
		// PhotoAPIProxy.getBaseActivity() returns, and while it is null every show method does
		// nothing.
		mAppContext = PhotoAPIProxy.getBaseActivity();
	}

	public static void showToastShort(String text) {
		if (mAppContext == null) {
			return;
		}
		showToast(mAppContext, text, Toast.LENGTH_SHORT);
	}

	private static void showToast(Context context, String text, int duration) {
		if (mAppContext == null) {
			return;
		}
		// Created once with the first text; later calls only swap in a new view and duration, so
		// the shown text always comes from getToastTextView.
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		}
		toast.setDuration(duration);
		toast.setView(getToastTextView(text));
		toast.show();
	}

	public static void showToastLongMiddle(String text) {
		if (mAppContext == null) {
			return;
		}
		if (toastMiddle == null) {
			toastMiddle = Toast.makeText(
					mAppContext.getApplicationContext(), text,
					Toast.LENGTH_LONG);
		} else {
			toastMiddle.cancel();
			toastMiddle = Toast.makeText(
					mAppContext.getApplicationContext(), text,
					Toast.LENGTH_LONG);
		}
		
		toastMiddle.setGravity(Gravity.CENTER, 0, 0);
		toastMiddle.setView(getToastTextView(text));
		toastMiddle.setDuration(Toast.LENGTH_LONG);
		toastMiddle.show();
	}

	private static TextView getToastTextView(String text) {
		TextView textView = new TextView(mAppContext);

		textView.setBackground(PhotoAPIProxy.getResources().getDrawable(
				R.drawable.bg_common_toast));

		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	public static void showToastShortMidUp(String text) {
		if (mAppContext == null) {
			return;
		}
		if (toastMidUp == null) {
			toastMidUp = Toast.makeText(
					mAppContext.getApplicationContext(), text,
					Toast.LENGTH_SHORT);

		} else {
			toastMidUp.cancel();
			toastMidUp = Toast.makeText(
					mAppContext.getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		}

		toastMidUp.setGravity(Gravity.TOP, 0, 0);
		// The vertical margin is a fraction of the screen, so with TOP gravity the toast sits
		// about a quarter of the way down.
		toastMidUp.setMargin(0, 0.25f);
		toastMidUp.setDuration(Toast.LENGTH_SHORT);
		toastMidUp.setView(getToastTextView(text));
		toastMidUp.show();
	}
	/**
	 * Does nothing if no upper toast was ever created.
	 */
	public static void hideToastMidUp(){
		if(toastMidUp != null){
			toastMidUp.cancel();
		}
	}
}
