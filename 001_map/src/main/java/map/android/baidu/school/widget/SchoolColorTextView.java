/*
 * Draws TextView text with an optional horizontal linear gradient instead of a flat color.
 * setUseColor, setColors and setPosition only store state. onDraw reads that state each frame,
 * building a new shader when the gradient is on and clearing it otherwise, so the plain text color
 * returns as soon as the flag is turned off.
 */
package map.android.baidu.school.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SchoolColorTextView extends TextView {

    // 是否开启渐变效果
    private boolean isUseColor = false;

    // 文本渐变效果的颜色
    private int[] colors = {Color.parseColor("#4389FF"), Color.parseColor("#4A86FF"),
            Color.parseColor("#626FFF"), Color.parseColor("#8BDEFF")};

    // 各颜色在渐变中的相对位置
    private float[] position = {0f, 0.44f, 0.89f, 1f};

    public SchoolColorTextView(Context context) {
        super(context);
    }

    public SchoolColorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SchoolColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseColor(boolean useColor) {
        this.isUseColor = useColor;
    }

    /**
     * 设置颜色渐变
     *
     * @param colors 渐变色的色值
     */
    public void setColors(int[] colors) {
        // The array is kept by reference and no redraw is requested. It must match position in
        // length, or the gradient is dropped.
        this.colors = colors;
    }

    /**
     * 设置各颜色的相对位置
     *
     * @param position 与颜色数量相同的位置值
     */
    public void setPosition(float[] position) {
        // Values run from 0 to 1 across the band. For a 200 px view with 10 px padding on each
        // side, 0.44 lands at 10 + 0.44 × 180 = 89.2 px.
        this.position = position;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (isUseColor) {
            LinearGradient mShader = buildLinearGradient();
            // A null from buildLinearGradient clears the shader, so invalid arrays fall back to
            // the flat text color.
            getPaint().setShader(mShader);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }

    // 颜色或位置无效时返回 null
    private LinearGradient buildLinearGradient() {
        if (colors != null && position != null && colors.length >= 2
                && colors.length == position.length) {
            // Spans from the start padding to the measured width minus the end padding. CLAMP
            // extends the edge colors outside that band.
            return new LinearGradient(
                    getPaddingStart(),
                    0,
                    getMeasuredWidth() - getPaddingEnd(),
                    0,
                    colors,
                    position,
                    Shader.TileMode.CLAMP);
        }
        return null;
    }

}
