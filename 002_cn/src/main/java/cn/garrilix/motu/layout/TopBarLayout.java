/*
 * The editor's top bar: a left view (back by default), a title in the middle and a right view, from
 * the top-bar resources of com.baidu.motucommon. A back listener hears the default back view.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.motucommon.R;

public class TopBarLayout extends RelativeLayout {

    public interface OnBackClickListener {
        void onBack();
    }

    private final ViewGroup mLeftContainer;
    private final ViewGroup mRightContainer;
    private final TextView mTitleView;
    private View mLeftView;
    private OnBackClickListener mOnBackClickListener;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.top_bar_layout, this, true);
        mLeftContainer = findViewById(R.id.top_left_view_container);
        mRightContainer = findViewById(R.id.top_right_view_container);
        mTitleView = findViewById(R.id.top_btn_title);
        // aapt keeps attributes first among the types, so the attribute ids of com.baidu.motucommon.R
        // (type 0x03) cannot be pinned: the styleable comes from the generated R
        TypedArray a = context.obtainStyledAttributes(attrs, cn.garrilix.motu.photowonder.R.styleable.TopBar);
        mTitleView.setText(a.getString(cn.garrilix.motu.photowonder.R.styleable.TopBar_bd_titleText));
        findViewById(R.id.bottom_separator).setVisibility(
                a.getBoolean(cn.garrilix.motu.photowonder.R.styleable.TopBar_showSeparator, false) ? VISIBLE : GONE);
        a.recycle();
        View back = inflater.inflate(R.layout.top_bar_back_button, mLeftContainer, false);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onBack();
                }
            }
        });
        setLeftView(back);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        mOnBackClickListener = listener;
    }

    public void setLeftView(View view) {
        mLeftView = view;
        put(mLeftContainer, view);
    }

    public View getLeftView() {
        return mLeftView;
    }

    public void setRightView(View view) {
        put(mRightContainer, view);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    private static void put(ViewGroup container, View view) {
        container.removeAllViews();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
}
