/*
 * Renders a single tag label followed by a divider line, inflated through the resource API.
 * updateView fills the label as HTML and sets the divider's visibility. While viewTreeFlag is
 * false, the next layout pass calls reset, which hides the tag if its text wraps onto more than
 * one line.
 */
package map.android.baidu.school.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.baidu.mapframework.api2.ComAPIManager;

import map.android.baidu.school.R;
import map.android.baidu.school.SchoolEntity;
import map.android.baidu.school.text.HtmlText;

/**
 * 学校详情标签
 */
public class PoiFrameTag extends LinearLayout {

    private TextView textView;
    private View divideLine;
    /**
     * When false, the next layout of a visible tag runs reset and sets this back to true, so the
     * line check runs once each time the flag is cleared.
     */
    private boolean viewTreeFlag = true;

    public PoiFrameTag(Context context) {
        super(context);
        init();
    }

    public PoiFrameTag(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PoiFrameTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        ComAPIManager.getComAPIManager().getResourceAPI(SchoolEntity.comToken).inflate(R.layout.poi_frame_tag_layout, this, true);
        textView = findViewById(R.id.content);
        divideLine = findViewById(R.id.divide_line);
    }

    /**
     * Empty content returns early and keeps the previous text and divider state. INVISIBLE rather
     * than GONE keeps the divider's space, so the tag's measured width is the same either way.
     */
    public void updateView(String content, boolean showLine) {
        if (TextUtils.isEmpty(content) || textView == null || divideLine == null) {
            return;
        }
        HtmlText.setTextWithHtml(textView, content);
        divideLine.setVisibility(showLine ? VISIBLE : INVISIBLE);
    }

    public void setDivideLineVisibility(boolean visible) {
        divideLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * The text and the divider always share this color.
     */
    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
        divideLine.setBackgroundColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A tag that is already INVISIBLE skips the wrap check.
        if ( View.INVISIBLE == getVisibility()){
            return;
        }
        if (!viewTreeFlag) {
            reset();
            viewTreeFlag = true;
        }
    }

    /**
     * Decides from the line count of the label's latest layout: more than one line hides the tag
     * but keeps its space.
     */
    public void reset() {
        if (textView.getLineCount() > 1) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
