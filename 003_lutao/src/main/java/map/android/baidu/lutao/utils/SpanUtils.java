/*
 * Two-line figure texts: the unit and the caption are set smaller and grey, so the number stands
 * out; highlight also colours the number.
 */
package map.android.baidu.lutao.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import map.android.baidu.lutao.R;

public class SpanUtils {

    public static SpannableString createSpan(Context context, String text, String unit, String caption) {
        SpannableString span = new SpannableString(text);
        int grey = context.getResources().getColor(R.color.V1);
        for (String part : new String[]{unit, caption}) {
            int start = text.indexOf(part);
            if (start >= 0) {
                span.setSpan(new RelativeSizeSpan(0.7f), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(grey), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    public static SpannableString highlight(Context context, String text, String unit, String caption) {
        SpannableString span = createSpan(context, text, unit, caption);
        int end = text.indexOf(unit);
        if (end > 0) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.V3)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
