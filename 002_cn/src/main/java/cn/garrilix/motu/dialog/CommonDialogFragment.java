/*
 * Supplies a base dialog fragment that inflates one shared layout with a no-title style and lets
 * subclasses fill in positive and negative buttons. Clicks on those buttons run overridable hooks
 * and then close the dialog. Subclasses must call the button setters only after onCreateView has
 * stored the root view. Showing goes through a transaction that tolerates an already saved host
 * state, and a touch on the root view dismisses the dialog.
 */
package cn.garrilix.motu.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;

public abstract class CommonDialogFragment extends DialogFragment implements View.OnTouchListener, OnCancelListener{
    
    /**
     * When true, a selector click dismisses the dialog right after onClicked runs; subclasses
     * clear it to keep the dialog open across clicks.
     */
    protected boolean allowDismissedWhenClicked = true;
    
    /**
     * Set only in onCreateView and null before that, so the button setters below throw if called
     * earlier.
     */
    private View rootView;
    
    private OnCheckedChangeListener selectorChangedListener =  new OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onChecked(checkedId);
        }
    };
    
    private OnClickListener selectorClickedListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onClicked(view.getId());
            if (allowDismissedWhenClicked) {
                dismiss();
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.more_icon_dialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated through PhotoAPIProxy's inflater rather than the one passed in, with
        // attachToRoot false because the fragment machinery adds the returned view itself.
        rootView = PhotoAPIProxy.getInflater().inflate(R.layout.common_dialog_fragment_layout, container, false);
        return rootView;
    }
    
    /**
     * Only touches on the fragment's own root view dismiss the dialog and are consumed; for any
     * other view false is returned so its normal touch handling continues.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if(v == getView()) {
            dismiss();
            return true;
        }
        return false;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fragment state is deliberately not saved
    }
    
    /**
     * Hides DialogFragment.show with the same signature; a null manager or transaction returns
     * silently without showing anything.
     */
    public void show(FragmentManager manager,String tag) {
        if (manager == null)
        {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        if(ft == null){
            return;
        }
        ft.add(this, tag);
        // Committing with state loss allowed lets the dialog be shown even after the host has
        // saved its state, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }
    
    protected void setNegativeButton(int buttonText) {
        // If the layout lacks this view, the call does nothing and no listener is set.
        TextView negative_button = (TextView) rootView.findViewById(R.id.custom_dialog_cancel_text_view);
        if (negative_button == null) {
            return;
        }
        negative_button.setText(buttonText);
        negative_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {               
                onNegativeButtonClicked();
                // Runs after the hook, so the dialog closes even when a subclass overrides
                // onNegativeButtonClicked without dismissing.
                dismiss();
            }
        });
    }
    
    protected void setPositiveButton(int buttonText) {
        TextView positive_button = (TextView) rootView.findViewById(R.id.custom_dialog_enter_text_view);
        if (positive_button == null) {
            return;
        }
        // Only the positive button and the bottom divider are switched to visible; the negative
        // button keeps whatever visibility the layout gives it.
        positive_button.setVisibility(View.VISIBLE);
        positive_button.setText(buttonText);
        positive_button.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {               
                onPositiveButtonClicked();
                dismiss();
            }
        });
        // Unlike the button lookup, this one is not null-checked, so the layout must contain the
        // divider whenever a positive button is set.
        rootView.findViewById(R.id.custom_dialog_bottom_divider).setVisibility(View.VISIBLE);
    }
    
    /**
     * Empty hooks for subclasses; the ids passed in are the view ids of the checked radio button
     * or of the clicked view.
     */
    protected void onChecked(int checkedId) {
        
    }
    
    protected void onClicked(int clickedId) {
        
    }
    
    /**
     * By default the hook closes the dialog itself; overrides may leave this out because the
     * button listener dismisses after calling the hook.
     */
    protected void onNegativeButtonClicked() {
        dismiss();
    }
    
    protected void onPositiveButtonClicked() {
        dismiss();
    }
    
    public interface OnSelectorListener {
        public void onSelected(int clickedIndex);
    }
    
    public interface OnNegativeListener {
        public void onClicked();
    }
    
    public interface OnPositiveListener {
        public void onClicked();
    }
    
    public interface OnCancelDialogListener {
        public void onCancel();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
    
}
