/*
 * Shows a one-button prompt as a framework DialogFragment that cannot be cancelled and swallows
 * the back key, so the participate button is the only way to close it. Clicking that button first
 * notifies the optional ClickCallback. It then dismisses the dialog, but only if the dialog is
 * visible.
 */
package cn.garrilix.motu.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.BaseWonderFragmentActivity;
import cn.garrilix.motu.photowonder.R;

public class MaterialPromptDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    private static final String TAG = MaterialPromptDialog.class.getSimpleName();

    /**
     * Optional; while null, the participate button only closes the dialog.
     */
    private ClickCallback clickCallback;

    public static MaterialPromptDialog create() {
        MaterialPromptDialog dialog = new MaterialPromptDialog();
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.more_icon_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = PhotoAPIProxy.getInflater().inflate(R.layout.dialog_material_prompt, container);
        initViews(dialogView);
        return dialogView;
    }

    public void setCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    private void initViews(View view) {
        View btnParticipate = view.findViewById(R.id.btn_participate);
        btnParticipate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickCallback != null) {
                    clickCallback.onOk();
                }

                doDismiss();

            }
        });
        // Together with onKey consuming the back key, this stops outside taps and back presses
        // from closing the dialog.
        setCancelable(false);
        // Called from inside onCreateView, so this relies on the fragment's dialog already
        // existing at that point.
        getDialog().setOnKeyListener(this);
    }

    public void showDialog(BaseWonderFragmentActivity fragmentActivity){
        reportShow();
    }

    private void doDismiss(){
        // The visibility check keeps a click that arrives after dismissal from dismissing or
        // reporting again; dismissAllowingStateLoss avoids an exception once the host has saved
        // its state.
        if(this.isVisible()){
            this.dismissAllowingStateLoss();
            reportDismissClick();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true, consuming the event, for the back key only; all other keys fall through to
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onClick(View view) {
        this.dismissAllowingStateLoss();
        view.getId();
    }
    private void reportShow(){


    }
    public void reportDismissClick(){

    }

    public interface ClickCallback {
        void onOk();
    }
}
