/*
 * Converts between dp and pixels, reads the screen width, and measures a TextView's text width and
 * height with a Paint set to the view's text size.
 */
package com.baidu.baidumaps.mystique.report;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 屏幕分辨率工具类
 *
 */
public final class DisplayUtils2 {
    private static int cachedHeight;
    /**
     * Zero means not yet read; the first context's density is then kept for every later call.
     */
    private static float density;
    private static float scaledDensity;
    private static int screenHeight;
    private static int screenWidth;

    public static float getDensity(Context context) {
        if (density == 0.0F) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }


    /**
     * dp转换成px
     *
     * @param dp
     * @param context
     * @return
     */
    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values: density
        // 2.75 and 10 dp give 27.5 + 0.5, which becomes 28.
        return (int) (0.5F + getDensity(context) * dp);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Read fresh each call, unlike density, and 0 for a null context.
        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return 0;
    }


    /**
     * 测量text的宽度（px)
     * @param textView
     * @return
     */
    public static int measureTextWidth(TextView textView) {
        if (textView == null) return 0;
        // Only the text size is copied onto the Paint, so typeface and letter spacing of the view
        // do not affect the result.
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        return TextUtils.isEmpty(textView.getText()) ? 0 : (int) paint.measureText(textView.getText().toString());
    }

    /**
     * 测量text的高度（px)
     * @param textView
     * @return
     */
    public static int measureTextHeight(TextView textView) {
        if (textView == null) return 0;
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Line height is the font's descent minus ascent, rounded up, plus 2 px: ascent -20.3 and
        // descent 5.1 give ceil(25.4) + 2 = 28.
        return TextUtils.isEmpty(textView.getText()) ? 0 :
                (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
    }
}
