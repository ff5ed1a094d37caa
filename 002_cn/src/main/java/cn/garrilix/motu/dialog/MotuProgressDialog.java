/*
 * Runs a modal progress dialog as a small state machine. It starts running, and finish, error or
 * cancel move it to a final status that is reported to an OnStatusListener once the dialog is
 * dismissed. Title and text are kept as resource ids and drawn only after onCreate has found the
 * views, so they can be set before show. finish and error with ids swap the spinner for a result
 * icon and close the dialog after a delay on a Timer. With mCancelNet set, back presses and
 * touches while running ask the user to confirm stopping.
 */
package cn.garrilix.motu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

import java.util.Timer;
import java.util.TimerTask;

public class MotuProgressDialog extends Dialog{
    private ProgressBar mPbar;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mText;

    private int mIdTitle;
    private int mIdText;

    /**
     * False until onCreate has bound the views; updateTitleAndText does nothing while it is false.
     */
    private boolean mInit = false;
    private boolean mCancelNet;

    /**
     * Starts as RUNNING; cancel acts only from RUNNING, while finish and error overwrite the
     * status unconditionally.
     */
    private int mStatus = STATUS_RUNNING;
    private static final int STATUS_FINISH = 0;
    private static final int STATUS_ERROR = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_CANCEL = 3;

    private Timer mTimer;

    private OnStatusListener mOnStatusListener;

    /**
     * Milliseconds a finish or error result stays on screen; only the show factory sets it, to
     * 2000, so instances built any other way use 0 and close almost at once.
     */
    private int mDelayTime;

    public static MotuProgressDialog show(Context context, int titleId, int textId) {
        MotuProgressDialog pd = new MotuProgressDialog(context);
        pd.mCancelNet = false;
        // The ids are only stored here because the views do not exist yet; onCreate draws them
        // once show has created the dialog.
        pd.setTitleAndText(titleId, textId);
        pd.mDelayTime = 2000;
        pd.show();
        return pd;
    }

    protected MotuProgressDialog(Context context) {
    	super(context, R.style.pictureCommonDialogStyle);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.motu_progress_dialog);
        mTitle = (TextView) findViewById(R.id.title);
        mText = (TextView) findViewById(R.id.text);
        mImage = (ImageView) findViewById(R.id.image);
        mPbar = (ProgressBar) findViewById(R.id.pbar);

        mInit = true;
        updateTitleAndText();

        setCanceledOnTouchOutside(false);

        initListeners();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the confirm dialog only while network cancelling is enabled and the task is
		// still running; false is returned in every case.
		if (mCancelNet && mStatus == STATUS_RUNNING) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showConfirmStopDialog();
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mCancelNet && mStatus == STATUS_RUNNING) {
			showConfirmStopDialog();
		}
		return true;
	}
	
	private MotuAlertDialog mConfirmDialog;
	private void showConfirmStopDialog() {
		// A new confirm dialog is built only when none is showing, so the several events of one
		// touch do not stack dialogs.
		if (mConfirmDialog == null || !mConfirmDialog.isShowing()) {
			mConfirmDialog = new MotuAlertDialog(getContext())
			.setMessage(PhotoAPIProxy.getString(R.string.if_save_net_cancel))
            .setPositiveButton(PhotoAPIProxy.getString(R.string.setting_image_save_yes), new MotuAlertDialog.MotuOnClickListener() {

                @Override
                public void onClick() {
                    // Resolves to this progress dialog's cancel, which records CANCEL and
                    // dismisses it; the negative button has no listener and just closes the
                    // confirm dialog.
                    cancel();
                }
            })
            .setNegativeButton(PhotoAPIProxy.getString(R.string.setting_image_save_no), null);
			mConfirmDialog.show();
		}
	}

    private void initListeners() {
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                MotuProgressDialog.this.cancel();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The timer is stopped on every dismissal, so a delayed dismiss still pending from
                // finish or error cannot fire afterwards.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                }

                if (mOnStatusListener != null) {
                    // The status is read at dismissal time; a dismissal while still RUNNING
                    // reports nothing, because that case has no branch.
                    switch (mStatus) {
                    case STATUS_FINISH:
                        mOnStatusListener.onComplete();
                        break;
                    case STATUS_ERROR:
                        mOnStatusListener.onError();
                        break;
                    case STATUS_CANCEL:
                        mOnStatusListener.onCancel();
                        break;
                    }
                }

            }
        });
    }

    @Override
    public void cancel() {
        // A cancel after finish or error is ignored, so the reported status and any pending timed
        // dismissal stay as they were.
        if (mStatus == STATUS_RUNNING) {
            mStatus = STATUS_CANCEL;
            dismiss();
        }
    }

    public void setCancelNet(boolean cancelNet) {
        mCancelNet = cancelNet;
    }

    public void finish(int titleId, int textId) {
        mStatus = STATUS_FINISH;

        setTitleAndText(titleId, textId);
        updateTitleAndText();
        
        // Example: after show, finish(t, x) shows the ok icon with the new texts, and the timer
        // dismisses 2000 ms later on its own background thread, which triggers onComplete.
        final Timer timer = new Timer();
        mTimer = timer;
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                MotuProgressDialog.this.dismiss();
                timer.cancel();
            }
        }, mDelayTime);
    }

    /**
     * Closes at once without showing a result icon; the dismiss listener then calls onComplete.
     */
    public void finish() {
        mStatus = STATUS_FINISH;
        dismiss();
    }

    public void error(int titleId, int textId) {
        mStatus = STATUS_ERROR;
        
        setTitleAndText(titleId, textId);
        updateTitleAndText();

        final Timer timer = new Timer();
        mTimer = timer;
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                MotuProgressDialog.this.dismiss();
                timer.cancel();
            }
        }, mDelayTime);
    }

    public void setOnStatusListener(OnStatusListener l) {
        mOnStatusListener = l;
    }

    public interface OnStatusListener {
        public void onError();
        public void onComplete();
        public void onCancel();
    }

    private void setTitleAndText(int titleId, int textId) {
        mIdTitle = titleId;
        mIdText = textId;
        
    }

    private void updateTitleAndText() {
        // Before onCreate the views are null, so the call only returns; onCreate repeats it once
        // the views exist.
        if (!mInit) {
            return;
        }

        // CANCEL has no case here, so the spinner and icon stay as they were.
        switch (mStatus) {
        case STATUS_FINISH:
            mPbar.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            mImage.setBackgroundResource(R.drawable.i_motu_progress_dialog_ok);
            break;
        case STATUS_ERROR:
            mPbar.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            mImage.setBackgroundResource(R.drawable.i_motu_progress_dialog_err);
            break;
        case STATUS_RUNNING:
            mPbar.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
            break;
        }

        // An id of 0 hides the view rather than being passed to setText.
        if (mIdTitle == 0) {
            mTitle.setVisibility(View.GONE);
        } else {
        	mTitle.setVisibility(View.VISIBLE);
            // Only the title is guarded: if setText fails, for example on an id that is not a
            // string resource, the trace is printed and the title is hidden, while a bad text id
            // would throw.
            try{
                mTitle.setText(mIdTitle);
            } catch(Exception e){
                e.printStackTrace();
                mTitle.setVisibility(View.GONE);
            }
        }
        if (mIdText == 0) {
            mText.setVisibility(View.GONE);
        } else {
            mText.setVisibility(View.VISIBLE);
        	mText.setText(mIdText);
        }
    }
}
