/*
 * Provides a text-entry panel for an image editor, where the user sets the text, its color and an
 * optional rounded background, and reports the result through ItextViewCallback. Color picks from
 * PaintSelectorLayout arrive in onChangeColor, taps on the background icon flip mIsAddBg, and the
 * TextWatcher caps the length and manages the hint. All three share mCurrentColorId and mIsAddBg
 * and go through changeTextBg whenever a background is shown. Finish compares the current state
 * with the mInitial* snapshot and sends either action 0 or the full state in a Bundle.
 */
package cn.garrilix.motu.image.text;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.PhotoAPIProxy;
import cn.garrilix.motu.photowonder.R;
import cn.garrilix.motu.utils.ToastMaker;

public class TextInputView extends RelativeLayout implements View.OnClickListener,
        PaintSelectorLayout.OnChangeColorListener, TextWatcher {
    /**
     * Limit on the trimmed text length; afterTextChanged cuts longer input to this many
     * characters.
     */
    private static final int MAX_INPUT_NUM = 100;
    private EditText mEditText;
    private ImageView mTextBg;
    private boolean mIsAddBg;
    /**
     * The mInitial* fields hold the state the panel opened with; finish compares against them to
     * tell whether anything changed.
     */
    private boolean mInitialIsAddBg;
    /**
     * Set once changeTextBg has applied the background, so afterTextChanged applies it on typing
     * only until that first time.
     */
    private boolean mHasChangBg;
    private ItextViewCallback mCallback;
    private GradientDrawable mTextBgDrawable;
    private String mInitialText = "";
    private Bundle mBundle;
    /**
     * Color chosen in the selector: it is the text color without a background, and the background
     * fill color with one.
     */
    private int mCurrentColorId;
    private int mInitialCurrentColorId;

    /**
     * Static and fetched lazily, so it is shared by all instances; closeSoftKeyboard clears it
     * after hiding, and the next use fetches it again.
     */
    private static InputMethodManager inputMethodManager;

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from the constructor, so the mInitial* values copied here are whatever the field
     * initializers left.
     */
    public void initView() {
        View view = PhotoAPIProxy.getInflater().inflate(R.layout.text_input_layout, this);
        mCurrentColorId = mInitialCurrentColorId;
        mIsAddBg = mInitialIsAddBg;
        mEditText = (EditText) view.findViewById(R.id.image_edit_text_content);
        TextView cancel = (TextView) view.findViewById(R.id.image_edit_text_cancel);
        TextView finish = (TextView) view.findViewById(R.id.image_edit_text_finish);
        mTextBg = (ImageView) view.findViewById(R.id.image_edit_text_bg);
        PaintSelectorLayout paintSelector = (PaintSelectorLayout) view.findViewById(R.id.image_edit_paint_select_view);
        // A zero color id means none was chosen, so the color resource is used and the selector
        // keeps its own selection.
        if (mCurrentColorId == 0) {
            mCurrentColorId = PhotoAPIProxy.getResources().getColor(R.color.image_edit_color_f6f6f6);
            mInitialCurrentColorId = mCurrentColorId;
        } else {
            paintSelector.setCurrentSelectedColor(mCurrentColorId);
        }
        mTextBgDrawable = new GradientDrawable();
        mTextBgDrawable.setCornerRadius(PhotoAPIProxy.getResources().getDimension(R.dimen.image_edit_text_bg_radius));
        mEditText.setTextColor(mCurrentColorId);
        // changeTextBg fills mTextBgDrawable, so the drawable must be created above before this
        // runs.
        if (mIsAddBg) {
            mTextBg.setImageDrawable(PhotoAPIProxy.getResources().getDrawable(R.drawable.image_edit_text_add_bg));
            changeTextBg();
        }

        if (!TextUtils.isEmpty(mInitialText)) {
            mEditText.setText(mInitialText);
        }
        Editable text = mEditText.getText();
        if (!TextUtils.isEmpty(text)) {
            // Puts the cursor at the end of any preloaded text.
            Selection.setSelection(text, text.length());
        }
        paintSelector.setOnChangeColorListener(this);
        mEditText.addTextChangedListener(this);
        cancel.setOnClickListener(this);
        finish.setOnClickListener(this);
        mTextBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (null == mCallback) {
            return;
        }
        Bundle bundle = new Bundle();
        if (view.getId() == R.id.image_edit_text_finish) {
            // Counts as unchanged only if the background flag, the text and the color all match
            // the snapshot; then only action 0 is sent.
            boolean sameWithOriginBubble = mInitialIsAddBg == mIsAddBg && TextUtils.equals(mInitialText, mEditText.getText().toString())
                    && mInitialCurrentColorId == mCurrentColorId;
            if (sameWithOriginBubble) {
                bundle.putInt("action", 0);
            } else {
                bundle.putString("text_bubble_pre_str", mEditText.getText().toString());
                // Read from the paint, so with a background this is the contrast color. For
                // example, a background in the f6f6f6 resource color gives the 1f1f1f resource
                // here and f6f6f6 as the background color.
                bundle.putInt("text_input_text_color_id", mEditText.getPaint().getColor());
                bundle.putBoolean("text_input_is_add_bg", mIsAddBg);
                bundle.putInt("text_input_text_width", mEditText.getWidth());
                bundle.putInt("text_input_bg_color_id", mCurrentColorId);
                bundle.putInt("action", 1);
            }
            // closeSoftKeyboard needs a focused view in the activity, so it runs before the panel
            // is hidden.
            closeSoftKeyboard();
            // Clearing the text fires afterTextChanged at once, which sets the resource hint; the
            // literal hint on the next line then replaces it.
            mEditText.setText("");
            mEditText.setHint("请输入文字");
            setVisibility(View.GONE);
            mCallback.onOk(bundle);
        } else if (view.getId() == R.id.image_edit_text_cancel) {
            bundle.putInt("action", 0);
            closeSoftKeyboard();
            setVisibility(View.GONE);
            mCallback.onCancll();
        } else if (view.getId() == R.id.image_edit_text_bg) {
            mIsAddBg = !mIsAddBg;
            if (mIsAddBg) {
                changeTextBg();
                mTextBg.setImageDrawable(PhotoAPIProxy.getResources().getDrawable(R.drawable.image_edit_text_add_bg));
            } else {
                // Restores the chosen color, because changeTextBg had replaced the text color with
                // a contrast color.
                mEditText.setTextColor(mCurrentColorId);
                mEditText.setBackground(null);
                mTextBg.setImageDrawable(PhotoAPIProxy.getResources().getDrawable(R.drawable.image_edit_text_no_bg));
            }
        }
    }

    /**
     * Picks a text color that differs from the background: the 1f1f1f resource when
     * mCurrentColorId equals the f6f6f6 resource, otherwise the f6f6f6 resource. It then fills the
     * rounded drawable with mCurrentColorId and sets it as the EditText background.
     */
    private void changeTextBg() {
        if (mCurrentColorId == PhotoAPIProxy.getResources().getColor(R.color.image_edit_color_f6f6f6)) {
            mEditText.setTextColor(PhotoAPIProxy.getResources().getColor(R.color.image_edit_color_1f1f1f));
        } else {
            mEditText.setTextColor(PhotoAPIProxy.getResources().getColor(R.color.image_edit_color_f6f6f6));
        }
        mTextBgDrawable.setColor(mCurrentColorId);

        if (!TextUtils.isEmpty(mEditText.getText())) {
            mEditText.setHint(null);
        }
        mEditText.setBackground(mTextBgDrawable);
        mHasChangBg = true;
    }

    @Override
    public void onChangeColor(int colorId) {
        // Skips repainting when the selector reports the color that is already active.
        if(mCurrentColorId == colorId){
            return;
        }
        mCurrentColorId = colorId;
        if (mIsAddBg) {
            changeTextBg();
        } else {
            mEditText.setTextColor(colorId);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        // Length is measured on the trimmed text, so leading and trailing spaces don't count
        // toward the limit and are dropped when truncating.
        String str = s.toString().trim();
        // Read before setText, which moves the cursor.
        int cursorStart = mEditText.getSelectionStart();
        if (str.length() > MAX_INPUT_NUM) {
            String resultStr = str.substring(0, MAX_INPUT_NUM);
            // setText re-enters this method with at most 100 characters, so truncation happens
            // only once. For example, 105 characters with the cursor at 105 leave 100 characters
            // and the cursor at 100; a cursor at 20 stays at 20.
            mEditText.setText(resultStr);
            ToastMaker.showToastShortMidUp(PhotoAPIProxy.getResources().getString(R.string.image_edit_over_max_input_size));
            // 输入字数超过100的时候处理光标的位置
            if (cursorStart >= resultStr.length()) {
                mEditText.setSelection(MAX_INPUT_NUM);
            } else {
                mEditText.setSelection(cursorStart);
            }
        }
        if (str.length() > 0) {
            mEditText.setHint("");
        } else {
            mEditText.setHint(PhotoAPIProxy.getString(R.string.image_edit_input_hint));
        }
        // Applies the background on typing only if it is enabled but has never been applied.
        if(mIsAddBg && !mHasChangBg){
        	changeTextBg();
        }
    }

    /**
     * Detaches the watcher so later edits no longer reach afterTextChanged.
     */
    public void destroy() {
        if (null != mEditText) {
            mEditText.removeTextChangedListener(this);
        }
    }

    public static interface ItextViewCallback {
        public void onOk(Bundle bundle);

        public void onCancll();
    }

    /**
     * Without a callback, onClick ignores every tap, including the background toggle.
     */
    public void setmCallback(ItextViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Focuses the EditText at once and shows the keyboard 300 ms later, through a Handler on the
     * calling thread's looper.
     */
    public void autoShowKayboard() {
        mEditText.requestFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) PhotoAPIProxy.getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        final InputMethodManager imm = inputMethodManager;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                imm.showSoftInput(mEditText, 4);
            }
        }, 300);
    }

    /**
     * Static, so it can be called without an instance; it hides the keyboard only when the
     * activity has a focused view, whose window token it uses.
     */
    public static void closeSoftKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) PhotoAPIProxy.getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null && PhotoAPIProxy.getBaseActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(PhotoAPIProxy.getBaseActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager = null;
        }
    }
}
