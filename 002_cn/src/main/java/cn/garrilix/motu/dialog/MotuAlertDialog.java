/*
 * Builds a chainable alert dialog with a title, a message and up to three buttons, all hidden at
 * construction and revealed only by the matching setter. Each button click runs its optional
 * listener and then dismisses the dialog. A shared click filter can drop a click before either
 * happens. Integer overloads resolve string resources through the stored context and forward to
 * the String versions.
 */
package cn.garrilix.motu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garrilix.lib.utils.CounterDoubleClick;
import cn.garrilix.motu.photowonder.R;

public class MotuAlertDialog extends Dialog implements View.OnClickListener {
    protected TextView mTextDescription;
    protected TextView mTextTitle;
    protected Button mBtnOk;
    protected Button mBtnCancel;
    protected Button mBtnNeutral;
    
    /**
     * Kept only to resolve string resource ids in the int overloads.
     */
    protected Context mContext;
    
    
    
    /**
     * Each listener may be null, in which case its button just dismisses the dialog.
     */
    protected MotuOnClickListener mOKClickListener;
    
    protected MotuOnClickListener mCancelClickListener;

    protected MotuOnClickListener mNeutralClickListener;
    
    
    public interface MotuOnClickListener{
        public void onClick();
    } 
    
    public MotuAlertDialog(Context context) {
        super(context, R.style.update_dialog);
        mContext = context;
        // Content must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.alert_dialog);
        mTextDescription = (TextView) findViewById(R.id.description_tv);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnNeutral = (Button) findViewById(R.id.btn_neutral);
        mTextTitle = (TextView) findViewById(R.id.dialog_title);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnNeutral.setOnClickListener(this);
        // Everything starts hidden, so a dialog built with no setters shows an empty frame; each
        // setter makes only its own view visible.
        mBtnOk.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
        mBtnNeutral.setVisibility(View.GONE);
        mTextTitle.setVisibility(View.GONE);
        mTextDescription.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
         	// When CounterDoubleClick.handle() returns true, the click is ignored completely: no
         	// listener call and no dismissal.
         	if (CounterDoubleClick.handle())
            return;
        
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (mOKClickListener != null) {
                mOKClickListener.onClick();
            }
            dismiss();
        } else if (id == R.id.btn_cancel) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick();
            }
            dismiss();
        } else if (id == R.id.btn_neutral) {
            if (mNeutralClickListener != null) {
                mNeutralClickListener.onClick();
            }
            dismiss();
        }
    }

    /**
     * Returns this so calls can be chained, as in new
     * MotuAlertDialog(ctx).setMessage(m).setPositiveButton(t, l).show(); a second call replaces
     * both the label and the listener.
     */
    public MotuAlertDialog setPositiveButton(String okText,MotuOnClickListener okClickListener) {
        mBtnOk.setVisibility(View.VISIBLE);
        mBtnOk.setText(okText);
        mOKClickListener = okClickListener;
        return this;
    }

    public MotuAlertDialog setPositiveButton(int okTextId,MotuOnClickListener okClickListener) {
        return setPositiveButton(mContext.getString(okTextId), okClickListener);
    }

    public MotuAlertDialog setNegativeButton(String cancelText, MotuOnClickListener cancelClickListener) {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setText(cancelText);
        mCancelClickListener = cancelClickListener;
        return this;
    }

    public MotuAlertDialog setNegativeButton(int cancelTextId, MotuOnClickListener cancelClickListener) {
        return setNegativeButton(mContext.getString(cancelTextId),cancelClickListener);
    }
    
    /**
     * Fills the third, neutral button; its listener is stored apart from the negative one, so each
     * button keeps its own action.
     */
    public MotuAlertDialog setNeutralButton(String cancelText, MotuOnClickListener cancelClickListener) {
        mBtnNeutral.setVisibility(View.VISIBLE);
        mBtnNeutral.setText(cancelText);
        mNeutralClickListener = cancelClickListener;
        return this;
    }

    /**
     * Cancel listeners fire when the dialog is cancelled, such as by the back key, but not when a
     * button closes it, since the buttons call dismiss.
     */
    public MotuAlertDialog setOnDialogCancelListener(final DialogInterface.OnCancelListener cancelClickListener) {
       setOnCancelListener(cancelClickListener);
        return this;
    }

    public MotuAlertDialog setNeutralButton(int cancelTextId, MotuOnClickListener cancelClickListener) {
        return setNeutralButton(mContext.getString(cancelTextId),cancelClickListener);
    }
    
    public MotuAlertDialog setMessage(String message) {
        mTextDescription.setVisibility(View.VISIBLE);
        mTextDescription.setText(message);
        return this;
    }

    public MotuAlertDialog setMessage(int messageId) {
       return setMessage(mContext.getString(messageId));
    }
    
    /**
     * Gravity applies to the message text only; the title keeps the layout's alignment.
     */
    public MotuAlertDialog setMessageGravity(int gravity) {
        mTextDescription.setGravity(gravity);
        return this;
    }

    /**
     *
     * @param titile
     * @return this dialog
     */
    public MotuAlertDialog setTitle(String titile) {
        // A String argument reaches this more specific overload rather than
        // Dialog.setTitle(CharSequence), which would set the window title instead of the layout's
        // title view.
        mTextTitle.setVisibility(View.VISIBLE);
        mTextTitle.setText(titile);
        return this;
    }

    /**
     * In order to avoid the name duplicate
     * @param titileId
     * @return
     */
    public MotuAlertDialog setMotuTitle(int titileId) {
       return setTitle(mContext.getString(titileId));
    }
}
